/*
 * Connects RegistActivity's view fields and its click handler to the views under a given root, and
 * clears them again. The constructor looks up each id with Utils.findRequiredView or
 * findRequiredViewAsType and assigns the result to the activity's matching field. For the seven
 * clickable ids it installs a DebouncingOnClickListener that forwards to target.onClick. Those
 * clickable views are also kept in fields of this class so that unbind can detach their listeners.
 */
package com.jaldano.adulttoy.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.SmsCodeView;

public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null.
   */
  private RegistActivity target;

  /**
   * Clickable views kept only so unbind can detach their listeners; left_back_image, regist_next
   * and finish_third_step have no activity field, so these are the only references to them.
   */
  private View viewAuthCodeImage;

  private View viewHeadImage;

  private View viewSmsNoticeTips;

  private View viewSeePwdImage;

  private View viewLeftBackImage;

  private View viewRegistNext;

  private View viewFinishThirdStep;

  /**
   * Runs on the UI thread; source is the root view searched for every id.
   */
  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, which is first found, then cast and stored in the activity,
    // then given a listener.
    View view;
    target.firstStepLayout = Utils.findRequiredViewAsType(source, R.id.register_first_layout,
        "field 'firstStepLayout'", LinearLayout.class);
    target.secondStepLayout = Utils.findRequiredViewAsType(source, R.id.register_second_layout,
        "field 'secondStepLayout'", LinearLayout.class);
    // Fails on a missing view or one of another type; the description string names the field in
    // the error.
    target.thirdStepLayout = Utils.findRequiredViewAsType(source, R.id.register_third_layout, "field 'thirdStepLayout'", LinearLayout.class);
    target.mobileRegistEdit = Utils.findRequiredViewAsType(source, R.id.regist_mobile_edit, "field 'mobileRegistEdit'", EditText.class);
    target.authRegistCodeEdit = Utils.findRequiredViewAsType(source, R.id.regist_auth_code_edit, "field 'authRegistCodeEdit'", EditText.class);
    target.secondPhoneTv = Utils.findRequiredViewAsType(source, R.id.sms_phone_tv, "field 'secondPhoneTv'", TextView.class);
    target.inputSmsView = Utils.findRequiredViewAsType(source, R.id.sms_code_view, "field 'inputSmsView'", SmsCodeView.class);
    // A plain lookup followed by castView, because this view is both a field and a click source;
    // the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.regist_auth_code_image, "field 'authCodeImage' and method 'onClick'");
    target.authCodeImage = Utils.castView(view, R.id.regist_auth_code_image, "field 'authCodeImage'", ImageView.class);
    viewAuthCodeImage = view;
    // Filters rapid repeated taps, then routes every click to the activity's single onClick, which
    // switches on the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chooseHeadTv = Utils.findRequiredViewAsType(source, R.id.choose_head_tv, "field 'chooseHeadTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.regist_head_image, "field 'registHeadView' and method 'onClick'");
    target.registHeadView = Utils.castView(view, R.id.regist_head_image, "field 'registHeadView'", ImageView.class);
    viewHeadImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nicknameEdit = Utils.findRequiredViewAsType(source, R.id.regist_nickname_edit, "field 'nicknameEdit'", EditText.class);
    target.ageCheckbox = Utils.findRequiredViewAsType(source, R.id.age_checkbox, "field 'ageCheckbox'", CheckBox.class);
    target.registPwdEdit = Utils.findRequiredViewAsType(source, R.id.regist_pwd_edit, "field 'registPwdEdit'", EditText.class);
    target.mGenderGroup = Utils.findRequiredViewAsType(source, R.id.gender_radio_group, "field 'mGenderGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.sms_notice_tips, "field 'smsNoticeTip' and method 'onClick'");
    target.smsNoticeTip = Utils.castView(view, R.id.sms_notice_tips, "field 'smsNoticeTip'", TextView.class);
    viewSmsNoticeTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.see_pwd_image, "field 'seePwdImage' and method 'onClick'");
    target.seePwdImage = Utils.castView(view, R.id.see_pwd_image, "field 'seePwdImage'", ImageView.class);
    viewSeePwdImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mobileLinear = Utils.findRequiredViewAsType(source, R.id.regist_mobile_linear, "field 'mobileLinear'", LinearLayout.class);
    target.codeLinear = Utils.findRequiredViewAsType(source, R.id.regist_code_linear, "field 'codeLinear'", LinearLayout.class);
    target.passwordLinear = Utils.findRequiredViewAsType(source, R.id.regist_pwd_linear, "field 'passwordLinear'", LinearLayout.class);
    // Bound only for clicks; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.left_back_image, "method 'onClick'");
    viewLeftBackImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The next button routes to onClick, which sends the SMS request from step one.
    view = Utils.findRequiredView(source, R.id.regist_next, "method 'onClick'");
    viewRegistNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The finish button routes to onClick, which submits the registration.
    view = Utils.findRequiredView(source, R.id.finish_third_step, "method 'onClick'");
    viewFinishThirdStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Subclasses that override this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegistActivity target = this.target;
    // A second call throws IllegalStateException, so unbind may run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the activity's fields, so a failure partway through still
    // counts as unbound.
    this.target = null;

    // Each bound field in the activity is set back to null.
    target.firstStepLayout = null;
    target.secondStepLayout = null;
    target.thirdStepLayout = null;
    target.mobileRegistEdit = null;
    target.authRegistCodeEdit = null;
    target.secondPhoneTv = null;
    target.inputSmsView = null;
    target.authCodeImage = null;
    target.chooseHeadTv = null;
    target.registHeadView = null;
    target.nicknameEdit = null;
    target.ageCheckbox = null;
    target.registPwdEdit = null;
    target.mGenderGroup = null;
    target.smsNoticeTip = null;
    target.seePwdImage = null;
    target.mobileLinear = null;
    target.codeLinear = null;
    target.passwordLinear = null;

    // Detaching the listeners drops the views' references to the activity through the forwarding
    // listeners.
    viewAuthCodeImage.setOnClickListener(null);
    viewAuthCodeImage = null;
    viewHeadImage.setOnClickListener(null);
    viewHeadImage = null;
    viewSmsNoticeTips.setOnClickListener(null);
    viewSmsNoticeTips = null;
    viewSeePwdImage.setOnClickListener(null);
    viewSeePwdImage = null;
    viewLeftBackImage.setOnClickListener(null);
    viewLeftBackImage = null;
    viewRegistNext.setOnClickListener(null);
    viewRegistNext = null;
    viewFinishThirdStep.setOnClickListener(null);
    viewFinishThirdStep = null;
  }
}
