/*
 * Connects ProfileModeFragment to its inflated layout. The constructor finds the nine tile
 * containers, routes their clicks to target.onClick, and then collects the nine images and nine
 * labels into the fragment's two lists in mode order. Each lookup uses a required-view helper, so
 * a layout missing any id fails at bind time. The containers are kept in fields so unbind can
 * detach their listeners. unbind reverses all of this once and throws on a second call.
 */
package com.jaldano.adulttoy.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class ProfileModeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and checked there as the marker that the bindings are still live.
   */
  private ProfileModeFragment target;

  /**
   * Kept only so unbind can remove the listener; the eight fields below serve the same purpose for
   * tiles 2 to 9.
   */
  private View mode1LinearView;

  private View mode2LinearView;

  private View mode3LinearView;

  private View mode4LinearView;

  private View mode5LinearView;

  private View mode6LinearView;

  private View mode7LinearView;

  private View mode8LinearView;

  private View mode9LinearView;

  public ProfileModeFragment_ViewBinding(final ProfileModeFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the error raised when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.mode_1_linear, "method 'onClick'");
    mode1LinearView = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    // Same wiring as tile 1; tiles 3 to 9 below repeat it with their own ids.
    view = Utils.findRequiredView(source, R.id.mode_2_linear, "method 'onClick'");
    mode2LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_3_linear, "method 'onClick'");
    mode3LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_4_linear, "method 'onClick'");
    mode4LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_5_linear, "method 'onClick'");
    mode5LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_6_linear, "method 'onClick'");
    mode6LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_7_linear, "method 'onClick'");
    mode7LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_8_linear, "method 'onClick'");
    mode8LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_9_linear, "method 'onClick'");
    mode9LinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Argument order fixes list order: index 0 is mode_1_image, which matches the fragment's
    // position - 1 lookups.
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
    // Labels follow the same order, so modeTvList.get(k) and modeImageList.get(k) belong to the
    // same tile.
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
    ProfileModeFragment target = this.target;
    // A second unbind is rejected here instead of reaching fields that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind fail at the check above.
    this.target = null;

    // After this the fragment's lists are null, so updateModeViews or stopMode would throw
    // NullPointerException if called.
    target.modeImageList = null;
    target.modeTvList = null;

    // Detaching each listener keeps clicks from reaching a fragment whose bindings are gone.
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
    mode9LinearView.setOnClickListener(null);
    mode9LinearView = null;
  }
}
