/*
 * Connects an InteractActivity to its inflated layout. The constructor looks up views by resource
 * id, stores eighteen of them (two as nine-element lists) in the activity's fields, and puts a
 * separate debouncing listener on each of fourteen views, all forwarding to target.onClick. The
 * click views are also kept in this binder's own fields so unbind can later detach their
 * listeners. A missing id makes construction throw, and unbind may run only once, leaving the
 * activity's bound fields null.
 */
package com.jaldano.adulttoy.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.CircleImageView;
import com.jaldano.adulttoy.widget.TouchProgressView;

/**
 * Holds the activity only between construction and unbind; a null target marks the binding as
 * already cleared.
 */
public class InteractActivity_ViewBinding implements Unbinder {
  private InteractActivity target;

  /**
   * Views that received a click listener, kept only so unbind can remove it; of these, only
   * topRightConnect is also stored in the activity.
   */
  private View topRightConnectView;

  private View mode1LinearView;

  private View mode2LinearView;

  private View mode3LinearView;

  private View mode4LinearView;

  private View mode5LinearView;

  private View mode6LinearView;

  private View mode7LinearView;

  private View mode8LinearView;

  private View topLeftImageView;

  private View mode9LinearView;

  private View switchImageView;

  private View upImageView;

  private View downImageView;

  /**
   * Every lookup is required: the Utils find calls throw, citing the field or method named in
   * their description string, when source lacks the id, so a layout that drops any of these ids
   * breaks construction.
   */
  public InteractActivity_ViewBinding(final InteractActivity target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.topPowerTitle = Utils.findRequiredViewAsType(source, R.id.top_power_title, "field 'topPowerTitle'", TextView.class);
    target.mRightHead = Utils.findRequiredViewAsType(source, R.id.right_head_image, "field 'mRightHead'", CircleImageView.class);
    target.mLeftHead = Utils.findRequiredViewAsType(source, R.id.left_head_image, "field 'mLeftHead'", CircleImageView.class);
    target.rightNameTv = Utils.findRequiredViewAsType(source, R.id.right_name, "field 'rightNameTv'", TextView.class);
    target.leftNameTv = Utils.findRequiredViewAsType(source, R.id.left_name, "field 'leftNameTv'", TextView.class);
    target.rightConnectStatusTv = Utils.findRequiredViewAsType(source, R.id.right_connect_status, "field 'rightConnectStatusTv'", TextView.class);
    target.leftConnectStatusTv = Utils.findRequiredViewAsType(source, R.id.left_connect_status, "field 'leftConnectStatusTv'", TextView.class);
    target.classicLinear = Utils.findRequiredViewAsType(source, R.id.classic_linear, "field 'classicLinear'", LinearLayout.class);
    target.powerLinear = Utils.findRequiredViewAsType(source, R.id.power_linear, "field 'powerLinear'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", TouchProgressView.class);
    target.mPowerValue = Utils.findRequiredViewAsType(source, R.id.power_value, "field 'mPowerValue'", TextView.class);
    // This view is both a field and a click target, so it is found once as a plain View for the
    // listener and then cast to ImageView for the field; castView fails if the layout element is
    // not an ImageView.
    view = Utils.findRequiredView(source, R.id.top_power_right_connect, "field 'topRightConnect' and method 'onClick'");
    target.topRightConnect = Utils.castView(view, R.id.top_power_right_connect, "field 'topRightConnect'", ImageView.class);
    topRightConnectView = view;
    // Each anonymous listener captures the final target parameter, which is why unbind has to
    // detach these listeners; otherwise the views would keep the activity reachable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the Chronometer's reference is stored here; nothing in this binder starts or configures
    // it.
    target.mTimeCh = Utils.findRequiredViewAsType(source, R.id.time_ch, "field 'mTimeCh'", Chronometer.class);
    target.emptyFrame = Utils.findRequiredViewAsType(source, R.id.power_empty_frame, "field 'emptyFrame'", FrameLayout.class);
    target.powerControlLinear = Utils.findRequiredViewAsType(source, R.id.power_control_linear, "field 'powerControlLinear'", LinearLayout.class);
    // The nine mode rows and the other click views all forward to the same target.onClick, so the
    // activity can tell them apart only through the View argument it receives.
    view = Utils.findRequiredView(source, R.id.mode_1_linear, "method 'onClick'");
    mode1LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_2_linear, "method 'onClick'");
    mode2LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_3_linear, "method 'onClick'");
    mode3LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_4_linear, "method 'onClick'");
    mode4LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_5_linear, "method 'onClick'");
    mode5LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_6_linear, "method 'onClick'");
    mode6LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_7_linear, "method 'onClick'");
    mode7LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_8_linear, "method 'onClick'");
    mode8LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The field topLeftImageView holds the view with id top_power_left_image.
    view = Utils.findRequiredView(source, R.id.top_power_left_image, "method 'onClick'");
    topLeftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_9_linear, "method 'onClick'");
    mode9LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The switch, up and down images get their own listeners too, yet call the same onClick as the
    // mode rows.
    view = Utils.findRequiredView(source, R.id.switch_image, "method 'onClick'");
    switchImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.up_image, "method 'onClick'");
    upImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_image, "method 'onClick'");
    downImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The order of ids fixes list positions: index 0 is mode_1_image and index 8 is mode_9_image,
    // so mode number n sits at index n - 1, for example mode 4 at index 3. Keeping nine entries in
    // this order keeps that mapping.
    target.modeImageList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.mode_1_image, "field 'modeImageList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_2_image, "field 'modeImageList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_3_image, "field 'modeImageList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_4_image, "field 'modeImageList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_5_image, "field 'modeImageList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_6_image, "field 'modeImageList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_7_image, "field 'modeImageList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_8_image, "field 'modeImageList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_9_image, "field 'modeImageList'", ImageView.class));
    // Built in the same order as modeImageList, so one index addresses both a mode's image and its
    // label.
    target.modeTvList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.mode_1_tv, "field 'modeTvList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_2_tv, "field 'modeTvList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_3_tv, "field 'modeTvList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_4_tv, "field 'modeTvList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_5_tv, "field 'modeTvList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_6_tv, "field 'modeTvList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_7_tv, "field 'modeTvList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_8_tv, "field 'modeTvList'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.mode_9_tv, "field 'modeTvList'", TextView.class));
  }

  @Override
  public void unbind() {
    InteractActivity target = this.target;
    // The target is read into a local and this.target nulled before anything else, so a second
    // call fails fast here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from holding views after unbind; any later read of
    // them in the activity gets null.
    target.mTabLayout = null;
    target.topPowerTitle = null;
    target.mRightHead = null;
    target.mLeftHead = null;
    target.rightNameTv = null;
    target.leftNameTv = null;
    target.rightConnectStatusTv = null;
    target.leftConnectStatusTv = null;
    target.classicLinear = null;
    target.powerLinear = null;
    target.mProgressBar = null;
    target.mPowerValue = null;
    target.topRightConnect = null;
    target.mTimeCh = null;
    target.emptyFrame = null;
    target.powerControlLinear = null;
    // The lists are dropped as whole references; the views inside them are left untouched.
    target.modeImageList = null;
    target.modeTvList = null;

    // Each listener is removed before the binder drops its view, breaking the view-to-activity
    // link through the captured target; nulling the binder's own field then leaves it holding no
    // views either.
    topRightConnectView.setOnClickListener(null);
    topRightConnectView = null;
    mode1LinearView.setOnClickListener(null);
    mode1LinearView = null;
    mode2LinearView.setOnClickListener(null);
    mode2LinearView = null;
    mode3LinearView.setOnClickListener(null);
    mode3LinearView = null;
    mode4LinearView.setOnClickListener(null);
    mode4LinearView = null;
    mode5LinearView.setOnClickListener(null);
    mode5LinearView = null;
    mode6LinearView.setOnClickListener(null);
    mode6LinearView = null;
    mode7LinearView.setOnClickListener(null);
    mode7LinearView = null;
    mode8LinearView.setOnClickListener(null);
    mode8LinearView = null;
    topLeftImageView.setOnClickListener(null);
    topLeftImageView = null;
    mode9LinearView.setOnClickListener(null);
    mode9LinearView = null;
    switchImageView.setOnClickListener(null);
    switchImageView = null;
    upImageView.setOnClickListener(null);
    upImageView = null;
    downImageView.setOnClickListener(null);
    downImageView = null;
  }
}
