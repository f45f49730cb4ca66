/*
 * Connects MyArticleActivity to its layout. It assigns the title text, tab strip and pager fields,
 * and it routes taps on the back image to the activity's onClick. unbind runs once, nulls those
 * fields and detaches the listener. Calling it again throws.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;

public class MyArticleActivity_ViewBinding implements Unbinder {
  private MyArticleActivity target;

  private View topLeftImageView;

  public MyArticleActivity_ViewBinding(final MyArticleActivity target, View source) {
    this.target = target;

    View view;
    target.mTopTitleTv = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTopTitleTv'", TextView.class);
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tablayout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewpager'", NoScrollViewPager.class);
    // The back image has no activity field and is bound only for clicks. topLeftImageView keeps it
    // reachable for unbind.
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
    topLeftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MyArticleActivity target = this.target;
    // A null target means unbind already ran, so repeat calls throw instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopTitleTv = null;
    target.mSlidingTabLayout = null;
    target.mViewpager = null;

    // Detaching the listener drops the anonymous class's hold on the unbound activity.
    topLeftImageView.setOnClickListener(null);
    topLeftImageView = null;
  }
}
