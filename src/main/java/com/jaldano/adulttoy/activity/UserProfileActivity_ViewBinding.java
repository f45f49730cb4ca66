/*
 * Connects UserProfileActivity's annotated view fields and its onClick handler to the inflated
 * layout, and undoes this in unbind. The constructor finds each required view in source, casts it
 * and assigns it to the target's field. For the six clickable ids it installs a debouncing
 * listener that forwards the view to target.onClick. Each clickable view is also kept in a private
 * field, so unbind can remove its listener after clearing the target's fields.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

/**
 * Holds the bound activity until unbind; a null target means the bindings have already been
 * cleared.
 */
public class UserProfileActivity_ViewBinding implements Unbinder {
  private UserProfileActivity target;

  /**
   * These references exist only so unbind can remove the click listeners.
   */
  private View headerView;
  private View topRightView;
  private View topLeftView;
  private View messageView;
  private View callView;
  private View momentView;

  public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, citing this description, when the id is missing from the layout, so
    // every id bound here must exist there.
    view = Utils.findRequiredView(source, R.id.user_header_image, "field 'userHeaderImage' and method 'onClick'");
    target.userHeaderImage = Utils.castView(view, R.id.user_header_image, "field 'userHeaderImage'", ImageView.class);
    headerView = view;
    // Rapid repeat taps are filtered by the debouncing wrapper before target.onClick runs; the
    // same wrapper is used for every clickable view below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    target.userGenderImage = Utils.findRequiredViewAsType(source, R.id.user_gender_image, "field 'userGenderImage'", ImageView.class);
    target.userAreaTv = Utils.findRequiredViewAsType(source, R.id.user_area_tv, "field 'userAreaTv'", TextView.class);
    target.userMicoIdTv = Utils.findRequiredViewAsType(source, R.id.user_micoid_tv, "field 'userMicoIdTv'", TextView.class);
    target.momentGridView = Utils.findRequiredViewAsType(source, R.id.moment_gridview, "field 'momentGridView'", GridView.class);
    target.contractLinear = Utils.findRequiredViewAsType(source, R.id.contract_linear, "field 'contractLinear'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.top_right_image, "field 'topRightImage' and method 'onClick'");
    target.topRightImage = Utils.castView(view, R.id.top_right_image, "field 'topRightImage'", ImageView.class);
    topRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topRelative = Utils.findRequiredViewAsType(source, R.id.top_relative, "field 'topRelative'", RelativeLayout.class);
    // top_left_image has a click binding but no field, so it is kept only for unbind.
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
    topLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_linear, "method 'onClick'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_linear, "method 'onClick'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moment_linear, "method 'onClick'");
    momentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserProfileActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHeaderImage = null;
    target.userNameTv = null;
    target.userGenderImage = null;
    target.userAreaTv = null;
    target.userMicoIdTv = null;
    target.momentGridView = null;
    target.contractLinear = null;
    target.topRightImage = null;
    target.topRelative = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into the activity.
    headerView.setOnClickListener(null);
    headerView = null;
    topRightView.setOnClickListener(null);
    topRightView = null;
    topLeftView.setOnClickListener(null);
    topLeftView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    callView.setOnClickListener(null);
    callView = null;
    momentView.setOnClickListener(null);
    momentView = null;
  }
}
