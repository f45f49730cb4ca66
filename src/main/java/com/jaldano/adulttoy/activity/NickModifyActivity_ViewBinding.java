/*
 * Connects a NickModifyActivity to the views of its layout and later disconnects it. The
 * constructor looks up each required id under source, stores typed views in the activity's fields
 * and gives eight clickable views a listener. Every listener forwards to the same target.onClick,
 * so the activity must tell the views apart by id. The binding keeps its own references to those
 * eight views so that unbind can detach their listeners. unbind then clears the activity's fields,
 * and it may run only once per binding.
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

public class NickModifyActivity_ViewBinding implements Unbinder {
  private NickModifyActivity target;

  /**
   * The clickable views are held here as well as in target because three of them (top_left_image,
   * nickname_commit, pwd_commit) have no target field, and unbind still needs to reach them.
   */
  private View topRightTxtView;

  private View oldPwdSeeView;

  private View newPwdSeeView;

  private View againPwdSeeView;

  private View forgotPwdView;

  private View topLeftImageView;

  private View nicknameCommitView;

  private View pwdCommitView;

  /**
   * Every lookup is required. If the layout lacks one of these ids, or holds a widget of a
   * different class, construction stops with an IllegalStateException whose text contains the
   * quoted field or method description.
   */
  public NickModifyActivity_ViewBinding(final NickModifyActivity target, View source) {
    this.target = target;

    // This single local is reused for each clickable view in turn, so each listener must be set
    // before the next lookup overwrites it.
    View view;
    target.nicknameLinear = Utils.findRequiredViewAsType(source, R.id.nickname_linear, "field 'nicknameLinear'", LinearLayout.class);
    target.nicknameEdit = Utils.findRequiredViewAsType(source, R.id.nickname_edit, "field 'nicknameEdit'", EditText.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    // The untyped lookup and the cast are separate steps because the same View is needed twice:
    // cast for the field, and as is for the listener and the stored reference.
    view = Utils.findRequiredView(source, R.id.top_right_txt, "field 'topRightTxt' and method 'onClick'");
    target.topRightTxt = Utils.castView(view, R.id.top_right_txt, "field 'topRightTxt'", TextView.class);
    topRightTxtView = view;
    // The debouncing listener ignores a click that arrives before the previous click's re-enable
    // has run on the main thread, which keeps a quick double tap from calling onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views only get fields and no listener, so unbind just nulls them.
    target.pwdLayout = Utils.findRequiredViewAsType(source, R.id.pwd_layout, "field 'pwdLayout'", LinearLayout.class);
    target.oldPwdEdit = Utils.findRequiredViewAsType(source, R.id.old_pwd_edit, "field 'oldPwdEdit'", EditText.class);
    target.newPwdEdit = Utils.findRequiredViewAsType(source, R.id.new_pwd_edit, "field 'newPwdEdit'", EditText.class);
    target.againNewPwdEdit = Utils.findRequiredViewAsType(source, R.id.again_new_pwd_edit, "field 'againNewPwdEdit'", EditText.class);
    target.adviceLinear = Utils.findRequiredViewAsType(source, R.id.advice_linear, "field 'adviceLinear'", LinearLayout.class);
    target.adviceEdit = Utils.findRequiredViewAsType(source, R.id.advice_edit, "field 'adviceEdit'", EditText.class);
    target.contactEdit = Utils.findRequiredViewAsType(source, R.id.contact_edit, "field 'contactEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.old_pwd_see, "field 'oldPwdSeeImage' and method 'onClick'");
    target.oldPwdSeeImage = Utils.castView(view, R.id.old_pwd_see, "field 'oldPwdSeeImage'", ImageView.class);
    oldPwdSeeView = view;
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
    view = Utils.findRequiredView(source, R.id.again_new_pwd_see, "field 'againPwdSeeImage' and method 'onClick'");
    target.againPwdSeeImage = Utils.castView(view, R.id.again_new_pwd_see, "field 'againPwdSeeImage'", ImageView.class);
    againPwdSeeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.oldPwdLinear = Utils.findRequiredViewAsType(source, R.id.old_pwd_linear, "field 'oldPwdLinear'", LinearLayout.class);
    target.newPwdLinear = Utils.findRequiredViewAsType(source, R.id.new_pwd_linear, "field 'newPwdLinear'", LinearLayout.class);
    target.againPwdLinear = Utils.findRequiredViewAsType(source, R.id.again_pwd_linear, "field 'againPwdLinear'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.forgot_pwd, "field 'forgotPwdTv' and method 'onClick'");
    target.forgotPwdTv = Utils.castView(view, R.id.forgot_pwd, "field 'forgotPwdTv'", TextView.class);
    forgotPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view has no field on target and only routes its clicks to onClick. The same holds for
    // nickname_commit and pwd_commit below.
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
    topLeftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nickname_commit, "method 'onClick'");
    nicknameCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pwd_commit, "method 'onClick'");
    pwdCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // this.target is cleared before any other step, so a second unbind call hits the null check
    // and throws instead of clearing again.
    NickModifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the destroyed views be collected even if the activity object lives
    // on.
    target.nicknameLinear = null;
    target.nicknameEdit = null;
    target.topTitle = null;
    target.topRightTxt = null;
    target.pwdLayout = null;
    target.oldPwdEdit = null;
    target.newPwdEdit = null;
    target.againNewPwdEdit = null;
    target.adviceLinear = null;
    target.adviceEdit = null;
    target.contactEdit = null;
    target.oldPwdSeeImage = null;
    target.newPwdSeeImage = null;
    target.againPwdSeeImage = null;
    target.oldPwdLinear = null;
    target.newPwdLinear = null;
    target.againPwdLinear = null;
    target.forgotPwdTv = null;

    // Each anonymous listener captures target, so detaching it stops the views from keeping the
    // activity reachable. This line would throw if the constructor had not run to completion.
    topRightTxtView.setOnClickListener(null);
    topRightTxtView = null;
    oldPwdSeeView.setOnClickListener(null);
    oldPwdSeeView = null;
    newPwdSeeView.setOnClickListener(null);
    newPwdSeeView = null;
    againPwdSeeView.setOnClickListener(null);
    againPwdSeeView = null;
    forgotPwdView.setOnClickListener(null);
    forgotPwdView = null;
    topLeftImageView.setOnClickListener(null);
    topLeftImageView = null;
    nicknameCommitView.setOnClickListener(null);
    nicknameCommitView = null;
    pwdCommitView.setOnClickListener(null);
    pwdCommitView = null;
  }
}
