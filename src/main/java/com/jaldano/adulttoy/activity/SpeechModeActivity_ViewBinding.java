/*
 * Binds the speech-mode screen's views into SpeechModeActivity's fields and sends clicks on three
 * of them to the activity's single onClick. unbind undoes both the field bindings and the click
 * listeners. The constructor looks up each view by id in the source root and throws if a view is
 * missing or has the wrong type; the message names the field or method. unbind may run only once
 * after construction, because it clears the target reference and throws on a second call.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class SpeechModeActivity_ViewBinding implements Unbinder {
  private SpeechModeActivity target;

  /**
   * These views are kept only so unbind can detach their click listeners. The top-left one has no
   * matching field on the activity.
   */
  private View topRightView;

  private View switchImageView;

  private View topLeftView;

  public SpeechModeActivity_ViewBinding(final SpeechModeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, quoting the given field name, if the id is missing from the
    // layout or the view is not a TextView.
    target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.top_power_title, "field 'mTopTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_power_right_txt, "field 'mTopRightTv' and method 'onClick'");
    target.mTopRightTv = Utils.castView(view, R.id.top_power_right_txt, "field 'mTopRightTv'", TextView.class);
    topRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.commandLogTv = Utils.findRequiredViewAsType(source, R.id.command_log, "field 'commandLogTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.switch_image, "field 'switchImage' and method 'onClick'");
    target.switchImage = Utils.castView(view, R.id.switch_image, "field 'switchImage'", ImageView.class);
    switchImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tipsLinear = Utils.findRequiredViewAsType(source, R.id.tips_linear, "field 'tipsLinear'", LinearLayout.class);
    // The top-left image is looked up only to attach the click listener and is never stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.top_power_left_image, "method 'onClick'");
    topLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SpeechModeActivity target = this.target;
    // Because target is cleared right after this check, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopTitle = null;
    target.mTopRightTv = null;
    target.commandLogTv = null;
    target.switchImage = null;
    target.tipsLinear = null;

    // Each listener captures the activity as its final target, so removing it drops the view's
    // reference to the activity.
    topRightView.setOnClickListener(null);
    topRightView = null;
    switchImageView.setOnClickListener(null);
    switchImageView = null;
    topLeftView.setOnClickListener(null);
    topLeftView = null;
  }
}
