/*
 * Wires FriendSearchAdapter.ItemViewHolder to the avatar, name and section-title views of its row
 * and drops them in unbind. The constructor keeps the holder as target; unbind clears target
 * before the fields, so calling it twice throws.
 */
package com.jaldano.adulttoy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class FriendSearchAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private FriendSearchAdapter.ItemViewHolder target;

  public FriendSearchAdapter$ItemViewHolder_ViewBinding(FriendSearchAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view is not of the given class.
    target.headView = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headView'", ImageView.class);
    target.contactNameTv = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactNameTv'", TextView.class);
    target.itemTopTitle = Utils.findRequiredViewAsType(source, R.id.item_top_title, "field 'itemTopTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendSearchAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.contactNameTv = null;
    target.itemTopTitle = null;
  }
}
