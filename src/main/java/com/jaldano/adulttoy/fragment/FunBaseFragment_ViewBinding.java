/*
 * Connects a FunBaseFragment to its inflated layout. The constructor looks up the fun_tablayout
 * and fun_view_pager views by id and stores them in the fragment's fields; unbind sets them back
 * to null, and calling unbind a second time throws because target is already null.
 */
package com.jaldano.adulttoy.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.NoScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;

public class FunBaseFragment_ViewBinding implements Unbinder {
  private FunBaseFragment target;

  public FunBaseFragment_ViewBinding(FunBaseFragment target, View source) {
    this.target = target;

    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.fun_tablayout, "field 'mTablayout'", SlidingTabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.fun_view_pager, "field 'mViewpager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    FunBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mViewpager = null;
  }
}
