/*
 * Binds SetupActivity to its layout. It finds the spacer, security button and cache label and
 * assigns them into the activity. The security, agreement, clear and logout buttons get click
 * listeners that call the matching activity methods. The four clickable views are stored so unbind
 * can remove their listeners and clear every reference it set.
 */
package com.ixmelor.ixmelor.ui.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class SetupActivity_ViewBinding implements Unbinder {
  private SetupActivity target;

  /**
   * Keeps the security button, which is both a field of the activity and a click target; the next
   * three fields keep the agreement, clear and logout buttons.
   */
  private View view2131624351;

  private View view2131624353;

  private View view2131624354;

  private View view2131624356;

  @UiThread
  public SetupActivity_ViewBinding(SetupActivity target) {
    // Searches from the window's decor view, so the content view must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetupActivity_ViewBinding(final SetupActivity target, View source) {
    this.target = target;

    View view;
    target.mView = Utils.findRequiredView(source, R.id.top_space, "field 'mView'");
    // One lookup serves both the mSafeBTN field and the goSafe listener.
    view = Utils.findRequiredView(source, R.id.safe_btn, "field 'mSafeBTN' and method 'goSafe'");
    target.mSafeBTN = view;
    view2131624351 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSafe();
      }
    });
    // The cache label must be a TextView; otherwise the lookup throws with the field name in the
    // message.
    target.mCleanNum = Utils.findRequiredViewAsType(source, R.id.clean_num, "field 'mCleanNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.agreement_btn, "method 'goProtocal'");
    view2131624353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goProtocal();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_btn, "method 'doClean'");
    view2131624354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'logout'");
    view2131624356 = view;
    // Quick repeated clicks are debounced, so a fast double tap does not call logout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetupActivity target = this.target;
    // Unbinding twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mView = null;
    target.mSafeBTN = null;
    target.mCleanNum = null;

    view2131624351.setOnClickListener(null);
    view2131624351 = null;
    view2131624353.setOnClickListener(null);
    view2131624353 = null;
    view2131624354.setOnClickListener(null);
    view2131624354 = null;
    view2131624356.setOnClickListener(null);
    view2131624356 = null;
  }
}
