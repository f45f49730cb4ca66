/*
 * Looks up the six views of FriendsApplyAdapter.ItemViewHolder in its row view: avatar, name, the
 * container holding the refuse and agree buttons, those two buttons and a result label. unbind
 * nulls all six and the stored target; because target is cleared first, a second unbind throws
 * IllegalStateException.
 */
package com.jaldano.adulttoy.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.CircleImageView;

public class FriendsApplyAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private FriendsApplyAdapter.ItemViewHolder target;

  public FriendsApplyAdapter$ItemViewHolder_ViewBinding(FriendsApplyAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of another class makes construction throw.
    target.headImageView = Utils.findRequiredViewAsType(source, R.id.head_circle_image, "field 'headImageView'", CircleImageView.class);
    target.friendNameTv = Utils.findRequiredViewAsType(source, R.id.friend_name_tv, "field 'friendNameTv'", TextView.class);
    target.dealLinear = Utils.findRequiredViewAsType(source, R.id.deal_linear, "field 'dealLinear'", LinearLayout.class);
    target.refuseFriendTv = Utils.findRequiredViewAsType(source, R.id.refuse_friend_tv, "field 'refuseFriendTv'", TextView.class);
    target.agreeFriendTv = Utils.findRequiredViewAsType(source, R.id.agree_friend_tv, "field 'agreeFriendTv'", TextView.class);
    target.dealTypeTv = Utils.findRequiredViewAsType(source, R.id.deal_type_tv, "field 'dealTypeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FriendsApplyAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here is what marks the binding as released.
    this.target = null;

    target.headImageView = null;
    target.friendNameTv = null;
    target.dealLinear = null;
    target.refuseFriendTv = null;
    target.agreeFriendTv = null;
    target.dealTypeTv = null;
  }
}
