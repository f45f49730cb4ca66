/*
 * Connects a DownloadApkActivity layout to the activity through ButterKnife. It stores three text
 * views in the activity's fields and attaches click handlers to the back image and the update
 * button, both forwarding to target.onClick. unbind() clears the fields and both listeners and
 * throws if called twice.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class DownloadApkActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind(), which nulls it to block a second call.
   */
  private DownloadApkActivity target;

  private View topLeftImageView;

  private View clickUpdateView;

  public DownloadApkActivity_ViewBinding(final DownloadApkActivity target, View source) {
    this.target = target;

    View view;
    target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTopTitle'", TextView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.version_tv, "field 'versionTv'", TextView.class);
    target.updateInfoTv = Utils.findRequiredViewAsType(source, R.id.update_info_tv, "field 'updateInfoTv'", TextView.class);
    // The back image and the update button are bound only for clicks. The activity has no field
    // for them, so these private references are what let unbind() detach the listeners.
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
    topLeftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.click_update, "method 'onClick'");
    clickUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DownloadApkActivity target = this.target;
    // An already-null target means unbind() has run before, so it throws instead of touching the
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopTitle = null;
    target.versionTv = null;
    target.updateInfoTv = null;

    topLeftImageView.setOnClickListener(null);
    topLeftImageView = null;
    clickUpdateView.setOnClickListener(null);
    clickUpdateView = null;
  }
}
