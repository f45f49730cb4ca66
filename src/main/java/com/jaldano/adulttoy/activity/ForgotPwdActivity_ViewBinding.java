/*
 * Connects a ForgotPwdActivity to its inflated layout. The constructor looks up every required
 * view under source and assigns fifteen of them to the activity's fields. It also attaches a
 * debouncing listener to seven clickable views, each forwarding to the activity's single onClick,
 * which switches on the view id. The listener views are kept in this object's fields so unbind can
 * detach them, and unbind also nulls every assigned field and can run only once.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.SmsCodeView;

public class ForgotPwdActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind call finds null and throws.
   */
  private ForgotPwdActivity target;

  private View authCodeView;

  private View againPwdSeeView;

  private View leftBackView;

  private View newPwdSeeView;

  private View finishView;

  private View smsNoticeTipsView;

  private View nextView;

  public ForgotPwdActivity_ViewBinding(final ForgotPwdActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes the lookup throw, with the quoted field
    // description in the message, so the layout and the field types must stay in step.
    target.forgotPwdEdit = Utils.findRequiredViewAsType(source, R.id.forgot_input_pwd, "field 'forgotPwdEdit'", EditText.class);
    target.forgotPwdAgainEdit = Utils.findRequiredViewAsType(source, R.id.forgot_input_pwd_again, "field 'forgotPwdAgainEdit'", EditText.class);
    target.forgot1Linear = Utils.findRequiredViewAsType(source, R.id.forgot_pwd1_linear, "field 'forgot1Linear'", LinearLayout.class);
    target.forgot2Linear = Utils.findRequiredViewAsType(source, R.id.forgot_pwd2_linear, "field 'forgot2Linear'", LinearLayout.class);
    // This view is both a field and a click source, so it is looked up once, then cast, and the
    // same view gets the listener.
    view = Utils.findRequiredView(source, R.id.forgot_pwd1_auth_code, "field 'authCodeImage' and method 'onClick'");
    target.authCodeImage = Utils.castView(view, R.id.forgot_pwd1_auth_code, "field 'authCodeImage'", ImageView.class);
    authCodeView = view;
    // Debouncing drops a quick repeat tap, so one tap on the image fetches one new code image.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.inputAuthCodeEdit = Utils.findRequiredViewAsType(source, R.id.forgot_pwd1_input_code, "field 'inputAuthCodeEdit'", EditText.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.forgot_pwd1_email, "field 'phoneEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.new_again_pwd_see, "field 'againPwdSeeImage' and method 'onClick'");
    target.againPwdSeeImage = Utils.castView(view, R.id.new_again_pwd_see, "field 'againPwdSeeImage'", ImageView.class);
    againPwdSeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.new_pwd_see, "field 'newPwdSeeImage' and method 'onClick'");
    target.newPwdSeeImage = Utils.castView(view, R.id.new_pwd_see, "field 'newPwdSeeImage'", ImageView.class);
    newPwdSeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.phoneLinear = Utils.findRequiredViewAsType(source, R.id.forgot_email_linear, "field 'phoneLinear'", LinearLayout.class);
    target.forgotCodeLinear = Utils.findRequiredViewAsType(source, R.id.forgot_code_linear, "field 'forgotCodeLinear'", LinearLayout.class);
    target.secondStepLayout = Utils.findRequiredViewAsType(source, R.id.register_second_layout, "field 'secondStepLayout'", LinearLayout.class);
    target.secondPhoneTv = Utils.findRequiredViewAsType(source, R.id.sms_phone_tv, "field 'secondPhoneTv'", TextView.class);
    target.inputSmsView = Utils.findRequiredViewAsType(source, R.id.sms_code_view, "field 'inputSmsView'", SmsCodeView.class);
    view = Utils.findRequiredView(source, R.id.sms_notice_tips, "field 'smsNoticeTip' and method 'onClick'");
    target.smsNoticeTip = Utils.castView(view, R.id.sms_notice_tips, "field 'smsNoticeTip'", TextView.class);
    smsNoticeTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three ids have no field in the activity; only their clicks are bound.
    view = Utils.findRequiredView(source, R.id.forgot_pwd_finish, "method 'onClick'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_back_image, "method 'onClick'");
    leftBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // A click here reaches requestSmsCode through the activity's onClick.
    view = Utils.findRequiredView(source, R.id.forgot_pwd1_next, "method 'onClick'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the check above rejects any later call.
    this.target = null;

    target.forgotPwdEdit = null;
    target.forgotPwdAgainEdit = null;
    target.forgot1Linear = null;
    target.forgot2Linear = null;
    target.authCodeImage = null;
    target.inputAuthCodeEdit = null;
    target.phoneEdit = null;
    target.againPwdSeeImage = null;
    target.newPwdSeeImage = null;
    target.phoneLinear = null;
    target.forgotCodeLinear = null;
    target.secondStepLayout = null;
    target.secondPhoneTv = null;
    target.inputSmsView = null;
    target.smsNoticeTip = null;

    // Removing the listeners drops the references from these views to the activity, which each
    // anonymous listener holds through target.
    authCodeView.setOnClickListener(null);
    authCodeView = null;
    againPwdSeeView.setOnClickListener(null);
    againPwdSeeView = null;
    newPwdSeeView.setOnClickListener(null);
    newPwdSeeView = null;
    smsNoticeTipsView.setOnClickListener(null);
    smsNoticeTipsView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    leftBackView.setOnClickListener(null);
    leftBackView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
