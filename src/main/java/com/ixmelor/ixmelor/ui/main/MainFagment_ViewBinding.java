/*
 * Attaches MainFagment's views and seven click targets from a given root view and later detaches
 * them. The constructor looks up five views and writes them into the fragment's fields. It then
 * finds seven more views, forwards their clicks through a debounced listener to the fragment's
 * onClick, and keeps each one in its own field. unbind clears the fragment's fields and every
 * stored listener; it must be called once, and a second call throws.
 */
package com.ixmelor.ixmelor.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;

/**
 * Binds MainFagment's views and its seven shortcut clicks from the fragment's root view;
 * unbind() releases them.
 */
public class MainFagment_ViewBinding implements Unbinder {
  private MainFagment target;

  /**
   * Each of these seven fields holds one clickable view, so unbind can remove the listener from
   * exactly that view.
   */
  private View view2131624290;

  private View view2131624291;

  private View view2131624292;

  private View view2131624293;

  private View view2131624295;

  private View view2131624287;

  private View view2131624288;

  /**
   * Unlike MainActivity_ViewBinding, there is no one-argument constructor: the caller passes the
   * fragment's root view, which must already be inflated.
   */
  @UiThread
  public MainFagment_ViewBinding(final MainFagment target, View source) {
    this.target = target;

    View view;
    // Any of these lookups throws if its id is missing from source, so the layout must contain all
    // twelve ids.
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", JellyRefreshLayout.class);
    target.mTeacherLL = Utils.findRequiredViewAsType(source, R.id.teacherLL, "field 'mTeacherLL'", LinearLayout.class);
    // mBannerV and mPoint are bound as plain View with no cast, so a view of any type under those
    // ids is accepted.
    target.mBannerV = Utils.findRequiredView(source, R.id.banner, "field 'mBannerV'");
    target.mPoint = Utils.findRequiredView(source, R.id.meesage_point, "field 'mPoint'");
    target.mContentLL = Utils.findRequiredViewAsType(source, R.id.contentLL, "field 'mContentLL'", LinearLayout.class);
    // Clicks pass through DebouncingOnClickListener, which drops repeat clicks that arrive in
    // quick succession before they reach onClick.
    view = Utils.findRequiredView(source, R.id.askquestion_btn, "method 'onClick'");
    view2131624290 = view;
    // Every id goes to the same handler, which tells them apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.attationlist_btn, "method 'onClick'");
    view2131624291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreBtn, "method 'onClick'");
    view2131624292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mylist_btn, "method 'onClick'");
    view2131624293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.teacherMore, "method 'onClick'");
    view2131624295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_tv, "method 'onClick'");
    view2131624287 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_iv, "method 'onClick'");
    view2131624288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * After it returns, the fragment's five fields are null and none of the seven views calls back
   * into the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainFagment target = this.target;
    // target is cleared before anything else, so the binding counts as released even if a later
    // step fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefresh = null;
    target.mTeacherLL = null;
    target.mBannerV = null;
    target.mPoint = null;
    target.mContentLL = null;

    // Each listener is removed before its reference is dropped; without this, the view would keep
    // a listener that still refers to the fragment.
    view2131624290.setOnClickListener(null);
    view2131624290 = null;
    view2131624291.setOnClickListener(null);
    view2131624291 = null;
    view2131624292.setOnClickListener(null);
    view2131624292 = null;
    view2131624293.setOnClickListener(null);
    view2131624293 = null;
    view2131624295.setOnClickListener(null);
    view2131624295 = null;
    view2131624287.setOnClickListener(null);
    view2131624287 = null;
    view2131624288.setOnClickListener(null);
    view2131624288 = null;
  }
}
