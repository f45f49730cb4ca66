/*
 * Binds SmsCodeActivity's three view fields and its back-image click handler to the inflated
 * layout, and clears them again in unbind. Each required lookup fails with its description text if
 * the layout lacks that id. Only the back image gets a listener, forwarded through ButterKnife's
 * debouncing listener to onClick, and that view is kept so that unbind can detach it.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.SmsCodeView;

public class SmsCodeActivity_ViewBinding implements Unbinder {
  private SmsCodeActivity target;

  private View leftBackImageView;

  public SmsCodeActivity_ViewBinding(final SmsCodeActivity target, View source) {
    this.target = target;

    View view;
    target.smsCodeView = Utils.findRequiredViewAsType(source, R.id.sms_code_view, "field 'smsCodeView'", SmsCodeView.class);
    target.smsPhoneTv = Utils.findRequiredViewAsType(source, R.id.sms_phone_tv, "field 'smsPhoneTv'", TextView.class);
    target.smsNoticeTips = Utils.findRequiredViewAsType(source, R.id.sms_notice_tips, "field 'smsNoticeTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.left_back_image, "method 'onClick'");
    leftBackImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SmsCodeActivity target = this.target;
    // Clearing target before the fields makes a second unbind call fail here, instead of working
    // on views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smsCodeView = null;
    target.smsPhoneTv = null;
    target.smsNoticeTips = null;

    leftBackImageView.setOnClickListener(null);
    leftBackImageView = null;
  }
}
