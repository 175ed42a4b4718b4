/*
 * Connects the registration layout to RegisterActivity: the constructor looks up each required
 * view in source, stores it in the activity's fields and attaches listeners that forward clicks
 * and check changes to the matching activity methods. Each view that gets a listener is also kept
 * in one of the view-prefixed fields so that unbind can detach that listener later. unbind clears
 * the target and all stored references and may succeed only once per instance; a second call
 * throws. Clicks go through DebouncingOnClickListener, which filters rapid repeated taps before
 * they reach the activity.
 */
package com.ixmelor.ixmelor.ui.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.widget.TimeButton;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private RegisterActivity target;

  private View view2131624232;

  private View view2131624142;

  private View view2131624144;

  private View view2131624233;

  private View view2131624340;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binds against the whole window, so every id looked up must be present in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with a message naming the field if the id is missing or the view
    // has a different type.
    target.mAccountET = Utils.findRequiredViewAsType(source, R.id.account_ed, "field 'mAccountET'", EditText.class);
    target.mPasswordET = Utils.findRequiredViewAsType(source, R.id.password_ed, "field 'mPasswordET'", EditText.class);
    target.mVerifyET = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'mVerifyET'", EditText.class);
    target.mPasswordConfirmationET = Utils.findRequiredViewAsType(source, R.id.password_confirmation_ed, "field 'mPasswordConfirmationET'", EditText.class);
    // This view is both a field and a click target, so it is found once, cast for the field and
    // kept for unbinding.
    view = Utils.findRequiredView(source, R.id.send_code, "field 'mSendCodeBTN' and method 'sendCode'");
    target.mSendCodeBTN = Utils.castView(view, R.id.send_code, "field 'mSendCodeBTN'", TimeButton.class);
    view2131624232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCode();
      }
    });
    target.mAgreementCB = Utils.findRequiredViewAsType(source, R.id.agreement, "field 'mAgreementCB'", CheckBox.class);
    // The two password check boxes have no field; they are looked up only to attach a listener
    // that forwards the box and its new checked state.
    view = Utils.findRequiredView(source, R.id.cb, "method 'onPasswordCBChanged'");
    view2131624142 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPasswordCBChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_confirmation, "method 'onPasswordConfirmationCBChanged'");
    view2131624144 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPasswordConfirmationCBChanged(p0, p1);
      }
    });
    // The register button and the agreement link likewise have no field and only forward their
    // clicks.
    view = Utils.findRequiredView(source, R.id.register, "method 'register'");
    view2131624233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.useragreement, "method 'useragreement'");
    view2131624340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.useragreement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // The target is taken and then set to null, so any repeat call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity fields drops the activity's references to the views.
    target.mAccountET = null;
    target.mPasswordET = null;
    target.mVerifyET = null;
    target.mPasswordConfirmationET = null;
    target.mSendCodeBTN = null;
    target.mAgreementCB = null;

    // Listeners are detached before the stored views are dropped, so the views stop holding the
    // anonymous listeners, each of which refers to target.
    view2131624232.setOnClickListener(null);
    view2131624232 = null;
    ((CompoundButton) view2131624142).setOnCheckedChangeListener(null);
    view2131624142 = null;
    ((CompoundButton) view2131624144).setOnCheckedChangeListener(null);
    view2131624144 = null;
    view2131624233.setOnClickListener(null);
    view2131624233 = null;
    view2131624340.setOnClickListener(null);
    view2131624340 = null;
  }
}
