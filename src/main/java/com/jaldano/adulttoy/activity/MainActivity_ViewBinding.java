/*
 * ButterKnife view binding for MainActivity: the constructor finds the two required views by id in
 * source and stores them, cast to their types, in the activity's fields. unbind clears them and
 * detaches the target, so a second call throws IllegalStateException.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.AlphaTabsIndicator;
import com.jaldano.adulttoy.widget.CustomViewPager;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", CustomViewPager.class);
        target.mAlphaIndicator = Utils.findRequiredViewAsType(source, R.id.alphaIndicator, "field 'mAlphaIndicator'", AlphaTabsIndicator.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // target is set to null only after this check, so this guard is what rejects a repeated
        // unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mAlphaIndicator = null;
    }
}
