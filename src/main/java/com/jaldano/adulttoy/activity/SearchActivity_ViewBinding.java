/*
 * Connects SearchActivity's annotated fields and click handler to the inflated layout, and undoes
 * that connection later. The constructor looks up each required view by id and assigns it to the
 * activity's field. Clicks on the clear icon and the back image are routed to the activity's
 * onClick through ButterKnife's debouncing listener, and both views are kept so that unbind can
 * detach their listeners. unbind works only once: it clears the target first, so a second call
 * throws.
 */
package com.jaldano.adulttoy.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View deleteImageView;

  private View leftBackImageView;

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.keyEdit = Utils.findRequiredViewAsType(source, R.id.search_key_edit, "field 'keyEdit'", EditText.class);
    // The description names both the field and the method, so a missing id reports both uses of
    // the view. The same view object then serves as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.delete_image, "field 'deleteImage' and method 'onClick'");
    target.deleteImage = Utils.castView(view, R.id.delete_image, "field 'deleteImage'", ImageView.class);
    deleteImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFriendsRecycler = Utils.findRequiredViewAsType(source, R.id.friends_recycler, "field 'mFriendsRecycler'", RecyclerView.class);
    target.noticeLinear = Utils.findRequiredViewAsType(source, R.id.notice_linear, "field 'noticeLinear'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.left_back_image, "method 'onClick'");
    leftBackImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyEdit = null;
    target.deleteImage = null;
    target.mFriendsRecycler = null;
    target.noticeLinear = null;

    deleteImageView.setOnClickListener(null);
    deleteImageView = null;
    leftBackImageView.setOnClickListener(null);
    leftBackImageView = null;
  }
}
