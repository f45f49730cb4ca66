/*
 * Binds the three views of BaseWebViewFragment into its fields, and each lookup throws if the id
 * is absent or the view has another type. unbind nulls those fields and the stored target, so a
 * second call throws IllegalStateException.
 */
package com.jaldano.adulttoy.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

import wendu.dsbridge.DWebView;

public class BaseWebViewFragment_ViewBinding implements Unbinder {
    private BaseWebViewFragment target;

    public BaseWebViewFragment_ViewBinding(BaseWebViewFragment target, View source) {
        this.target = target;

        // Needs ds_webview, top_left_image and top_title in the inflated layout.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.ds_webview, "field 'mWebView'", DWebView.class);
        target.topLeftImage = Utils.findRequiredViewAsType(source, R.id.top_left_image, "field 'topLeftImage'", ImageView.class);
        target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseWebViewFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        target.topLeftImage = null;
        target.topTitle = null;
    }
}
