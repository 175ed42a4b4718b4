/*
 * Shows the main menu as a full-window PopupWindow inflated from pop_menu. The popup is built on
 * the first show() and then reused. Entry taps open Activities through onClick, and taps on the
 * content root close the popup. dismiss() and isShowing() both return false safely if show() was
 * never called.
 */
package com.ixmelor.ixmelor.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.ui.message.MessageActivity;
import com.ixmelor.ixmelor.ui.personal_group.FeedbackActivity;
import com.ixmelor.ixmelor.ui.personal_group.PersonalActivity;
import com.ixmelor.ixmelor.ui.search.SearchActivity;
import com.ixmelor.ixmelor.ui.setup.AboutActivity;
import com.ixmelor.ixmelor.ui.setup.SetupActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;

public class MainPopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Activity mActivity;
    /**
     * Stays null until the first show(), so every other method checks it or runs only after a
     * show.
     */
    private PopupWindow mPopupWindow;
    /**
     * Holds the anchor from the latest show().
     */
    private View mView;
    ObjectAnimator objectAnimator;
    private View menu_ll;

    public MainPopupWindow(Activity activity) {
        mActivity = activity;
    }

    public void show(View view) {

        mView = view;
        // Built only once. Later calls reuse the same content view, listeners and window settings.
        if (mPopupWindow == null) {
            init();
        }
        // Sets the selected state on the anchor; within this class only show() touches it.
        view.setSelected(true);
        // BOTTOM gravity with zero offsets places the popup at the bottom of the anchor's window.
        // With MATCH_PARENT width and height, it covers that window.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public boolean dismiss() {
        // Returns true only when a popup that was showing has been closed by this call.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return true;
        } else {
            return false;
        }
    }

    public boolean isShowing() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return mPopupWindow.isShowing();
        } else {
            return false;
        }
    }

    private void init() {
        // Inflated with a null parent, so the root's XML layout parameters are ignored. The
        // popup's size comes from setWidth and setHeight below.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_menu, null);
        // Taps on the content root, outside the entries, close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.search).setOnClickListener(this);
        contentView.findViewById(R.id.about_us).setOnClickListener(this);
        contentView.findViewById(R.id.messages).setOnClickListener(this);
        contentView.findViewById(R.id.personal).setOnClickListener(this);
        contentView.findViewById(R.id.feedback).setOnClickListener(this);
        contentView.findViewById(R.id.add_friend).setOnClickListener(this);
        contentView.findViewById(R.id.setup).setOnClickListener(this);

        menu_ll=contentView.findViewById(R.id.menu_ll);

        objectAnimator = ObjectAnimator.ofFloat(menu_ll, "translationY", 300, 0).setDuration(500);

        mPopupWindow = new PopupWindow();
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setContentView(contentView);
        // The window's enter and exit animations come from this style resource.
        mPopupWindow.setAnimationStyle(R.style.Animation);
        // A background drawable, together with focusable and outside-touchable, lets the popup
        // close on a back press or a touch outside.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPopupWindow.dismiss();

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; unlisted ids are ignored, and the popup stays open after an
        // Activity starts.
        int vId = v.getId();
        switch (vId) {
            case R.id.search:
                mActivity.startActivity(SearchActivity.getIntent(mActivity));
                break;
            case R.id.about_us:
                mActivity.startActivity(AboutActivity.getIntent(mActivity));
                break;
            case R.id.messages:
                mActivity.startActivity(MessageActivity.getIntent(mActivity));
                break;
            case R.id.personal:
                mActivity.startActivity(PersonalActivity.getIntent(mActivity));
                break;
            case R.id.feedback:
                mActivity.startActivity(FeedbackActivity.getIntent(mActivity));
                break;
            case R.id.add_friend:
                // Opens a WebActivity with a fixed address and a true flag.
                mActivity.startActivity(WebActivity.getIntent(mActivity, "https://apis.example-app.example/campus/#/", true));
                break;
            case R.id.setup:
                mActivity.startActivity(SetupActivity.getIntent(mActivity));
                break;
        }
    }

    /**
     * Its text field is filled by MainPopupWindow$AreaViewHolder_ViewBinding.
     */
    static class AreaViewHolder {
        @BindView(R.id.text)
        TextView text;
    }


}
