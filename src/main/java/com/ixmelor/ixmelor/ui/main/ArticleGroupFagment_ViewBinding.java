/*
 * Fills the fragment's tab layout and view pager fields from the inflated view, failing at once
 * when an id is absent or the view has another type. unbind nulls both fields and drops the
 * target, so calling it twice throws.
 */
package com.ixmelor.ixmelor.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class ArticleGroupFagment_ViewBinding implements Unbinder {
  private ArticleGroupFagment target;

  @UiThread
  public ArticleGroupFagment_ViewBinding(ArticleGroupFagment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleGroupFagment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
