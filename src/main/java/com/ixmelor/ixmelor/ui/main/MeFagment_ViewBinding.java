/*
 * Attaches MeFagment's three header views and seven menu click targets from a given root view and
 * later detaches them. The constructor writes the frame layout, head image and name text into the
 * fragment. It then finds seven views, forwards their clicks through a debounced listener to the
 * fragment's single onClick, and keeps each view in a field. unbind nulls the three fields,
 * removes all seven listeners and must run only once.
 */
package com.ixmelor.ixmelor.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

/**
 * Binds MeFagment's header views and its menu clicks from the fragment's root view; unbind()
 * releases them.
 */
public class MeFagment_ViewBinding implements Unbinder {
  private MeFagment target;

  /**
   * These fields hold the clickable views only so unbind can take the listener off each one;
   * nothing else in this class reads them.
   */
  private View view2131624303;

  private View view2131624305;

  private View view2131624306;

  private View view2131624307;

  private View view2131624309;

  private View view2131624308;

  private View view2131624310;

  /**
   * source must be the inflated root of the fragment's layout; each required lookup throws, naming
   * the field or method, if its id is absent, so all ten ids must be present.
   */
  @UiThread
  public MeFagment_ViewBinding(final MeFagment target, View source) {
    this.target = target;

    View view;
    // These three lookups cast to FrameLayout, ImageView and TextView, so a view of another type
    // under the same id makes the lookup fail.
    target.mMeTopFL = Utils.findRequiredViewAsType(source, R.id.me_top_bg_fl, "field 'mMeTopFL'", FrameLayout.class);
    target.mHeadIV = Utils.findRequiredViewAsType(source, R.id.head_iv, "field 'mHeadIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTV'", TextView.class);
    // Repeated taps are filtered by DebouncingOnClickListener before they reach onClick, which
    // tells the seven views apart by id.
    view = Utils.findRequiredView(source, R.id.userinfo_edit_iv, "method 'onClick'");
    view2131624303 = view;
    // Every id goes to the same handler, which tells them apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.doc_tv, "method 'onClick'");
    view2131624305 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_tv, "method 'onClick'");
    view2131624306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.invate_tv, "method 'onClick'");
    view2131624307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setup_tv, "method 'onClick'");
    view2131624309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.helpe_tv, "method 'onClick'");
    view2131624308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_tv, "method 'onClick'");
    view2131624310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * After it returns, the fragment's three header fields are null, so any fragment code that runs
   * later must not assume they are still set.
   */
  @Override
  @CallSuper
  public void unbind() {
    MeFagment target = this.target;
    // target is checked and cleared first, so a second call fails at once instead of calling
    // setOnClickListener on references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMeTopFL = null;
    target.mHeadIV = null;
    target.mNameTV = null;

    // Each listener is detached before its reference is dropped, so none of the seven views keeps
    // a path back to the fragment through this binding.
    view2131624303.setOnClickListener(null);
    view2131624303 = null;
    view2131624305.setOnClickListener(null);
    view2131624305 = null;
    view2131624306.setOnClickListener(null);
    view2131624306 = null;
    view2131624307.setOnClickListener(null);
    view2131624307 = null;
    view2131624309.setOnClickListener(null);
    view2131624309 = null;
    view2131624308.setOnClickListener(null);
    view2131624308 = null;
    view2131624310.setOnClickListener(null);
    view2131624310 = null;
  }
}
