/*
 * Binds the four row views of FriendListAdapter.ItemViewHolder, including a CircleImageView
 * avatar, from the row view, and nulls them again in unbind. The target reference serves as the
 * bound flag: unbind clears it before the fields, so the call works only once.
 */
package com.jaldano.adulttoy.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.CircleImageView;

public class FriendListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private FriendListAdapter.ItemViewHolder target;

  public FriendListAdapter$ItemViewHolder_ViewBinding(FriendListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or its view has the wrong class, so the
    // row layout must contain all four.
    target.headImageView = Utils.findRequiredViewAsType(source, R.id.head_circle_image, "field 'headImageView'", CircleImageView.class);
    target.friendNameTv = Utils.findRequiredViewAsType(source, R.id.friend_name_tv, "field 'friendNameTv'", TextView.class);
    target.addFriendTv = Utils.findRequiredViewAsType(source, R.id.add_friend_tv, "field 'addFriendTv'", TextView.class);
    target.micoIdTv = Utils.findRequiredViewAsType(source, R.id.mico_id_tv, "field 'micoIdTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImageView = null;
    target.friendNameTv = null;
    target.addFriendTv = null;
    target.micoIdTv = null;
  }
}
