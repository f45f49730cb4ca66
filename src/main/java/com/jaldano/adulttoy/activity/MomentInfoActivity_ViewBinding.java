/*
 * Binds MomentInfoActivity's annotated fields to views found by id under a source view and routes
 * left_back clicks to its onClick. The constructor fills each field with findRequiredViewAsType,
 * which throws if a view is missing or of another type; unbind clears them all again.
 */
package com.jaldano.adulttoy.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.CircleImageView;

public class MomentInfoActivity_ViewBinding implements Unbinder {
  private MomentInfoActivity target;

  /**
   * Kept so unbind can detach the click listener.
   */
  private View leftBackView;

  public MomentInfoActivity_ViewBinding(final MomentInfoActivity target, View source) {
    this.target = target;

    View view;
    target.momentRecycler = Utils.findRequiredViewAsType(source, R.id.moment_recycler, "field 'momentRecycler'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.micoIdTv = Utils.findRequiredViewAsType(source, R.id.mico_id_tv, "field 'micoIdTv'", TextView.class);
    target.genderImage = Utils.findRequiredViewAsType(source, R.id.gender_image, "field 'genderImage'", ImageView.class);
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", TextView.class);
    target.mCircleImage = Utils.findRequiredViewAsType(source, R.id.circleImageView, "field 'mCircleImage'", CircleImageView.class);
    target.headRelative = Utils.findRequiredViewAsType(source, R.id.head_relative, "field 'headRelative'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.left_back, "method 'onClick'");
    leftBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before passing one on to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MomentInfoActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.momentRecycler = null;
    target.swipeRefreshLayout = null;
    target.micoIdTv = null;
    target.genderImage = null;
    target.accountTv = null;
    target.mCircleImage = null;
    target.headRelative = null;

    // Removing the listener lets the view stop holding the activity through it.
    leftBackView.setOnClickListener(null);
    leftBackView = null;
  }
}
