/*
 * Fills the call screen's overlay-permission dialog with a title and an "open" label. Cancel only
 * dismisses the dialog. Confirm dismisses it and opens the system screen that grants this package
 * permission to draw over other apps, with request code 100, which
 * VoiceCallActivity.onActivityResult handles.
 */
package com.jaldano.adulttoy.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.dialog.BaseNiceDialog;
import com.jaldano.adulttoy.widget.dialog.ViewConvertListener;
import com.jaldano.adulttoy.widget.dialog.ViewHolder;

class OverlayPermissionConvertListener extends ViewConvertListener {
    /**
     * Must be assigned before the dialog builds its view, because convertView reads strings and
     * the package name from it.
     */
    VoiceCallActivity activity;

    @Override
    protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {

        TextView title = holder.getView(R.id.title);
        title.setText(activity.getString(R.string.open_alert_window_permission));
        TextView confirm = holder.getView(R.id.sure_tv);
        confirm.setText(activity.getString(R.string.open));
        holder.getView(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        holder.getView(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 需要先申请弹出其他应用上层权限的权限再跳转
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                // Code 100 makes VoiceCallActivity.onActivityResult mark the overlay request and
                // retry showing the floating window.
                activity.startActivityForResult(intent, 100);
            }
        });
    }
}
