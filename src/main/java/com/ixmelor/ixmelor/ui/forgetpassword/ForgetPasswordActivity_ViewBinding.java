/*
 * Connects ForgetPasswordActivity's annotated fields and handlers to the views of its layout,
 * following Butter Knife's Unbinder contract. The constructor looks up each required view by id
 * and assigns the five fields. It installs click listeners for the send and reset buttons and
 * check-change listeners for the two checkboxes, each forwarding to the matching activity method.
 * Views that carry listeners are kept in the view-prefixed fields so that unbind can detach them
 * later. unbind works once; a second call throws because target is already cleared.
 */
package com.ixmelor.ixmelor.ui.forgetpassword;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.widget.TimeButton;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  private View view2131624232;

  private View view2131624142;

  private View view2131624144;

  private View view2131624233;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // The one-argument form binds against the activity's decor view, so every id is searched for
    // across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mAccountET = Utils.findRequiredViewAsType(source, R.id.account_ed, "field 'mAccountET'", EditText.class);
    target.mPasswordET = Utils.findRequiredViewAsType(source, R.id.password_ed, "field 'mPasswordET'", EditText.class);
    target.mVerifyET = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'mVerifyET'", EditText.class);
    target.mPasswordConfirmationET = Utils.findRequiredViewAsType(source, R.id.password_confirmation_ed, "field 'mPasswordConfirmationET'", EditText.class);
    // send_code serves as both a field and a click target. It is looked up once, cast to
    // TimeButton for the field, and the same view receives the listener.
    view = Utils.findRequiredView(source, R.id.send_code, "field 'mSendCodeBTN' and method 'sendCode'");
    target.mSendCodeBTN = Utils.castView(view, R.id.send_code, "field 'mSendCodeBTN'", TimeButton.class);
    view2131624232 = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a fast double tap reaches
    // sendCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCode();
      }
    });
    // The description string only feeds the error raised when the id is absent from the layout;
    // the view is cast to CompoundButton to attach the check listener.
    view = Utils.findRequiredView(source, R.id.cb, "method 'onCheckedChanged'");
    view2131624142 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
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
    view = Utils.findRequiredView(source, R.id.register, "method 'register'");
    view2131624233 = view;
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
    ForgetPasswordActivity target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind fails at this check
    // instead of touching null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountET = null;
    target.mPasswordET = null;
    target.mVerifyET = null;
    target.mPasswordConfirmationET = null;
    target.mSendCodeBTN = null;

    // Removing the listeners leaves the views with no references back to the activity.
    view2131624232.setOnClickListener(null);
    view2131624232 = null;
    ((CompoundButton) view2131624142).setOnCheckedChangeListener(null);
    view2131624142 = null;
    ((CompoundButton) view2131624144).setOnCheckedChangeListener(null);
    view2131624144 = null;
    view2131624233.setOnClickListener(null);
    view2131624233 = null;
  }
}
