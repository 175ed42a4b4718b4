/*
 * Connects AlterPasswordActivity to its layout. The constructor finds the two password fields and
 * assigns them into the activity, then wires the two check boxes and the confirm button to the
 * activity's handler methods. Each wired view is kept in a field so unbind can remove its listener
 * and drop every reference. After unbind the binding cannot be used again.
 */
package com.ixmelor.ixmelor.ui.setup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class AlterPasswordActivity_ViewBinding implements Unbinder {
  private AlterPasswordActivity target;

  /**
   * Holds the new-password check box so unbind can remove its listener; the next two fields do the
   * same for the old-password check box and the confirm button.
   */
  private View view2131624142;

  private View view2131624139;

  private View view2131624145;

  @UiThread
  public AlterPasswordActivity_ViewBinding(AlterPasswordActivity target) {
    // Uses the window's decor view as the root to search, so the activity's content must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlterPasswordActivity_ViewBinding(final AlterPasswordActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view has the wrong type.
    target.mPasswordET = Utils.findRequiredViewAsType(source, R.id.password_ed, "field 'mPasswordET'", EditText.class);
    target.mOldPasswordET = Utils.findRequiredViewAsType(source, R.id.oldepassword_ed, "field 'mOldPasswordET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cb, "method 'onPasswordCBChanged'");
    view2131624142 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPasswordCBChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_olderpassword, "method 'onOldPasswordCBChanged'");
    view2131624139 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onOldPasswordCBChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'register'");
    view2131624145 = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap does not call register twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlterPasswordActivity target = this.target;
    // A second call to unbind throws instead of quietly succeeding, because the first call clears
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPasswordET = null;
    target.mOldPasswordET = null;

    ((CompoundButton) view2131624142).setOnCheckedChangeListener(null);
    view2131624142 = null;
    ((CompoundButton) view2131624139).setOnCheckedChangeListener(null);
    view2131624139 = null;
    view2131624145.setOnClickListener(null);
    view2131624145 = null;
  }
}
