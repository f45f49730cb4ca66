/*
 * Wires InteractChatActivity's view fields and click handlers to a given view tree. The
 * constructor looks up each required view by id and stores it in the activity. The send button,
 * interact row, voice row and back image forward clicks to onViewClicked through debouncing
 * listeners. Those four views are kept in fields so that unbind, which may run only once, can
 * detach their listeners and clear every field.
 */
package com.jaldano.adulttoy.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.RecordButton;
import com.jaldano.adulttoy.widget.StateButton;

public class InteractChatActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as released.
   */
  private InteractChatActivity target;

  /**
   * Views that carry listeners, kept so unbind can remove them.
   */
  private View viewBtnSend;
  private View viewRlInteract;
  private View viewRlVoice;
  private View viewTopLeftImage;

  public InteractChatActivity_ViewBinding(final InteractChatActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or has another type. The
    // quoted text names the field in that error.
    target.mTopTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'mTopTitle'", TextView.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'mLlContent'", LinearLayout.class);
    target.mRvChat = Utils.findRequiredViewAsType(source, R.id.rv_chat_list, "field 'mRvChat'", RecyclerView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    target.mRlBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mRlBottomLayout'", RelativeLayout.class);
    target.mIvAdd = Utils.findRequiredViewAsType(source, R.id.ivAdd, "field 'mIvAdd'", ImageView.class);
    target.mIvEmo = Utils.findRequiredViewAsType(source, R.id.ivEmo, "field 'mIvEmo'", ImageView.class);
    // btn_send is both a field and a click target, so it is found once, cast, and reused for the
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'mBtnSend' and method 'onViewClicked'");
    target.mBtnSend = Utils.castView(view, R.id.btn_send, "field 'mBtnSend'", StateButton.class);
    viewBtnSend = view;
    // The debouncing listener drops rapid repeated clicks, so one tap sends once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvAudio = Utils.findRequiredViewAsType(source, R.id.ivAudio, "field 'mIvAudio'", ImageView.class);
    target.mBtnAudio = Utils.findRequiredViewAsType(source, R.id.btnAudio, "field 'mBtnAudio'", RecordButton.class);
    target.mLlEmotion = Utils.findRequiredViewAsType(source, R.id.rlEmotion, "field 'mLlEmotion'", LinearLayout.class);
    target.mLlAdd = Utils.findRequiredViewAsType(source, R.id.llAdd, "field 'mLlAdd'", LinearLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_chat, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);

    // These three ids get a click listener only and no activity field.
    view = Utils.findRequiredView(source, R.id.rlInteract, "method 'onViewClicked'");
    viewRlInteract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlVoice, "method 'onViewClicked'");
    viewRlVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onViewClicked'");
    viewTopLeftImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
          target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    InteractChatActivity target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Leaves the activity holding no views after unbind.
    target.mTopTitle = null;
    target.mLlContent = null;
    target.mRvChat = null;
    target.mEtContent = null;
    target.mRlBottomLayout = null;
    target.mIvAdd = null;
    target.mIvEmo = null;
    target.mBtnSend = null;
    target.mIvAudio = null;
    target.mBtnAudio = null;
    target.mLlEmotion = null;
    target.mLlAdd = null;
    target.mSwipeRefresh = null;

    // Detaches each listener so these views no longer reference this binding or the activity.
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
    viewRlInteract.setOnClickListener(null);
    viewRlInteract = null;
    viewRlVoice.setOnClickListener(null);
    viewRlVoice = null;
    viewTopLeftImage.setOnClickListener(null);
    viewTopLeftImage = null;
  }
}
