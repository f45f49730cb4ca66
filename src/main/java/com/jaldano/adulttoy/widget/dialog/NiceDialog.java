/*
 * Builds a dialog from a layout id, a theme and a ViewConvertListener, all set through chained
 * setters, so each dialog needs no subclass of its own. convertView passes the holder and dialog
 * on to the listener. The listener is written to the saved state under the key "listener" and read
 * back under the same key when the dialog is re-created. It is dropped when the view is destroyed.
 */
package com.jaldano.adulttoy.widget.dialog;

import android.os.Bundle;

public class NiceDialog extends BaseNiceDialog {

    private ViewConvertListener listener;

    public static NiceDialog newInstance() {
        return new NiceDialog();
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public int getDialogTheme() {
        return theme;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // Skips binding when no listener was ever set, or after onDestroyView has cleared it.
        if (listener != null) {
            listener.convertView(holder, dialog);
        }
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setTheme(int theme) {
        this.theme = theme;
        return this;
    }

    public NiceDialog setListener(ViewConvertListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a re-created dialog has saved state; a fresh one keeps whatever setListener gave
        // it.
        if (savedInstanceState != null) {
            listener = savedInstanceState.getParcelable("listener");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("listener", listener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener = null;
    }
}
