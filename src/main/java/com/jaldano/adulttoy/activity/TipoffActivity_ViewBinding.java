/*
 * Binds TipoffActivity's title, its two step panels and its six category labels into the
 * activity's fields. It also forwards clicks from the six labels and from the back, report and
 * blacklist views to the activity's onClick. Each lookup throws with the field or method name in
 * its message if the id is absent or, for a typed field, the view has a different class. unbind
 * reverses this once: it clears all nine fields, detaches all nine listeners and nulls the held
 * views. A second unbind call throws IllegalStateException.
 */
package com.jaldano.adulttoy.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;

public class TipoffActivity_ViewBinding implements Unbinder {
  private TipoffActivity target;

  /**
   * Each held view exists so unbind can detach its listener; the six category views are also
   * stored as the activity's label fields.
   */
  private View pornView;

  private View contrabandView;

  private View gamingView;

  private View politicalRumorsView;

  private View horrorView;

  private View otherViolationView;

  private View topLeftView;

  private View reportMicoView;

  private View addBlackView;

  public TipoffActivity_ViewBinding(final TipoffActivity target, View source) {
    this.target = target;

    View view;
    // The title and both step panels are bound as fields only and get no click listener.
    target.topTitleTv = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitleTv'", TextView.class);
    target.tipoffOneLinear = Utils.findRequiredViewAsType(source, R.id.tipoff_one_linear, "field 'tipoffOneLinear'", LinearLayout.class);
    target.tipoffTwoLinear = Utils.findRequiredViewAsType(source, R.id.tipoff_two_linear, "field 'tipoffTwoLinear'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.porn_tv, "field 'pornTv' and method 'onClick'");
    target.pornTv = Utils.castView(view, R.id.porn_tv, "field 'pornTv'", TextView.class);
    pornView = view;
    // The debouncing listener drops clicks that arrive in quick succession before calling onClick,
    // which then dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.contraband_tv, "field 'contrabandTv' and method 'onClick'");
    target.contrabandTv = Utils.castView(view, R.id.contraband_tv, "field 'contrabandTv'", TextView.class);
    contrabandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gaming_tv, "field 'gamingTv' and method 'onClick'");
    target.gamingTv = Utils.castView(view, R.id.gaming_tv, "field 'gamingTv'", TextView.class);
    gamingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.political_rumors_tv, "field 'politicalRumorsTv' and method 'onClick'");
    target.politicalRumorsTv = Utils.castView(view, R.id.political_rumors_tv, "field 'politicalRumorsTv'", TextView.class);
    politicalRumorsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.horror_tv, "field 'horrorTv' and method 'onClick'");
    target.horrorTv = Utils.castView(view, R.id.horror_tv, "field 'horrorTv'", TextView.class);
    horrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.other_violation_tv, "field 'otherViolationTv' and method 'onClick'");
    target.otherViolationTv = Utils.castView(view, R.id.other_violation_tv, "field 'otherViolationTv'", TextView.class);
    otherViolationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back image, the report submit view and the blacklist view have no field on the activity
    // and are bound only for clicks.
    view = Utils.findRequiredView(source, R.id.top_left_image, "method 'onClick'");
    topLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_mico_tv, "method 'onClick'");
    reportMicoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_black_tv, "method 'onClick'");
    addBlackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    TipoffActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything makes a second unbind hit the check above.
    this.target = null;

    // The fields are cleared so the activity no longer references these views after unbind.
    target.topTitleTv = null;
    target.tipoffOneLinear = null;
    target.tipoffTwoLinear = null;
    target.pornTv = null;
    target.contrabandTv = null;
    target.gamingTv = null;
    target.politicalRumorsTv = null;
    target.horrorTv = null;
    target.otherViolationTv = null;

    // Each listener captures the activity, so it is removed from its view before the view
    // reference is dropped.
    pornView.setOnClickListener(null);
    pornView = null;
    contrabandView.setOnClickListener(null);
    contrabandView = null;
    gamingView.setOnClickListener(null);
    gamingView = null;
    politicalRumorsView.setOnClickListener(null);
    politicalRumorsView = null;
    horrorView.setOnClickListener(null);
    horrorView = null;
    otherViolationView.setOnClickListener(null);
    otherViolationView = null;
    topLeftView.setOnClickListener(null);
    topLeftView = null;
    reportMicoView.setOnClickListener(null);
    reportMicoView = null;
    addBlackView.setOnClickListener(null);
    addBlackView = null;
  }
}
