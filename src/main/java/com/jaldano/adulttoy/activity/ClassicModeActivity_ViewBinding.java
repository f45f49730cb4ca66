/*
 * Connects the views of a ClassicModeActivity layout to the activity's fields through ButterKnife
 * and routes their clicks to target.onClick. The constructor looks up each view by id, casts it,
 * and stores it in the activity. For each of the three clickable views it also keeps a private
 * reference. unbind() later uses those references to detach the listeners and clear the activity's
 * fields, so the two calls form a strict pair.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * @Description: 经典模式
 */
public class ClassicModeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() uses null here to detect a second call.
   */
  private ClassicModeActivity target;

  /**
   * Kept only so unbind() can remove the click listener; the activity gets the same view through
   * topLeftImage.
   */
  private View topPowerLeftImageView;

  private View topPowerRightTxtView;

  private View connectStatusView;

  /**
   * The source view must contain every id below. findRequiredView fails with the quoted
   * description in its message if one is absent, so a missing view surfaces here instead of as a
   * later null field.
   */
  public ClassicModeActivity_ViewBinding(final ClassicModeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.top_power_left_image, "field 'topLeftImage' and method 'onClick'");
    target.topLeftImage = Utils.castView(view, R.id.top_power_left_image, "field 'topLeftImage'", ImageView.class);
    topPowerLeftImageView = view;
    // Every clickable view gets its own DebouncingOnClickListener, which filters rapid repeat
    // clicks before calling the one shared target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The title and the tab and pager views are only assigned to fields, with no listener, so
    // unbind() just nulls them.
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_power_title, "field 'topTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_power_right_txt, "field 'topRightTv' and method 'onClick'");
    target.topRightTv = Utils.castView(view, R.id.top_power_right_txt, "field 'topRightTv'", TextView.class);
    topPowerRightTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tablayout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewpager'", NoScrollViewPager.class);
    target.connectDeviceNameTv = Utils.findRequiredViewAsType(source, R.id.connect_device_name, "field 'connectDeviceNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.connect_status, "field 'connectStatusTv' and method 'onClick'");
    target.connectStatusTv = Utils.castView(view, R.id.connect_status, "field 'connectStatusTv'", TextView.class);
    connectStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears the fields before the listeners. After this, a click on a still-attached view cannot
   * reach the activity.
   */
  @Override
  public void unbind() {
    ClassicModeActivity target = this.target;
    // A second unbind() finds target already null and throws, instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLeftImage = null;
    target.topTitle = null;
    target.topRightTv = null;
    target.mSlidingTabLayout = null;
    target.mViewpager = null;
    target.connectDeviceNameTv = null;
    target.connectStatusTv = null;

    topPowerLeftImageView.setOnClickListener(null);
    topPowerLeftImageView = null;
    topPowerRightTxtView.setOnClickListener(null);
    topPowerRightTxtView = null;
    connectStatusView.setOnClickListener(null);
    connectStatusView = null;
  }
}
