/*
 * Connects PowerModeFragment's slider, value text, no-device frame and control layout fields to
 * views in a tree. It sends clicks on switch_image, up_image and down_image to the fragment's
 * single onClick, which branches on the view id. Every lookup is required, so a missing id makes
 * the constructor throw. unbind nulls target first, so a second call throws IllegalStateException.
 * It then clears the four fields and removes the three click listeners.
 */
package com.jaldano.adulttoy.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.TouchProgressView;

public class PowerModeFragment_ViewBinding implements Unbinder {
  private PowerModeFragment target;

  /**
   * The three click views are held only so unbind can remove their listeners, since the fragment
   * has no fields for them.
   */
  private View viewSwitchImage;

  private View viewUpImage;

  private View viewDownImage;

  public PowerModeFragment_ViewBinding(final PowerModeFragment target, View source) {
    this.target = target;

    View view;
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", TouchProgressView.class);
    target.mPowerValue = Utils.findRequiredViewAsType(source, R.id.power_value, "field 'mPowerValue'", TextView.class);
    target.noDeviceFrame = Utils.findRequiredViewAsType(source, R.id.no_devices_frame, "field 'noDeviceFrame'", FrameLayout.class);
    target.mPowerLinear = Utils.findRequiredViewAsType(source, R.id.power_linear, "field 'mPowerLinear'", LinearLayout.class);
    // The description string goes into the exception message if switch_image is missing.
    view = Utils.findRequiredView(source, R.id.switch_image, "method 'onClick'");
    viewSwitchImage = view;
    // All three listeners call the same onClick, and the debouncing drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.up_image, "method 'onClick'");
    viewUpImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_image, "method 'onClick'");
    viewDownImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PowerModeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.mPowerValue = null;
    target.noDeviceFrame = null;
    target.mPowerLinear = null;

    // Removing each listener drops the anonymous listener's reference to the fragment before the
    // view reference is cleared.
    viewSwitchImage.setOnClickListener(null);
    viewSwitchImage = null;
    viewUpImage.setOnClickListener(null);
    viewUpImage = null;
    viewDownImage.setOnClickListener(null);
    viewDownImage = null;
  }
}
