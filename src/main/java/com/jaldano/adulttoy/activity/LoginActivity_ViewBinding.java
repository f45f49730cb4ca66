/*
 * Wires LoginActivity to its layout. The constructor finds each view by id, stores the ones
 * declared as fields on the activity, and gives the clickable ones a listener that forwards to
 * LoginActivity.onClick. It also keeps its own reference to every clicked view, so unbind can
 * detach the listeners even after the activity's fields are cleared. unbind may be called only
 * once; it nulls the activity fields, then removes the listeners and drops its own references.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the bindings as already released.
   */
  private LoginActivity target;

  /**
   * Views kept so unbind can remove their click listeners; the last four have no matching activity
   * field.
   */
  private View viewSeePwdImage;

  private View viewFbLoginImage;

  private View viewWxLoginImage;

  private View viewAgreeProtocol;

  private View viewLoginBtn;

  private View viewRegistNew;

  private View viewForgotPwd;

  private View viewLeftBack;

  private View viewQqLogin;

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, and names
    // the field in the message, so a layout change fails at bind time rather than later.
    target.emailEdit = Utils.findRequiredViewAsType(source, R.id.login_email_edit, "field 'emailEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.login_pwd_edit, "field 'passwordEdit'", EditText.class);
    target.passwordLinear = Utils.findRequiredViewAsType(source, R.id.password_linear, "field 'passwordLinear'", LinearLayout.class);
    target.accountLinear = Utils.findRequiredViewAsType(source, R.id.account_linear, "field 'accountLinear'", LinearLayout.class);
    // Views that are both a field and a click target are looked up once, then cast and stored, so
    // the field and the listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.see_pwd_image, "field 'seePwdImage' and method 'onClick'");
    target.seePwdImage = Utils.castView(view, R.id.see_pwd_image, "field 'seePwdImage'", ImageView.class);
    viewSeePwdImage = view;
    // The debouncing listener drops clicks that arrive in quick succession, then forwards to
    // onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.fb_start_login_image, "field 'fbLoginImage' and method 'onClick'");
    target.fbLoginImage = Utils.castView(view, R.id.fb_start_login_image, "field 'fbLoginImage'", ImageView.class);
    viewFbLoginImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx_start_login_image, "field 'wxLoginImage' and method 'onClick'");
    target.wxLoginImage = Utils.castView(view, R.id.wx_start_login_image, "field 'wxLoginImage'", ImageView.class);
    viewWxLoginImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.agree_protocol, "field 'agreeProtocolTv' and method 'onClick'");
    target.agreeProtocolTv = Utils.castView(view, R.id.agree_protocol, "field 'agreeProtocolTv'", TextView.class);
    viewAgreeProtocol = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", Button.class);
    viewLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These four ids carry only the click handler, so no cast or field assignment is made.
    view = Utils.findRequiredView(source, R.id.regist_new, "method 'onClick'");
    viewRegistNew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_pwd, "method 'onClick'");
    viewForgotPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_back_image, "method 'onClick'");
    viewLeftBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_start_login_image, "method 'onClick'");
    viewQqLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are cleared first, so the activity holds no views after unbinding.
    target.emailEdit = null;
    target.passwordEdit = null;
    target.passwordLinear = null;
    target.accountLinear = null;
    target.seePwdImage = null;
    target.fbLoginImage = null;
    target.wxLoginImage = null;
    target.agreeProtocolTv = null;
    target.loginBtn = null;

    // Removing each listener drops the reference to the activity that the anonymous listener
    // holds.
    viewSeePwdImage.setOnClickListener(null);
    viewSeePwdImage = null;
    viewFbLoginImage.setOnClickListener(null);
    viewFbLoginImage = null;
    viewWxLoginImage.setOnClickListener(null);
    viewWxLoginImage = null;
    viewAgreeProtocol.setOnClickListener(null);
    viewAgreeProtocol = null;
    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
    viewRegistNew.setOnClickListener(null);
    viewRegistNew = null;
    viewForgotPwd.setOnClickListener(null);
    viewForgotPwd = null;
    viewLeftBack.setOnClickListener(null);
    viewLeftBack = null;
    viewQqLogin.setOnClickListener(null);
    viewQqLogin = null;
  }
}
