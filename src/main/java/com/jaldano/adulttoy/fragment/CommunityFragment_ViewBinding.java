/*
 * Binds CommunityFragment's tab layout and pager fields and routes clicks on post_article to
 * target.onClick. The clicked view is kept so unbind can remove its listener. unbind also nulls
 * the fields and the target, so it works only once and a second call throws IllegalStateException.
 */
package com.jaldano.adulttoy.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.CustomViewPager;
import com.flyco.tablayout.SlidingTabLayout;

public class CommunityFragment_ViewBinding implements Unbinder {
  private CommunityFragment target;

  private View postArticleView;

  public CommunityFragment_ViewBinding(final CommunityFragment target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.community_tablayout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.community_viewpager, "field 'mViewPager'", CustomViewPager.class);
    view = Utils.findRequiredView(source, R.id.post_article, "method 'onClick'");
    postArticleView = view;
    // DebouncingOnClickListener drops a further click that arrives before the first has been
    // handled, so a double tap opens one DynamicCreateActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommunityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;

    postArticleView.setOnClickListener(null);
    postArticleView = null;
  }
}
