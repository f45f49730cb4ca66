/*
 * Binds SelfEnjoyFragment to its layout. Each of the three mode tiles is looked up once, cast to
 * FrameLayout for the fragment's field, kept locally, and given a debounced listener that calls
 * target.onClick. The coming-soon label is bound as a plain field with no listener. unbind clears
 * the fragment's four fields and the three listeners, and throws if called twice.
 */
package com.jaldano.adulttoy.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class SelfEnjoyFragment_ViewBinding implements Unbinder {
  private SelfEnjoyFragment target;

  private View musicModeView;

  private View classicModeView;

  private View voiceModeView;

  public SelfEnjoyFragment_ViewBinding(final SelfEnjoyFragment target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click listener, so the message names both
    // uses.
    view = Utils.findRequiredView(source, R.id.mode_music_image, "field 'musicModeLinear' and method 'onClick'");
    // castView fails with a message naming the field if the layout holds a view that is not a
    // FrameLayout under this id.
    target.musicModeLinear = Utils.castView(view, R.id.mode_music_image, "field 'musicModeLinear'", FrameLayout.class);
    musicModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_classic_image, "field 'classicModeLinear' and method 'onClick'");
    target.classicModeLinear = Utils.castView(view, R.id.mode_classic_image, "field 'classicModeLinear'", FrameLayout.class);
    classicModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mode_voice_image, "field 'voiceModeLinear' and method 'onClick'");
    target.voiceModeLinear = Utils.castView(view, R.id.mode_voice_image, "field 'voiceModeLinear'", FrameLayout.class);
    voiceModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound without a listener; initData only switches its visibility.
    target.voiceComingSoon = Utils.findRequiredViewAsType(source, R.id.voice_come_soon, "field 'voiceComingSoon'", TextView.class);
  }

  @Override
  public void unbind() {
    SelfEnjoyFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.musicModeLinear = null;
    target.classicModeLinear = null;
    target.voiceModeLinear = null;
    target.voiceComingSoon = null;

    // Removing the listeners keeps taps from calling onClick on a fragment whose view fields are
    // now null.
    musicModeView.setOnClickListener(null);
    musicModeView = null;
    classicModeView.setOnClickListener(null);
    classicModeView = null;
    voiceModeView.setOnClickListener(null);
    voiceModeView = null;
  }
}
