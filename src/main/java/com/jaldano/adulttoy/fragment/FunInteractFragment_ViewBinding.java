/*
 * Wires a FunInteractFragment to its layout: the constructor looks up a recycler, a text view and
 * an edit field by id and stores them in the fragment's fields. It then routes clicks on three
 * buttons to the fragment's single onClick. unbind reverses all of this. The button views are kept
 * here rather than in the fragment so unbind can detach their listeners, and unbind may run only
 * once, after the constructor.
 */
package com.jaldano.adulttoy.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class FunInteractFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind; a second unbind finds it null and throws.
   */
  private FunInteractFragment target;

  private View copyBtnView;

  private View inviteSureBtnView;

  private View inviteDownloadBtnView;

  public FunInteractFragment_ViewBinding(final FunInteractFragment target, View source) {
    this.target = target;

    View view;
    target.bindRecyclerView = Utils.findRequiredViewAsType(source, R.id.bind_recycler, "field 'bindRecyclerView'", RecyclerView.class);
    target.myInviteCodeTv = Utils.findRequiredViewAsType(source, R.id.my_invite_code, "field 'myInviteCodeTv'", TextView.class);
    target.inviteEdit = Utils.findRequiredViewAsType(source, R.id.invite_edit, "field 'inviteEdit'", EditText.class);
    // Each required lookup throws if the id is missing from source, and the quoted text names the
    // field or method in that error. Every listener is a debouncing one, which filters out rapid
    // repeat taps before they reach onClick.
    view = Utils.findRequiredView(source, R.id.copy_btn, "method 'onClick'");
    copyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_sure_btn, "method 'onClick'");
    inviteSureBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invite_download_btn, "method 'onClick'");
    inviteDownloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FunInteractFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindRecyclerView = null;
    target.myInviteCodeTv = null;
    target.inviteEdit = null;

    // Removing each listener drops the anonymous class's reference to the fragment, so the views
    // stop holding it.
    copyBtnView.setOnClickListener(null);
    copyBtnView = null;
    inviteSureBtnView.setOnClickListener(null);
    inviteSureBtnView = null;
    inviteDownloadBtnView.setOnClickListener(null);
    inviteDownloadBtnView = null;
  }
}
