/*
 * Connects WaitInteractActivity's annotated fields and click handler to views in its layout, and
 * disconnects them again. The constructor finds each view by id, fails if a view is missing or of
 * the wrong type, and writes it into the activity's fields. It also attaches a listener that
 * forwards clicks to target.onClick on each of the three buttons. The three button views are kept
 * here so that unbind can remove their listeners after clearing the activity's fields.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class WaitInteractActivity_ViewBinding implements Unbinder {
  private WaitInteractActivity targetActivity;

  private View cancelView;

  private View agreeView;

  private View rejectView;

  public WaitInteractActivity_ViewBinding(final WaitInteractActivity target, View source) {
    this.targetActivity = target;

    View view;
    target.headImageView = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImageView'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'userNameTv'", TextView.class);
    // The description string becomes part of the exception message if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.cancel_interact, "field 'hangupBtn' and method 'onClick'");
    target.hangupBtn = Utils.castView(view, R.id.cancel_interact, "field 'hangupBtn'", Button.class);
    cancelView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // dispatched, so one tap cannot call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlComingLinear = Utils.findRequiredViewAsType(source, R.id.rl_coming_linear, "field 'rlComingLinear'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_agree, "field 'agreeBtn' and method 'onClick'");
    target.agreeBtn = Utils.castView(view, R.id.btn_agree, "field 'agreeBtn'", Button.class);
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reject, "field 'rejectBtn' and method 'onClick'");
    target.rejectBtn = Utils.castView(view, R.id.btn_reject, "field 'rejectBtn'", Button.class);
    rejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'statusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    WaitInteractActivity target = this.targetActivity;
    // A second unbind throws because the target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.targetActivity = null;

    target.headImageView = null;
    target.userNameTv = null;
    target.hangupBtn = null;
    target.rlComingLinear = null;
    target.agreeBtn = null;
    target.rejectBtn = null;
    target.statusTv = null;

    // The listeners are removed so the views no longer reference the activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
    agreeView.setOnClickListener(null);
    agreeView = null;
    rejectView.setOnClickListener(null);
    rejectView = null;
  }
}
