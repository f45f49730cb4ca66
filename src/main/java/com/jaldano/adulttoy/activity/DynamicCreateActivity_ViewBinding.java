/*
 * Connects DynamicCreateActivity to its layout. The constructor looks up each required view in the
 * given root view, stores it in the activity's fields, and attaches debounced click listeners that
 * all forward to the activity's single onClick. The three clickable views are kept here so that
 * unbind can detach their listeners. unbind clears the activity's fields and may run only once per
 * binding.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.jaldano.adulttoy.R;

public class DynamicCreateActivity_ViewBinding implements Unbinder {
  private DynamicCreateActivity target;

  /**
   * Kept only so that unbind can remove its listener.
   */
  private View topLeftImageView;

  private View topRightTxtView;

  private View themeLinearView;

  public DynamicCreateActivity_ViewBinding(final DynamicCreateActivity target, View source) {
    this.target = target;

    View view;
    target.mTopTitleTv = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTopTitleTv'", TextView.class);
    // The Post text is both a field and a click target, so it is looked up once, cast for the
    // field, and kept as the owner of the listener.
    view = Utils.findRequiredView(source, R.id.top_right_txt, "field 'mTopRightTv' and method 'onClick'");
    target.mTopRightTv = Utils.castView(view, R.id.top_right_txt, "field 'mTopRightTv'", TextView.class);
    topRightTxtView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after an earlier one, which
    // limits repeated taps on Post.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ninePhotoLayout = Utils.findRequiredViewAsType(source, R.id.nine_photo_layout, "field 'ninePhotoLayout'", BGASortableNinePhotoLayout.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.content_edit, "field 'contentEdit'", EditText.class);
    target.themeTv = Utils.findRequiredViewAsType(source, R.id.theme_tv, "field 'themeTv'", TextView.class);
    target.maxInputTv = Utils.findRequiredViewAsType(source, R.id.max_input_tv, "field 'maxInputTv'", TextView.class);
    // The back arrow is bound only for clicks, so no field on the activity is set for it.
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
    topLeftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.theme_linear, "method 'onClick'");
    themeLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DynamicCreateActivity target = this.target;
    // A second unbind fails at once instead of acting on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopTitleTv = null;
    target.mTopRightTv = null;
    target.ninePhotoLayout = null;
    target.contentEdit = null;
    target.themeTv = null;
    target.maxInputTv = null;

    // Listeners are removed as well as the references, so these views no longer call into the
    // activity.
    topRightTxtView.setOnClickListener(null);
    topRightTxtView = null;
    topLeftImageView.setOnClickListener(null);
    topLeftImageView = null;
    themeLinearView.setOnClickListener(null);
    themeLinearView = null;
  }
}
