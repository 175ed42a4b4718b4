/*
 * Wires the six view fields of a question-list row holder to views found by id in a row's layout,
 * and clears them again on unbind. The constructor looks up each id in the given source view and
 * casts it to the declared widget type. unbind drops the target reference first and then nulls
 * every field, so a second unbind call throws.
 */
package com.ixmelor.ixmelor.ui.emotional;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class EmotionalQuestionAdapter$EmotionalQuestionHolder_ViewBinding implements Unbinder {
  private EmotionalQuestionAdapter.EmotionalQuestionHolder target;

  @UiThread
  public EmotionalQuestionAdapter$EmotionalQuestionHolder_ViewBinding(EmotionalQuestionAdapter.EmotionalQuestionHolder target,
                                                                      View source) {
    this.target = target;

    // ButterKnife's required lookup throws, naming the field, when the id is absent from source or
    // the found view is not of the requested class.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mHead = Utils.findRequiredViewAsType(source, R.id.head, "field 'mHead'", ImageView.class);
    target.mTag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'mTag'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mSex = Utils.findRequiredViewAsType(source, R.id.sex_iv, "field 'mSex'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmotionalQuestionAdapter.EmotionalQuestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mName = null;
    target.mHead = null;
    target.mTag = null;
    target.mTime = null;
    target.mSex = null;
  }
}
