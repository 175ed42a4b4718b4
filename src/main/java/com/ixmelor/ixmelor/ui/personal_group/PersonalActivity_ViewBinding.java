/*
 * Connects PersonalActivity's view fields and click handlers to views found under a given root,
 * and clears them again in unbind. Each lookup fails with the quoted field or method name when the
 * id is missing from the layout. The three clickable views are kept in fields so unbind can remove
 * their listeners: head and modify_head both call modifyHead, and nickname_ll calls
 * modifyNickname.
 */
package com.ixmelor.ixmelor.ui.personal_group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class PersonalActivity_ViewBinding implements Unbinder {
  private PersonalActivity target;

  private View view2131624161;

  private View view2131624317;

  private View view2131624318;

  @UiThread
  public PersonalActivity_ViewBinding(PersonalActivity target) {
    // The single-argument form looks views up under the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalActivity_ViewBinding(final PersonalActivity target, View source) {
    this.target = target;

    View view;
    // The head view is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.head, "field 'mHeadIV' and method 'modifyHead'");
    target.mHeadIV = Utils.castView(view, R.id.head, "field 'mHeadIV'", ImageView.class);
    view2131624161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyHead();
      }
    });
    target.mNicknameTV = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNicknameTV'", TextView.class);
    target.mSexTV = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mSexTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.modify_head, "method 'modifyHead'");
    view2131624317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyHead();
      }
    });
    view = Utils.findRequiredView(source, R.id.nickname_ll, "method 'modifyNickname'");
    view2131624318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyNickname();
      }
    });
  }

  /**
   * Can run only once: target is cleared first, so a second call throws. The activity's view
   * fields are nulled and each listener is removed before the stored view reference is dropped.
   */
  @Override
  @CallSuper
  public void unbind() {
    PersonalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadIV = null;
    target.mNicknameTV = null;
    target.mSexTV = null;

    view2131624161.setOnClickListener(null);
    view2131624161 = null;
    view2131624317.setOnClickListener(null);
    view2131624317 = null;
    view2131624318.setOnClickListener(null);
    view2131624318 = null;
  }
}
