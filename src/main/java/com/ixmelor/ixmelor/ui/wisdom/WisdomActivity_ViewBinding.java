/*
 * Links WisdomActivity's annotated fields and help click to views found in the given root. Every
 * lookup is required, so a missing id or wrong type fails at bind time. Clicks on the help view go
 * through a debouncing listener to goHelp. unbind clears every field and the click listener, and a
 * second unbind throws. Clearing voiceLineView also ends the activity's volume loop.
 */
package com.ixmelor.ixmelor.ui.wisdom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.carlos.voiceline.mylibrary.VoiceLineView;
import com.ixmelor.ixmelor.R;

import uk.co.imallan.jellyrefresh.JellyRefreshLayout;

public class WisdomActivity_ViewBinding implements Unbinder {
  private WisdomActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View view2131624406;

  @UiThread
  public WisdomActivity_ViewBinding(WisdomActivity target) {
    // Without an explicit root, views are looked up in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WisdomActivity_ViewBinding(final WisdomActivity target, View source) {
    this.target = target;

    View view;
    target.mListLV = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListLV'", ListView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefresh'", JellyRefreshLayout.class);
    target.mVoice = Utils.findRequiredViewAsType(source, R.id.voice, "field 'mVoice'", CheckBox.class);
    target.recognize = Utils.findRequiredView(source, R.id.iat_recognize, "field 'recognize'");
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageView'", ImageView.class);
    target.voiceLineView = Utils.findRequiredViewAsType(source, R.id.voicLine, "field 'voiceLineView'", VoiceLineView.class);
    target.mWisdomOperation = Utils.findRequiredView(source, R.id.wisdom_operation, "field 'mWisdomOperation'");
    view = Utils.findRequiredView(source, R.id.help, "method 'goHelp'");
    view2131624406 = view;
    // The debouncing listener drops rapid repeat clicks, so the help page is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHelp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WisdomActivity target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListLV = null;
    target.mRefresh = null;
    target.mVoice = null;
    target.recognize = null;
    target.mImageView = null;
    target.voiceLineView = null;
    target.mWisdomOperation = null;

    view2131624406.setOnClickListener(null);
    view2131624406 = null;
  }
}
