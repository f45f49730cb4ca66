/*
 * Binds the views of the "mine" fragment layout to the fields of a MineNewFragment and wires each
 * clickable view to the fragment's single onClick(View) method. The constructor looks up each view
 * by resource id in the given root view, stores it on the fragment where a field exists, and keeps
 * its own reference to each view that gets a click listener. unbind() reverses this by clearing
 * the fragment's fields and detaching every listener. The constructor must run first. unbind() may
 * then be called once, and a second call throws.
 */
package com.jaldano.adulttoy.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.CircleImageView;

public class MineNewFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bound views. It is set to null by unbind(), and unbind() uses that
   * null to detect a repeated call.
   */
  private MineNewFragment target;

  /**
   * Each of these seventeen view fields holds a view that got a click listener, so unbind() can
   * remove the listener later. Some of these views, such as the person-info row, have no matching
   * fragment field and are reachable only through these references.
   */
  private View circleImageViewView;

  private View logoutBtnView;

  private View signTvView;

  private View accountSafeLinearView;

  private View personInfoLinearView;

  private View ideaReportLinearView;

  private View aboutUsLinearView;

  private View followLinearView;

  private View fansLinearView;

  private View articleLinearView;

  private View orderLinearView;

  private View cooperationLinearView;

  private View promotionLinearView;

  private View placeOrderLinearView;

  private View walletLinearView;

  private View addressLinearView;

  private View friendLinearView;

  /**
   * Each id must be present in source. ButterKnife's Utils lookups throw if a view is missing or
   * has the wrong type, and they put the quoted description string in the error message.
   */
  public MineNewFragment_ViewBinding(final MineNewFragment target, View source) {
    this.target = target;

    View view;
    // Views that serve as both a field and a click target are found once as a plain View and then
    // cast. The same instance is then used for the field, the cached reference and the listener.
    view = Utils.findRequiredView(source, R.id.circleImageView, "field 'mCircleImageView' and method 'onClick'");
    target.mCircleImageView = Utils.castView(view, R.id.circleImageView, "field 'mCircleImageView'", CircleImageView.class);
    circleImageViewView = view;
    // Every listener here forwards to target.onClick(v), so the fragment tells these views apart
    // by v.getId(). Using the debouncing listener from ButterKnife keeps rapid repeated taps from
    // triggering the handler many times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views are looked up and type-checked in one call, and they get no listener.
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", TextView.class);
    target.genderImageView = Utils.findRequiredViewAsType(source, R.id.gender_image, "field 'genderImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.logout_btn, "field 'logoutBtn' and method 'onClick'");
    target.logoutBtn = Utils.castView(view, R.id.logout_btn, "field 'logoutBtn'", Button.class);
    logoutBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lastLoginTimeTv = Utils.findRequiredViewAsType(source, R.id.last_login_time, "field 'lastLoginTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_tv, "field 'signTv' and method 'onClick'");
    target.signTv = Utils.castView(view, R.id.sign_tv, "field 'signTv'", TextView.class);
    signTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.fansNumberTv = Utils.findRequiredViewAsType(source, R.id.fans_number, "field 'fansNumberTv'", TextView.class);
    target.followNumberTv = Utils.findRequiredViewAsType(source, R.id.follow_number, "field 'followNumberTv'", TextView.class);
    target.articleNumberTv = Utils.findRequiredViewAsType(source, R.id.article_number, "field 'articleNumberTv'", TextView.class);
    target.friendNumTv = Utils.findRequiredViewAsType(source, R.id.friend_number, "field 'friendNumTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.account_safe_linear, "field 'accountSafeLinear' and method 'onClick'");
    target.accountSafeLinear = Utils.castView(view, R.id.account_safe_linear, "field 'accountSafeLinear'", LinearLayout.class);
    accountSafeLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // emptySpace is bound as a field but gets no click handling.
    target.emptySpace = Utils.findRequiredViewAsType(source, R.id.empty_space, "field 'emptySpace'", Space.class);
    // From here on, the rows are click targets only. The fragment has no field for them, so the
    // View is kept solely in this class.
    view = Utils.findRequiredView(source, R.id.person_info_linear, "method 'onClick'");
    personInfoLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.idea_report_linear, "method 'onClick'");
    ideaReportLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us_linear, "method 'onClick'");
    aboutUsLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_linear, "method 'onClick'");
    followLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fans_linear, "method 'onClick'");
    fansLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_linear, "method 'onClick'");
    articleLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_linear, "method 'onClick'");
    orderLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cooperation_linear, "method 'onClick'");
    cooperationLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.promotion_linear, "method 'onClick'");
    promotionLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.place_order_linear, "method 'onClick'");
    placeOrderLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.wallet_linear, "method 'onClick'");
    walletLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.address_linear, "method 'onClick'");
    addressLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_linear, "method 'onClick'");
    friendLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Must be called at most once after construction. It drops every reference the binding created,
   * so neither the binding nor the views keep the fragment reachable through listeners.
   */
  @Override
  public void unbind() {
    MineNewFragment target = this.target;
    // A second unbind() finds target already null and fails fast instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These clear the same twelve fragment fields that the constructor assigned. After this, the
    // fragment's view fields read as null.
    target.mCircleImageView = null;
    target.accountTv = null;
    target.genderImageView = null;
    target.logoutBtn = null;
    target.lastLoginTimeTv = null;
    target.signTv = null;
    target.fansNumberTv = null;
    target.followNumberTv = null;
    target.articleNumberTv = null;
    target.friendNumTv = null;
    target.accountSafeLinear = null;
    target.emptySpace = null;

    // Setting the listener to null removes the anonymous listener, which holds the fragment
    // through the captured target. The cached reference is then cleared as well.
    circleImageViewView.setOnClickListener(null);
    circleImageViewView = null;
    logoutBtnView.setOnClickListener(null);
    logoutBtnView = null;
    signTvView.setOnClickListener(null);
    signTvView = null;
    accountSafeLinearView.setOnClickListener(null);
    accountSafeLinearView = null;
    personInfoLinearView.setOnClickListener(null);
    personInfoLinearView = null;
    ideaReportLinearView.setOnClickListener(null);
    ideaReportLinearView = null;
    aboutUsLinearView.setOnClickListener(null);
    aboutUsLinearView = null;
    followLinearView.setOnClickListener(null);
    followLinearView = null;
    fansLinearView.setOnClickListener(null);
    fansLinearView = null;
    articleLinearView.setOnClickListener(null);
    articleLinearView = null;
    orderLinearView.setOnClickListener(null);
    orderLinearView = null;
    cooperationLinearView.setOnClickListener(null);
    cooperationLinearView = null;
    promotionLinearView.setOnClickListener(null);
    promotionLinearView = null;
    placeOrderLinearView.setOnClickListener(null);
    placeOrderLinearView = null;
    walletLinearView.setOnClickListener(null);
    walletLinearView = null;
    addressLinearView.setOnClickListener(null);
    addressLinearView = null;
    friendLinearView.setOnClickListener(null);
    friendLinearView = null;
  }
}
