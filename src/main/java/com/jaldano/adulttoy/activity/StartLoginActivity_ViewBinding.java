/*
 * Connects the start-login layout to StartLoginActivity. Three views are stored in the activity's
 * fields, and six views, including those three, forward clicks to onClick through debouncing
 * listeners. A lookup throws, naming the field or method, when an id is missing from the layout
 * or, for a typed field, the view has the wrong class. unbind clears the fields and the listeners
 * and may run only once; a second call throws IllegalStateException.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class StartLoginActivity_ViewBinding implements Unbinder {
  private StartLoginActivity target;

  /**
   * These references are held only so unbind can remove each view's click listener.
   */
  private View fbLoginView;

  private View wxLoginView;

  private View agreeProtocolView;

  private View qqLoginView;

  private View registStartView;

  private View loginStartView;

  public StartLoginActivity_ViewBinding(final StartLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and castView then checks that the view is an
    // ImageView before storing it.
    view = Utils.findRequiredView(source, R.id.fb_start_login_image, "field 'fbLoginImage' and method 'onClick'");
    target.fbLoginImage = Utils.castView(view, R.id.fb_start_login_image, "field 'fbLoginImage'", ImageView.class);
    fbLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_start_login_image, "field 'wxLoginImage' and method 'onClick'");
    target.wxLoginImage = Utils.castView(view, R.id.wx_start_login_image, "field 'wxLoginImage'", ImageView.class);
    wxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.agree_protocol, "field 'agreeProtocolTv' and method 'onClick'");
    target.agreeProtocolTv = Utils.castView(view, R.id.agree_protocol, "field 'agreeProtocolTv'", TextView.class);
    agreeProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The QQ, register and login views have no field on the activity and are bound only for
    // clicks.
    view = Utils.findRequiredView(source, R.id.qq_start_login_image, "method 'onClick'");
    qqLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_start_btn, "method 'onClick'");
    registStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_start_btn, "method 'onClick'");
    loginStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    StartLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated unbind fail the null check above.
    this.target = null;

    target.fbLoginImage = null;
    target.wxLoginImage = null;
    target.agreeProtocolTv = null;

    // Each listener holds the activity through its captured target, so it is detached before the
    // view reference is dropped.
    fbLoginView.setOnClickListener(null);
    fbLoginView = null;
    wxLoginView.setOnClickListener(null);
    wxLoginView = null;
    agreeProtocolView.setOnClickListener(null);
    agreeProtocolView = null;
    qqLoginView.setOnClickListener(null);
    qqLoginView = null;
    registStartView.setOnClickListener(null);
    registStartView = null;
    loginStartView.setOnClickListener(null);
    loginStartView = null;
  }
}
