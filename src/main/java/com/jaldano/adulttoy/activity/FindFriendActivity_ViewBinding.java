/*
 * Connects a FindFriendActivity to its inflated layout. The constructor looks up each required
 * view under source, stores five of them in the activity's fields, and hooks three clickable views
 * to the activity's single onClick: the delete image, the top-left image and the search button.
 * unbind reverses this and can run only once, after which the activity's view fields are null.
 */
package com.jaldano.adulttoy.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class FindFriendActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private FindFriendActivity target;

  private View deleteImageView;

  private View topLeftImageView;

  private View searchBtnView;

  public FindFriendActivity_ViewBinding(final FindFriendActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes the lookup throw, and the quoted field
    // description goes into the message.
    target.noticeLinear = Utils.findRequiredViewAsType(source, R.id.notice_linear, "field 'noticeLinear'", LinearLayout.class);
    target.resultRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_result_recycler, "field 'resultRecyclerView'", RecyclerView.class);
    target.keyEdit = Utils.findRequiredViewAsType(source, R.id.search_key_edit, "field 'keyEdit'", EditText.class);
    // This view is both the deleteImage field and a click source, so it is fetched once and then
    // cast. The view is also kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.delete_image, "field 'deleteImage' and method 'onClick'");
    target.deleteImage = Utils.castView(view, R.id.delete_image, "field 'deleteImage'", ImageView.class);
    deleteImageView = view;
    // The debouncing listener drops a rapid repeat tap, so onClick is not run twice for one quick
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    // Only the click is bound here; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
    topLeftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_btn, "method 'onClick'");
    searchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FindFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeLinear = null;
    target.resultRecyclerView = null;
    target.keyEdit = null;
    target.deleteImage = null;
    target.topTitle = null;

    // Detaching the listeners drops the references from these views back to the activity.
    deleteImageView.setOnClickListener(null);
    deleteImageView = null;
    topLeftImageView.setOnClickListener(null);
    topLeftImageView = null;
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;
  }
}
