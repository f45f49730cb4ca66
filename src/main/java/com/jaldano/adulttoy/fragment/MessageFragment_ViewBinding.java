/*
 * Connects a MessageFragment to its layout: the constructor stores the tab strip and the view
 * pager in the fragment's fields and sends add-button clicks to the fragment's onClick. unbind
 * clears both fields, detaches the listener and may run only once.
 */
package com.jaldano.adulttoy.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.flyco.tablayout.SlidingTabLayout;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  private View addContactView;

  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablayout'", SlidingTabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewpager'", ViewPager.class);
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
    MessageFragment target = this.target;
    // A second unbind throws instead of failing on the already cleared button view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mViewpager = null;

    addContactView.setOnClickListener(null);
    addContactView = null;
  }
}
