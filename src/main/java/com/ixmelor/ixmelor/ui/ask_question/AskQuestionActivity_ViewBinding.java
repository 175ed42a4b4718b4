/*
 * Connects AskQuestionActivity's annotated fields to views in its layout and wires the publish
 * button to sure(). The one-argument constructor searches from the window's decor view, and the
 * two-argument form searches a given view. Each lookup is required, so a missing id or a wrong
 * view type fails at bind time instead of leaving a null field. unbind reverses this and may run
 * only once.
 */
package com.ixmelor.ixmelor.ui.ask_question;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;
import com.suke.widget.SwitchButton;

public class AskQuestionActivity_ViewBinding implements Unbinder {
  private AskQuestionActivity target;

  /**
   * Kept so unbind can detach the click listener from the publish button.
   */
  private View view2131624258;

  @UiThread
  public AskQuestionActivity_ViewBinding(AskQuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AskQuestionActivity_ViewBinding(final AskQuestionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn, "field 'mButton' and method 'sure'");
    target.mButton = Utils.castView(view, R.id.btn, "field 'mButton'", Button.class);
    view2131624258 = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap does not call sure()
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sure();
      }
    });
    target.mTitleET = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleET'", EditText.class);
    target.mSwitchBTN = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'mSwitchBTN'", SwitchButton.class);
    target.mActionInsertImage = Utils.findRequiredViewAsType(source, R.id.action_insert_image, "field 'mActionInsertImage'", ImageButton.class);
    target.mActionInsertTakePhoto = Utils.findRequiredViewAsType(source, R.id.action_insert_link, "field 'mActionInsertTakePhoto'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AskQuestionActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
    target.mTitleET = null;
    target.mSwitchBTN = null;
    target.mActionInsertImage = null;
    target.mActionInsertTakePhoto = null;

    view2131624258.setOnClickListener(null);
    view2131624258 = null;
  }
}
