/*
 * Connects SearchActivity's annotated view fields and its two click handlers to the views of a
 * layout, and undoes all of it on unbind. The single-argument constructor looks up from the
 * activity's decor view, covering the whole window. The clear-history icon is both a field and a
 * click target, so one lookup serves both, while the search button is only a click target. unbind
 * may run once; a second call throws.
 */
package com.ixmelor.ixmelor.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.library.widget.AutoFlowLayout;
import com.ixmelor.ixmelor.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Kept so unbind can detach the listeners from the clear-history icon and the search button.
   */
  private View view2131624343;

  private View view2131624258;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    target.autoFlowLayout = Utils.findRequiredViewAsType(source, R.id.auto_layout, "field 'autoFlowLayout'", AutoFlowLayout.class);
    target.searchLL = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'searchLL'", RelativeLayout.class);
    target.searchFR = Utils.findRequiredView(source, R.id.search_fr, "field 'searchFR'");
    target.mSearchET = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchET'", EditText.class);
    target.mHistoryLV = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'mHistoryLV'", ListView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mHistoryTV = Utils.findRequiredViewAsType(source, R.id.history_tv, "field 'mHistoryTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clean_iv, "field 'mCleanIV' and method 'cleanIV'");
    target.mCleanIV = Utils.castView(view, R.id.clean_iv, "field 'mCleanIV'", ImageView.class);
    view2131624343 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap runs
    // cleanIV or search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cleanIV();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn, "method 'search'");
    view2131624258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoFlowLayout = null;
    target.searchLL = null;
    target.searchFR = null;
    target.mSearchET = null;
    target.mHistoryLV = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mHistoryTV = null;
    target.mCleanIV = null;

    // Clearing the listeners stops the views from holding the activity through the anonymous click
    // classes.
    view2131624343.setOnClickListener(null);
    view2131624343 = null;
    view2131624258.setOnClickListener(null);
    view2131624258 = null;
  }
}
