/*
 * Connects a FollowItemFragment to its inflated layout. The constructor looks up the item_recycler
 * and item_swipe_refresh views by id and stores them in the fragment's fields; unbind later sets
 * those fields back to null.
 */
package com.jaldano.adulttoy.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class FollowItemFragment_ViewBinding implements Unbinder {
  private FollowItemFragment target;

  public FollowItemFragment_ViewBinding(FollowItemFragment target, View source) {
    this.target = target;

    target.itemRecycler = Utils.findRequiredViewAsType(source, R.id.item_recycler, "field 'itemRecycler'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.item_swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FollowItemFragment target = this.target;
    // A second unbind call finds target already null and throws, so the fields are only cleared
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemRecycler = null;
    target.swipeRefreshLayout = null;
  }
}
