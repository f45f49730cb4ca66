/*
 * Connects ChatListAdapter.AddItemHolder to its layout: the constructor finds the required
 * add_header_image view in the source view and stores it in the holder, and unbind drops that
 * reference.
 */
package com.jaldano.adulttoy.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class ChatListAdapter$AddItemHolder_ViewBinding implements Unbinder {
  private ChatListAdapter.AddItemHolder target;

  public ChatListAdapter$AddItemHolder_ViewBinding(ChatListAdapter.AddItemHolder target,
      View source) {
    this.target = target;

    target.addHeaderImage = Utils.findRequiredViewAsType(source, R.id.add_header_image, "field 'addHeaderImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChatListAdapter.AddItemHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addHeaderImage = null;
  }
}
