/*
 * Binds the answer screen's content layout field and its photo and picture buttons, and undoes
 * that on unbind. The one-argument constructor searches the activity's decor view. The
 * two-argument one looks up each required id in source and routes clicks to doPhoto and doPicture
 * through ButterKnife's debouncing listener, which ignores a click that comes right on the heels
 * of another. The button views are kept so unbind can detach their listeners; after unbind the
 * target is null and a second call throws.
 */
package com.ixmelor.ixmelor.ui.emotional_answers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixmelor.ixmelor.R;

public class EmotionalAnwsersActivity_ViewBinding implements Unbinder {
  private EmotionalAnwsersActivity target;

  private View photoView;

  private View pictureView;

  @UiThread
  public EmotionalAnwsersActivity_ViewBinding(EmotionalAnwsersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmotionalAnwsersActivity_ViewBinding(final EmotionalAnwsersActivity target, View source) {
    this.target = target;

    target.mListContent = Utils.findRequiredViewAsType(source, R.id.list_content, "field 'mListContent'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.photo, "method 'doPhoto'");
    photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.picture, "method 'doPicture'");
    pictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doPicture();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmotionalAnwsersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListContent = null;

    // Listeners are cleared before the references are dropped, so the buttons no longer call into
    // the activity.
    photoView.setOnClickListener(null);
    photoView = null;
    pictureView.setOnClickListener(null);
    pictureView = null;
  }
}
