/*
 * ButterKnife view binding for ModifyEmailActivity. The constructor finds each required view by id
 * in source, casts it and stores it in the matching activity field. It also wires the four
 * clickable views to target.onClick through DebouncingOnClickListener. It keeps its own references
 * to those four views so unbind can detach their listeners later. unbind nulls every bound field,
 * removes the listeners, clears the target, and throws IllegalStateException if called twice.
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

public class ModifyEmailActivity_ViewBinding implements Unbinder {
    private ModifyEmailActivity target;

    /**
     * These hold the views that carry click listeners, kept only so unbind can remove them.
     */
    private View authCodeView;
    private View topLeftView;
    private View nextView;
    private View finishView;

    public ModifyEmailActivity_ViewBinding(ModifyEmailActivity target, View source) {
        this.target = target;

        View view;
        target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTopTitle'", TextView.class);
        target.imageCodeEdit = Utils.findRequiredViewAsType(source, R.id.modify_email_input_code, "field 'imageCodeEdit'", EditText.class);
        // The captcha image is both a bound field and a click target, so it is found as a plain
        // View, then cast for the field and reused as the listener host.
        view = Utils.findRequiredView(source, R.id.modify_email_auth_code, "field 'authCodeImage' and method 'onClick'");
        target.authCodeImage = Utils.castView(view, R.id.modify_email_auth_code, "field 'authCodeImage'", ImageView.class);
        authCodeView = view;
        // ButterKnife's debouncing listener drops a click arriving before the previous click's
        // reset runs, so a rapid double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.modifyEmail2 = Utils.findRequiredViewAsType(source, R.id.modify_email2_email, "field 'modifyEmail2'", EditText.class);
        target.modifyEmail2Sms = Utils.findRequiredViewAsType(source, R.id.modify_email2_sms, "field 'modifyEmail2Sms'", EditText.class);
        target.modifyEmail1Linear = Utils.findRequiredViewAsType(source, R.id.modify_email1_linear, "field 'modifyEmail1Linear'", LinearLayout.class);
        target.modifyEmail2Linear = Utils.findRequiredViewAsType(source, R.id.modify_email2_linear, "field 'modifyEmail2Linear'", LinearLayout.class);
        target.modifyEmailLinear = Utils.findRequiredViewAsType(source, R.id.modify_mobile_linear, "field 'modifyEmailLinear'", LinearLayout.class);
        target.modifyCodeLinear = Utils.findRequiredViewAsType(source, R.id.modify_code_linear, "field 'modifyCodeLinear'", LinearLayout.class);
        target.modifySmsLinear = Utils.findRequiredViewAsType(source, R.id.modify_sms_linear, "field 'modifySmsLinear'", LinearLayout.class);
        // The back arrow has only a click binding and no field, so it is found without a cast.
        view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
        topLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.modify_email_next, "method 'onClick'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.modify_email_finish, "method 'onClick'");
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        ModifyEmailActivity target = this.target;
        // target is set to null only after this check, so this guard is what rejects a repeated
        // unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopTitle = null;
        target.imageCodeEdit = null;
        target.authCodeImage = null;
        target.modifyEmail2 = null;
        target.modifyEmail2Sms = null;
        target.modifyEmail1Linear = null;
        target.modifyEmail2Linear = null;
        target.modifyEmailLinear = null;
        target.modifyCodeLinear = null;
        target.modifySmsLinear = null;

        // Removing the listeners stops these views from holding the activity through the anonymous
        // click classes after unbind.
        authCodeView.setOnClickListener(null);
        authCodeView = null;
        topLeftView.setOnClickListener(null);
        topLeftView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        finishView.setOnClickListener(null);
        finishView = null;
    }
}
