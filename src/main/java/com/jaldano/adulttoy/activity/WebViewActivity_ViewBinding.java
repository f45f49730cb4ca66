/*
 * Connects WebViewActivity's mWebView field and the top_left_image click handler to its layout,
 * and undoes both in unbind. The back view is kept only so its listener can be removed, and a
 * second unbind throws IllegalStateException.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

import wendu.dsbridge.DWebView;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View backView;

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.ds_webview, "field 'mWebView'", DWebView.class);
    // Only a click method is bound to top_left_image, with no field, so the activity keeps no
    // reference to it.
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
    backView = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // dispatched, so one tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
