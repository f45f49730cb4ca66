/*
 * Wires MusicInfoActivity to its inflated layout. It finds four required views and stores them in
 * the activity's fields, and it sends clicks from the play button and the select-music button to
 * the activity's one onClick method. unbind is meant to run once after construction. It clears the
 * fields and detaches both listeners, and a second call throws.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class MusicInfoActivity_ViewBinding implements Unbinder {
  private MusicInfoActivity target;

  /**
   * Kept only so unbind can detach the play button's listener after the activity's field is
   * nulled.
   */
  private View playBtnView;

  private View selectMusicView;

  public MusicInfoActivity_ViewBinding(final MusicInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'playBtn' and method 'onClick'");
    target.playBtn = Utils.castView(view, R.id.play_btn, "field 'playBtn'", Button.class);
    playBtnView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so onClick gets at most one of
    // a quick burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.current_frequency_tv, "field 'progressTv'", TextView.class);
    target.mainLinear = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'mainLinear'", LinearLayout.class);
    target.musicTv = Utils.findRequiredViewAsType(source, R.id.music_tv, "field 'musicTv'", TextView.class);
    // The select-music button is bound only for clicks and has no field on the activity, so
    // selectMusicView is its only reference.
    view = Utils.findRequiredView(source, R.id.btn_select_music, "method 'onClick'");
    selectMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MusicInfoActivity target = this.target;
    // this.target doubles as the "still bound" flag, so a second unbind fails fast instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playBtn = null;
    target.progressTv = null;
    target.mainLinear = null;
    target.musicTv = null;

    // Removing the listeners stops the views from holding, through the anonymous classes, a
    // reference to the unbound activity.
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    selectMusicView.setOnClickListener(null);
    selectMusicView = null;
  }
}
