/*
 * Connects a DeviceScanActivity layout to the activity through ButterKnife. The constructor looks
 * up each view by id, stores it in the activity's package-private fields, and sends all five
 * clickable views to the single target.onClick. The activity's switch on the view id tells them
 * apart. unbind() reverses this, nulling the fields and detaching every listener. A second call
 * throws.
 */
package com.jaldano.adulttoy.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.RadarView;

public class DeviceScanActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); null marks the bindings as already cleared.
   */
  private DeviceScanActivity target;

  /**
   * Private view references exist only so unbind() can detach each click listener.
   */
  private View topPowerLeftImageView;

  private View topPowerRightTxtView;

  private View startScanView;

  private View scanImageView;

  private View moreToyView;

  /**
   * Every id below must be present in source. findRequiredView fails with the quoted description
   * in its message if one is missing.
   */
  public DeviceScanActivity_ViewBinding(final DeviceScanActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.top_power_left_image, "field 'topLeftImage' and method 'onClick'");
    target.topLeftImage = Utils.castView(view, R.id.top_power_left_image, "field 'topLeftImage'", ImageView.class);
    topPowerLeftImageView = view;
    // The debouncing listener drops rapid repeat clicks, then forwards the view so onClick can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click handler are only cast and stored.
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
    target.scanResultTv = Utils.findRequiredViewAsType(source, R.id.scan_result_tv, "field 'scanResultTv'", TextView.class);
    target.mScanRecycler = Utils.findRequiredViewAsType(source, R.id.scan_recycler, "field 'mScanRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.start_scan_tv, "field 'startScanTv' and method 'onClick'");
    target.startScanTv = Utils.castView(view, R.id.start_scan_tv, "field 'startScanTv'", TextView.class);
    startScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRadarView = Utils.findRequiredViewAsType(source, R.id.radar_view, "field 'mRadarView'", RadarView.class);
    target.noDeviceTv = Utils.findRequiredViewAsType(source, R.id.scan_no_device_tv, "field 'noDeviceTv'", TextView.class);
    target.noticeLinear = Utils.findRequiredViewAsType(source, R.id.notice_tips, "field 'noticeLinear'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.more_toy_click, "field 'moreToyTv' and method 'onClick'");
    target.moreToyTv = Utils.castView(view, R.id.more_toy_click, "field 'moreToyTv'", TextView.class);
    moreToyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The radar image has a click handler but no field, so only scanImageView keeps hold of it.
    view = Utils.findRequiredView(source, R.id.scan_image, "method 'onClick'");
    scanImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceScanActivity target = this.target;
    // Guards against a double unbind by throwing when target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLeftImage = null;
    target.topTitle = null;
    target.topRightTv = null;
    target.scanResultTv = null;
    target.mScanRecycler = null;
    target.startScanTv = null;
    target.mRadarView = null;
    target.noDeviceTv = null;
    target.noticeLinear = null;
    target.moreToyTv = null;

    // Detaches all five listeners. Without this, a later click could reach an activity whose
    // fields are null.
    topPowerLeftImageView.setOnClickListener(null);
    topPowerLeftImageView = null;
    topPowerRightTxtView.setOnClickListener(null);
    topPowerRightTxtView = null;
    startScanView.setOnClickListener(null);
    startScanView = null;
    moreToyView.setOnClickListener(null);
    moreToyView = null;
    scanImageView.setOnClickListener(null);
    scanImageView = null;
  }
}
