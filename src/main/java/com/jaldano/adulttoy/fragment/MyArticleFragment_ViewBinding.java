/*
 * Fills MyArticleFragment's recycler, refresh layout and create_article_tv fields from a view
 * tree, and sends clicks on create_article_tv to the fragment's onClick. unbind undoes both steps.
 * Each lookup is required, so the constructor throws if the tree lacks any of the three ids.
 * unbind works once, because it nulls target first, and a second call throws
 * IllegalStateException.
 */
package com.jaldano.adulttoy.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class MyArticleFragment_ViewBinding implements Unbinder {
  private MyArticleFragment target;

  /**
   * Holds the clicked view so unbind can detach the listener from that same instance after the
   * fragment's field has been nulled.
   */
  private View viewCreateArticleTv;

  public MyArticleFragment_ViewBinding(final MyArticleFragment target, View source) {
    this.target = target;

    View view;
    target.articleRecycler = Utils.findRequiredViewAsType(source, R.id.article_recycler, "field 'articleRecycler'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.create_article_tv, "field 'createArticleTv' and method 'onClick'");
    target.createArticleTv = Utils.castView(view, R.id.create_article_tv, "field 'createArticleTv'", TextView.class);
    viewCreateArticleTv = view;
    // The debouncing listener drops rapid repeat clicks, so one tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyArticleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.articleRecycler = null;
    target.swipeRefreshLayout = null;
    target.createArticleTv = null;

    // Removing the listener drops the anonymous listener's reference to the fragment.
    viewCreateArticleTv.setOnClickListener(null);
    viewCreateArticleTv = null;
  }
}
