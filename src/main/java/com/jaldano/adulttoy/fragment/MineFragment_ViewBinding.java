/*
 * Connects a MineFragment to the views of an already inflated layout and sends taps on them to its
 * onClick. The constructor looks up each id in source and writes the typed views into the
 * fragment's fields. It also keeps every clickable view in a private field of its own, so that
 * unbind can later detach its listener. unbind can run only once: it nulls the fragment's fields
 * and every held view, and it relies on the constructor having filled them.
 */
package com.jaldano.adulttoy.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldano.adulttoy.R;
import com.jaldano.adulttoy.widget.CircleImageView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the bindings as already
   * released, which is how a second unbind call is detected.
   */
  private MineFragment target;

  /**
   * Held only so that unbind can remove the click listener later. The click-only rows further down
   * have no fragment field, so these private references are the only handle this class keeps on
   * them.
   */
  private View viewCircleImage;

  private View viewAccountSafeLinear;

  private View viewAboutUsLinear;

  private View viewCollectLinear;

  private View viewFansLinear;

  private View viewMySpeechLinear;

  private View viewIdeaReportLinear;

  private View viewFollowLinear;

  private View viewArticleLinear;

  private View viewSignTv;

  private View viewLogoutLinear;

  private View viewOrderLinear;

  private View viewServiceLinear;

  private View viewCouponLinear;

  private View viewPersonInfoLinear;

  /**
   * source must contain every id looked up below. findRequiredView throws an exception that
   * carries the description string when an id is missing, and castView throws when the view has
   * another type. So a layout change that drops or retypes one of these views makes construction
   * fail.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once and then cast, so the
    // listener and the field get the same instance.
    view = Utils.findRequiredView(source, R.id.circleImageView, "field 'mCircleImageView' and method 'onClick'");
    target.mCircleImageView = Utils.castView(view, R.id.circleImageView, "field 'mCircleImageView'", CircleImageView.class);
    viewCircleImage = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a double tap reaches onClick once. The flag is shared by all these
    // listeners, so a tap on one view also swallows an immediate tap on another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Display-only views are fetched with their type in one step and get no listener, so unbind
    // only has to null the fragment field.
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", TextView.class);
    target.genderImageView = Utils.findRequiredViewAsType(source, R.id.gender_image, "field 'genderImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.logout_linear, "field 'logoutLinear' and method 'onClick'");
    target.logoutLinear = Utils.castView(view, R.id.logout_linear, "field 'logoutLinear'", LinearLayout.class);
    viewLogoutLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lastLoginTimeTv = Utils.findRequiredViewAsType(source, R.id.last_login_time, "field 'lastLoginTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sign_tv, "field 'signTv' and method 'onClick'");
    target.signTv = Utils.castView(view, R.id.sign_tv, "field 'signTv'", TextView.class);
    viewSignTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.fansNumberTv = Utils.findRequiredViewAsType(source, R.id.fans_number, "field 'fansNumberTv'", TextView.class);
    target.followNumberTv = Utils.findRequiredViewAsType(source, R.id.follow_number, "field 'followNumberTv'", TextView.class);
    target.articleNumberTv = Utils.findRequiredViewAsType(source, R.id.article_number, "field 'articleNumberTv'", TextView.class);
    // From here on the rows are click targets only: no fragment field is set, and the description
    // string names just the method.
    view = Utils.findRequiredView(source, R.id.person_info_linear, "method 'onClick'");
    viewPersonInfoLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_safe_linear, "method 'onClick'");
    viewAccountSafeLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.idea_report_linear, "method 'onClick'");
    viewIdeaReportLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us_linear, "method 'onClick'");
    viewAboutUsLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_linear, "method 'onClick'");
    viewFollowLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fans_linear, "method 'onClick'");
    viewFansLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.article_linear, "method 'onClick'");
    viewArticleLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_linear, "method 'onClick'");
    viewOrderLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.collect_linear, "method 'onClick'");
    viewCollectLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_linear, "method 'onClick'");
    viewCouponLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service_linear, "method 'onClick'");
    viewServiceLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_speech_linear, "method 'onClick'");
    viewMySpeechLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the views the fragment kept, so after unbind the fragment no longer points into the
    // old layout.
    target.mCircleImageView = null;
    target.accountTv = null;
    target.genderImageView = null;
    target.logoutLinear = null;
    target.lastLoginTimeTv = null;
    target.signTv = null;
    target.fansNumberTv = null;
    target.followNumberTv = null;
    target.articleNumberTv = null;

    // Removing the listener also drops the anonymous listener's hold on target, which it captured
    // as a final constructor parameter.
    viewCircleImage.setOnClickListener(null);
    viewCircleImage = null;
    viewLogoutLinear.setOnClickListener(null);
    viewLogoutLinear = null;
    viewSignTv.setOnClickListener(null);
    viewSignTv = null;
    viewPersonInfoLinear.setOnClickListener(null);
    viewPersonInfoLinear = null;
    viewAccountSafeLinear.setOnClickListener(null);
    viewAccountSafeLinear = null;
    viewIdeaReportLinear.setOnClickListener(null);
    viewIdeaReportLinear = null;
    viewAboutUsLinear.setOnClickListener(null);
    viewAboutUsLinear = null;
    viewFollowLinear.setOnClickListener(null);
    viewFollowLinear = null;
    viewFansLinear.setOnClickListener(null);
    viewFansLinear = null;
    viewArticleLinear.setOnClickListener(null);
    viewArticleLinear = null;
    viewOrderLinear.setOnClickListener(null);
    viewOrderLinear = null;
    viewCollectLinear.setOnClickListener(null);
    viewCollectLinear = null;
    viewCouponLinear.setOnClickListener(null);
    viewCouponLinear = null;
    viewServiceLinear.setOnClickListener(null);
    viewServiceLinear = null;
    viewMySpeechLinear.setOnClickListener(null);
    viewMySpeechLinear = null;
  }
}
