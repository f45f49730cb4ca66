/*
 * Fills the three view fields of ChatListAdapter.ItemViewHolder from its row view and clears them
 * on unbind. The holder is kept as target until unbind, which nulls target before the fields, so a
 * repeated call fails instead of clearing twice.
 */
package com.jaldano.adulttoy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class ChatListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ChatListAdapter.ItemViewHolder target;

  public ChatListAdapter$ItemViewHolder_ViewBinding(ChatListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or its view is of another class, so the
    // row layout must hold all three views.
    target.headView = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headView'", ImageView.class);
    target.contactNameTv = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactNameTv'", TextView.class);
    target.itemTopTitle = Utils.findRequiredViewAsType(source, R.id.item_top_title, "field 'itemTopTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatListAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.contactNameTv = null;
    target.itemTopTitle = null;
  }
}
