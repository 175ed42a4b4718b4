/*
 * Connects ContributionActivity to its layout. It looks up the list view and stores it in mListLV,
 * then forwards debounced taps on the add-comment and share views to addComment and share. The two
 * clicked views are kept so unbind can detach their listeners. unbind clears everything, and a
 * second call throws IllegalStateException.
 */
package com.ixmelor.ixmelor.ui.contribution;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.widget.DXListView;

public class ContributionActivity_ViewBinding implements Unbinder {
  private ContributionActivity target;

  private View view2131624169;

  private View view2131624259;

  @UiThread
  public ContributionActivity_ViewBinding(ContributionActivity target) {
    // Searches the activity's decor view, so the layout has to be set already or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContributionActivity_ViewBinding(final ContributionActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id, so a missing list fails at bind time rather
    // than later.
    target.mListLV = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListLV'", DXListView.class);
    view = Utils.findRequiredView(source, R.id.addcomment, "method 'addComment'");
    view2131624169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addComment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'share'");
    view2131624259 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributionActivity target = this.target;
    // The target is cleared first, so any later unbind call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListLV = null;

    // Listeners are removed so the views no longer refer to the activity.
    view2131624169.setOnClickListener(null);
    view2131624169 = null;
    view2131624259.setOnClickListener(null);
    view2131624259 = null;
  }
}
