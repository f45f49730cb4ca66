/*
 * Connects MessageListFragment to its layout: the constructor finds the recycler, the empty view
 * and the fans row and stores them in the fragment's fields. It also routes clicks from five rows
 * to the fragment's onClick. unbind reverses all of this and may run only once.
 */
package com.jaldano.adulttoy.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class MessageListFragment_ViewBinding implements Unbinder {
  private MessageListFragment target;

  private View fansLinearView;

  private View friendLinearView;

  private View speechLinearView;

  private View focusLinearView;

  private View addContactView;

  public MessageListFragment_ViewBinding(final MessageListFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view is not of the given type. The quoted
    // text names the field in that error.
    target.mContactRecycler = Utils.findRequiredViewAsType(source, R.id.contact_recycler, "field 'mContactRecycler'", RecyclerView.class);
    target.emptyLinear = Utils.findRequiredViewAsType(source, R.id.empty_linear, "field 'emptyLinear'", LinearLayout.class);
    // The fans row is both a bound field and a click source, so it is fetched once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.fans_linear, "field 'fansLinear' and method 'onClick'");
    target.fansLinear = Utils.castView(view, R.id.fans_linear, "field 'fansLinear'", LinearLayout.class);
    fansLinearView = view;
    // Each click listener goes through DebouncingOnClickListener, which ignores further clicks
    // until the one being handled has finished posting, so a double tap starts one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The other four rows are click-only: their views are kept just so unbind can detach the
    // listeners.
    view = Utils.findRequiredView(source, R.id.focus_linear, "method 'onClick'");
    focusLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_linear, "method 'onClick'");
    friendLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.speech_linear, "method 'onClick'");
    speechLinearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_contact, "method 'onClick'");
    addContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MessageListFragment target = this.target;
    // Nulling target on the first call makes a second call to unbind fail here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactRecycler = null;
    target.emptyLinear = null;
    target.fansLinear = null;

    // Listeners are removed so the views no longer hold the anonymous listeners that reference the
    // fragment.
    fansLinearView.setOnClickListener(null);
    fansLinearView = null;
    focusLinearView.setOnClickListener(null);
    focusLinearView = null;
    friendLinearView.setOnClickListener(null);
    friendLinearView = null;
    speechLinearView.setOnClickListener(null);
    speechLinearView = null;
    addContactView.setOnClickListener(null);
    addContactView = null;
  }
}
