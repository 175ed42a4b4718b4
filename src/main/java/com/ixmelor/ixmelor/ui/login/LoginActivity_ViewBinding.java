/*
 * Connects LoginActivity's annotated fields and handlers to the views of its layout. The
 * constructor finds each view in source, assigns the three fields and attaches listeners that
 * forward to the activity's methods. unbind undoes all of this in the same set. It must be called
 * at most once, and the activity's handlers fire only between construction and unbind.
 */
package com.ixmelor.ixmelor.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to detect a second call.
   */
  private LoginActivity target;

  /**
   * Each view… field keeps one view that got a listener, so that unbind can detach it later.
   */
  private View view2131624142;

  private View view2131624233;

  private View view2131624167;

  private View view2131624275;

  private View view2131624276;

  private View view2131624278;

  private View view2131624277;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the whole window decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or of another type, and the text passed in
    // names the field in that error.
    target.mAccountET = Utils.findRequiredViewAsType(source, R.id.account_ed, "field 'mAccountET'", EditText.class);
    target.mPasswordET = Utils.findRequiredViewAsType(source, R.id.password_ed, "field 'mPasswordET'", EditText.class);
    target.mHeadIV = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'mHeadIV'", ImageView.class);
    // The view with id cb is cast to CompoundButton, so the layout must use a CompoundButton there
    // or the cast fails.
    view = Utils.findRequiredView(source, R.id.cb, "method 'onCheckedChanged'");
    view2131624142 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'register'");
    view2131624233 = view;
    // DebouncingOnClickListener drops clicks that arrive before the first one has been handled, so
    // a rapid double tap gives one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password, "method 'forgetPassword'");
    view2131624167 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "method 'accountLogin'");
    view2131624275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_qq, "method 'qqLogin'");
    view2131624276 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qqLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_sina, "method 'sinaLogin'");
    view2131624278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sinaLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_weixin, "method 'weixinLogin'");
    view2131624277 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weixinLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of failing later on the nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views.
    target.mAccountET = null;
    target.mPasswordET = null;
    target.mHeadIV = null;

    ((CompoundButton) view2131624142).setOnCheckedChangeListener(null);
    view2131624142 = null;
    // Each listener is removed before its field is cleared, because the field is the only
    // reference to that view left here.
    view2131624233.setOnClickListener(null);
    view2131624233 = null;
    view2131624167.setOnClickListener(null);
    view2131624167 = null;
    view2131624275.setOnClickListener(null);
    view2131624275 = null;
    view2131624276.setOnClickListener(null);
    view2131624276 = null;
    view2131624278.setOnClickListener(null);
    view2131624278 = null;
    view2131624277.setOnClickListener(null);
    view2131624277 = null;
  }
}
