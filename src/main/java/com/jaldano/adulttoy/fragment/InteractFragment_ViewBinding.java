/*
 * Connects an InteractFragment to its layout: the constructor stores the sort side bar, the
 * contact recycler and the letter pop-up text view in the fragment's fields and sends taps on the
 * search icon to the fragment's onClick. unbind clears those fields and the listener and may run
 * only once.
 */
package com.jaldano.adulttoy.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.LatterSortLayout;

public class InteractFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a second unbind is detected and rejected.
   */
  private InteractFragment target;

  private View searchImageView;

  public InteractFragment_ViewBinding(final InteractFragment target, View source) {
    this.target = target;

    View view;
    target.mSortLayout = Utils.findRequiredViewAsType(source, R.id.contacts_sort_layout, "field 'mSortLayout'", LatterSortLayout.class);
    target.mContactRecycler = Utils.findRequiredViewAsType(source, R.id.contacts_recycler, "field 'mContactRecycler'", RecyclerView.class);
    target.contactShortTv = Utils.findRequiredViewAsType(source, R.id.contact_short_tv, "field 'contactShortTv'", TextView.class);
    // Kept in a field only so unbind can remove its listener; the lookup throws if the layout
    // lacks the icon.
    view = Utils.findRequiredView(source, R.id.search_image, "method 'onClick'");
    searchImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InteractFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSortLayout = null;
    target.mContactRecycler = null;
    target.contactShortTv = null;

    searchImageView.setOnClickListener(null);
    searchImageView = null;
  }
}
