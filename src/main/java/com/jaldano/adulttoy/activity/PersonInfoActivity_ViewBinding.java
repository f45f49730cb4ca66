/*
 * Connects PersonInfoActivity's view fields and its onClick handler to the views under a layout
 * root, and undoes that in unbind. The constructor looks up each required view by id and assigns
 * it to the activity, then gives five row views a debouncing listener that forwards to
 * target.onClick, keeping those views so unbind can detach them. unbind nulls the fields and
 * listeners and may run only once for each binding.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.CircleImageView;

public class PersonInfoActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected.
   */
  private PersonInfoActivity target;

  /**
   * The row views are kept only so unbind can remove their listeners.
   */
  private View headLinearView;

  private View nickNameLinearView;

  private View genderLinearView;

  private View topLeftImageView;

  private View modifyMobileLinearView;

  public PersonInfoActivity_ViewBinding(final PersonInfoActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws an exception naming the quoted field or method when the view is
    // missing or, for the typed lookups, of another class.
    target.headImageView = Utils.findRequiredViewAsType(source, R.id.person_head_image, "field 'headImageView'", CircleImageView.class);
    target.userIdTv = Utils.findRequiredViewAsType(source, R.id.user_id_tv, "field 'userIdTv'", TextView.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.nick_name_tv, "field 'nicknameTv'", TextView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.gender_tv, "field 'genderTv'", TextView.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.mobileTv = Utils.findRequiredViewAsType(source, R.id.mobile_tv, "field 'mobileTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.head_linear, "method 'onClick'");
    headLinearView = view;
    // Debounced, so rapid repeat taps on the row are dropped and do not each reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nick_name_linear, "method 'onClick'");
    nickNameLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_linear, "method 'onClick'");
    genderLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
    topLeftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_mobile_linear, "method 'onClick'");
    modifyMobileLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PersonInfoActivity target = this.target;
    // A second call throws rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImageView = null;
    target.userIdTv = null;
    target.nicknameTv = null;
    target.genderTv = null;
    target.topTitle = null;
    target.mobileTv = null;

    // Removing the listeners stops clicks from reaching the activity after unbinding.
    headLinearView.setOnClickListener(null);
    headLinearView = null;
    nickNameLinearView.setOnClickListener(null);
    nickNameLinearView = null;
    genderLinearView.setOnClickListener(null);
    genderLinearView = null;
    topLeftImageView.setOnClickListener(null);
    topLeftImageView = null;
    modifyMobileLinearView.setOnClickListener(null);
    modifyMobileLinearView = null;
  }
}
