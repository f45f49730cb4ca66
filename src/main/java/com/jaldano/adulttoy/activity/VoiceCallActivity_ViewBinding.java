/*
 * Attaches VoiceCallActivity's view fields and click handling to a layout root, and detaches them
 * again in unbind. Six views are only looked up and cast. Six more are assigned to a field and
 * also given a debounced click listener, and btn_send gets a listener only. Every listener passes
 * the clicked view to the target's onClick. The seven clickable views are kept in private fields
 * so unbind can remove their listeners after nulling the target's fields.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

/**
 * Non-null from construction until the first unbind, which uses null as its already-cleared
 * marker.
 */
public class VoiceCallActivity_ViewBinding implements Unbinder {
  private VoiceCallActivity target;

  /**
   * One reference per clickable view, including btn_send, which has no field on the activity.
   */
  private View minDialogView;
  private View micQuietView;
  private View handFreeView;
  private View hangUpView;
  private View comingRejectView;
  private View answerView;
  private View sendView;

  public VoiceCallActivity_ViewBinding(VoiceCallActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of the wrong type, makes binding fail at this point, naming the
    // field in the message.
    target.tvAppAccount = Utils.findRequiredViewAsType(source, R.id.tv_app_account, "field 'tvAppAccount'", TextView.class);
    target.tvCallState = Utils.findRequiredViewAsType(source, R.id.tv_call_state, "field 'tvCallState'", TextView.class);
    target.rlComingCallContainer = Utils.findRequiredViewAsType(source, R.id.rl_coming_call_container, "field 'rlComingCallContainer'", RelativeLayout.class);
    target.rlCallingDeal = Utils.findRequiredViewAsType(source, R.id.calling_deal_rl, "field 'rlCallingDeal'", RelativeLayout.class);
    target.headImageView = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImageView'", ImageView.class);
    target.timeCh = Utils.findRequiredViewAsType(source, R.id.voice_time_chronometer, "field 'timeCh'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.min_dialog_image, "field 'minDialogImageView' and method 'onClick'");
    target.minDialogImageView = Utils.castView(view, R.id.min_dialog_image, "field 'minDialogImageView'", ImageView.class);
    minDialogView = view;
    // The debouncing wrapper drops rapid repeat taps before forwarding to target.onClick; each
    // clickable view below uses the same pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mic_quiet, "field 'micQuietImage' and method 'onClick'");
    target.micQuietImage = Utils.castView(view, R.id.mic_quiet, "field 'micQuietImage'", ImageView.class);
    micQuietView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.handfree_call, "field 'handFreeCallImage' and method 'onClick'");
    target.handFreeCallImage = Utils.castView(view, R.id.handfree_call, "field 'handFreeCallImage'", ImageView.class);
    handFreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hang_up_call, "field 'hangUpCall' and method 'onClick'");
    target.hangUpCall = Utils.castView(view, R.id.hang_up_call, "field 'hangUpCall'", ImageView.class);
    hangUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.coming_reject_call, "field 'comingRejectCall' and method 'onClick'");
    target.comingRejectCall = Utils.castView(view, R.id.coming_reject_call, "field 'comingRejectCall'", ImageView.class);
    comingRejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.answer_call, "field 'answerCall' and method 'onClick'");
    target.answerCall = Utils.castView(view, R.id.answer_call, "field 'answerCall'", ImageView.class);
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A click binding only: the activity has no field for btn_send, so unbind just clears this
    // listener.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onClick'");
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VoiceCallActivity target = this.target;
    // Guards against unbinding twice: target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twelve activity fields set in the constructor are cleared; btn_send has no counterpart
    // here.
    target.tvAppAccount = null;
    target.tvCallState = null;
    target.rlComingCallContainer = null;
    target.rlCallingDeal = null;
    target.headImageView = null;
    target.timeCh = null;
    target.minDialogImageView = null;
    target.micQuietImage = null;
    target.handFreeCallImage = null;
    target.hangUpCall = null;
    target.comingRejectCall = null;
    target.answerCall = null;

    // Each listener is cleared before its view reference is dropped, so no click reaches the
    // activity after unbind.
    minDialogView.setOnClickListener(null);
    minDialogView = null;
    micQuietView.setOnClickListener(null);
    micQuietView = null;
    handFreeView.setOnClickListener(null);
    handFreeView = null;
    hangUpView.setOnClickListener(null);
    hangUpView = null;
    comingRejectView.setOnClickListener(null);
    comingRejectView = null;
    answerView.setOnClickListener(null);
    answerView = null;
    sendView.setOnClickListener(null);
    sendView = null;
  }
}
