/*
 * Binds a FriendListActivity's title text and content frame into its fields and sends clicks on
 * the top-left image to its onClick; unbind then clears those fields and the listener, and may run
 * only once.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class FriendListActivity_ViewBinding implements Unbinder {
  private FriendListActivity target;

  private View topLeftImageView;

  public FriendListActivity_ViewBinding(final FriendListActivity target, View source) {
    this.target = target;

    View view;
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.frameContainer = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'frameContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
    topLeftImageView = view;
    // The anonymous listener captures target, so the clicked view keeps the activity reachable
    // until unbind removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FriendListActivity target = this.target;
    // The first unbind nulls this.target before clearing fields, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTitle = null;
    target.frameContainer = null;

    topLeftImageView.setOnClickListener(null);
    topLeftImageView = null;
  }
}
