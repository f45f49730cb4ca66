/*
 * Connects the four view fields of SessionListAdapter.ItemViewHolder to the views in a row and
 * clears them again on unbind. The constructor looks up each view by id and checks its type,
 * throwing with the field name in the message if a view is absent or of the wrong class.
 */
package com.jaldano.adulttoy.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.CircleImageView;

public class SessionListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SessionListAdapter.ItemViewHolder target;

  public SessionListAdapter$ItemViewHolder_ViewBinding(SessionListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.headImageView = Utils.findRequiredViewAsType(source, R.id.head_circle_image, "field 'headImageView'", CircleImageView.class);
    target.contactNameTv = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contactNameTv'", TextView.class);
    target.messageTimeTv = Utils.findRequiredViewAsType(source, R.id.message_time, "field 'messageTimeTv'", TextView.class);
    target.shortMessageTv = Utils.findRequiredViewAsType(source, R.id.short_message, "field 'shortMessageTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SessionListAdapter.ItemViewHolder target = this.target;
    // unbind may run only once: the first call nulls target, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImageView = null;
    target.contactNameTv = null;
    target.messageTimeTv = null;
    target.shortMessageTv = null;
  }
}
