/*
 * Looks up MyReplyFragment's recycler, refresh layout and create_article_tv text view in the given
 * tree and stores them in the fragment's fields. unbind sets them back to null. No click listener
 * is attached, so unbind has only field references to clear. A second unbind throws
 * IllegalStateException.
 */
package com.jaldano.adulttoy.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class MyReplyFragment_ViewBinding implements Unbinder {
  private MyReplyFragment target;

  public MyReplyFragment_ViewBinding(MyReplyFragment target, View source) {
    this.target = target;

    target.mCommentRecycler = Utils.findRequiredViewAsType(source, R.id.article_recycler, "field 'mCommentRecycler'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // This view is required even though the fragment hides it, so a layout without
    // create_article_tv makes the constructor throw.
    target.createArticleTv = Utils.findRequiredViewAsType(source, R.id.create_article_tv, "field 'createArticleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MyReplyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentRecycler = null;
    target.swipeRefreshLayout = null;
    target.createArticleTv = null;
  }
}
