/*
 * Binds CompleteActivity's fields and handlers by resource id. It fills mNickname and mHead,
 * routes the head and complete clicks through debouncing listeners, and sends both sex radio
 * buttons to one onCheckedChanged. Each bound view is kept in a field so unbind can detach its
 * listener and clear the reference.
 */
package com.ixmelor.ixmelor.ui.complete;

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

public class CompleteActivity_ViewBinding implements Unbinder {
  private CompleteActivity target;

  private View view2131624161;

  private View view2131624164;

  private View view2131624165;

  private View view2131624166;

  @UiThread
  public CompleteActivity_ViewBinding(CompleteActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CompleteActivity_ViewBinding(final CompleteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if an id is absent, so a layout missing any of these views fails at
    // bind time rather than later with a null.
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname_ed, "field 'mNickname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.head, "field 'mHead' and method 'changeHead'");
    target.mHead = Utils.castView(view, R.id.head, "field 'mHead'", ImageView.class);
    view2131624161 = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a double tap
    // opens one photo dialog or starts one upload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeHead();
      }
    });
    view = Utils.findRequiredView(source, R.id.female, "method 'onCheckedChanged'");
    view2131624164 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.male, "method 'onCheckedChanged'");
    view2131624165 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.complete, "method 'complete'");
    view2131624166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.complete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CompleteActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNickname = null;
    target.mHead = null;

    view2131624161.setOnClickListener(null);
    view2131624161 = null;
    ((CompoundButton) view2131624164).setOnCheckedChangeListener(null);
    view2131624164 = null;
    ((CompoundButton) view2131624165).setOnCheckedChangeListener(null);
    view2131624165 = null;
    view2131624166.setOnClickListener(null);
    view2131624166 = null;
  }
}
