/*
 * Binds MyFansActivity's list, title and empty-text views by id and routes clicks on the back
 * image to its onClick; unbind undoes this. The constructor fails if any required view is missing
 * from the source layout.
 */
package com.jaldano.adulttoy.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class MyFansActivity_ViewBinding implements Unbinder {
    private MyFansActivity target;

    private View topLeftView;

    public MyFansActivity_ViewBinding(MyFansActivity target, View source) {
        this.target = target;

        target.mFansRecyclerView = Utils.findRequiredViewAsType(source, R.id.fans_recycler, "field 'mFansRecyclerView'", RecyclerView.class);
        target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTopTitle'", TextView.class);
        target.emptyTv=Utils.findRequiredViewAsType(source, R.id.empty_tv,"field 'emptyTv'",TextView.class);
        topLeftView = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
        // ButterKnife's debouncing listener drops a click that arrives before the previous one has
        // been handled, so rapid taps reach onClick once.
        topLeftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        MyFansActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields are nulled makes a second unbind call hit the
        // exception above.
        this.target = null;

        target.mFansRecyclerView = null;
        target.mTopTitle = null;
        target.emptyTv=null;

        topLeftView.setOnClickListener(null);
        topLeftView = null;
    }
}
