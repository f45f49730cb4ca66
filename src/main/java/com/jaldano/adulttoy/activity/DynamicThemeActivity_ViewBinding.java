/*
 * Connects DynamicThemeActivity to its layout. The constructor finds the title and the list views
 * and stores them in the activity's fields, and gives the back arrow a debounced listener that
 * forwards to the activity's onClick. unbind clears those fields, detaches the listener, and
 * throws if it is called a second time.
 */
package com.jaldano.adulttoy.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class DynamicThemeActivity_ViewBinding implements Unbinder {
  private DynamicThemeActivity target;

  private View topLeftImageView;

  public DynamicThemeActivity_ViewBinding(final DynamicThemeActivity target, View source) {
    this.target = target;

    View view;
    target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTopTitle'", TextView.class);
    target.themeRecycler = Utils.findRequiredViewAsType(source, R.id.theme_recycler, "field 'themeRecycler'", RecyclerView.class);
    // The back arrow is bound only for its click, so no field on the activity is set for it.
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
    topLeftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DynamicThemeActivity target = this.target;
    // A second unbind fails at once instead of acting on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopTitle = null;
    target.themeRecycler = null;

    // Removing the listener stops the arrow from calling into an unbound activity.
    topLeftImageView.setOnClickListener(null);
    topLeftImageView = null;
  }
}
