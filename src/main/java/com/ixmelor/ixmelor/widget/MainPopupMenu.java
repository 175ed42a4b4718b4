/*
 * Drives a menu overlay that already sits in the Activity layout. The constructor hides the
 * overlay, wires click listeners and prepares the animations. show() makes it visible, fades in
 * the background and animates in the menu panel and the search entry. dismiss() only starts the
 * exit animations, and the overlay is hidden when the menu panel's exit animation ends. Tapping an
 * entry opens the matching Activity, and taps that reach the overlay root close it.
 */
package com.ixmelor.ixmelor.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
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
import com.orhanobut.logger.Logger;

public class MainPopupMenu implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Used to load the animations and to start every target Activity.
     */
    private Activity mActivity;
    ObjectAnimator objectAnimator;
    /**
     * Root of the overlay. Its visibility is the only open or closed state this class keeps.
     */
    private View mView;
    /**
     * The menu panel (menu_ll) inside the overlay, which gets the enter and exit animations.
     */
    private View popMenu;

    private Animation mPopEnterSearchAnimation;
    private Animation mPopExitSearchAnimation;
    private View mSearch;

    private Animation mPopEnterAnimation;
    private Animation mPopExitAnimation;
    private Animation mPopBgEnterAnimation;
    private Animation mPopBgExitAnimation;

    public MainPopupMenu(Activity activity, View view) {
        mActivity = activity;
        mView = view;
        popMenu = mView.findViewById(R.id.menu_ll);
        mSearch = mView.findViewById(R.id.search);
        // Starts hidden, so isShow() reports closed until show() is called.
        mView.setVisibility(View.GONE);
        // init() runs before the animations are loaded. Its listeners only call dismiss() on a
        // later click, after the constructor has finished.
        init();

        mPopEnterSearchAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_main_menu_search_in);
        mPopExitSearchAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_main_menu_search_out);
        // Background fade-in from alpha 0 to 1 over 150 ms; the exit fade below is its mirror.
        mPopBgEnterAnimation = new AlphaAnimation(0, 1);
        mPopBgEnterAnimation.setInterpolator(new AccelerateInterpolator());
        mPopBgEnterAnimation.setDuration(150);
        mPopBgExitAnimation = new AlphaAnimation(1, 0);
        mPopBgExitAnimation.setInterpolator(new AccelerateInterpolator());
        mPopBgExitAnimation.setDuration(150);

        mPopEnterAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_main_menu_in);
        // Overshoot with tension 1 makes the panel move slightly past its final position and then
        // settle.
        mPopEnterAnimation.setInterpolator(new OvershootInterpolator(1f));
        // Only the start of the enter animation is logged; the end needs no action because the
        // overlay is already visible.
        mPopEnterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Logger.i("onAnimationStarts");
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mPopExitAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_main_menu_out);
        mPopExitAnimation.setInterpolator(new OvershootInterpolator(1f));
        mPopExitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding happens here rather than in dismiss(), so the exit animation plays in
                // full. After that, the background, the panel and the search entry all go GONE
                // together.
                mView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    public void show() {
        // The view is made visible before its animations start, because a GONE view is not drawn.
        mView.setVisibility(View.VISIBLE);
        mView.startAnimation(mPopBgEnterAnimation);
        popMenu.startAnimation(mPopEnterAnimation);
        mSearch.startAnimation(mPopEnterSearchAnimation);
    }

    public boolean dismiss() {
        // The background fade-out is not started here; the whole overlay disappears when the
        // panel's exit animation ends.
        popMenu.startAnimation(mPopExitAnimation);
        mSearch.startAnimation(mPopExitSearchAnimation);
        // Always returns false, whatever state the overlay is in.
        return false;
    }

    /**
     * Returns false while hidden. While visible, it starts dismissing and returns true. The view
     * stays VISIBLE until the exit animation ends, so a second call during that time restarts the
     * exit animations and again returns true.
     */
    public boolean isShow() {
        if (mView.getVisibility() == View.GONE) {
            return false;
        } else {
            dismiss();
            return true;
        }
    }

    private void init() {
        // Taps that reach the overlay root, outside the entries, close the menu.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Every entry shares this.onClick, which tells the entries apart by view id.
        mView.findViewById(R.id.search).setOnClickListener(this);
        mView.findViewById(R.id.about_us).setOnClickListener(this);
        mView.findViewById(R.id.messages).setOnClickListener(this);
        mView.findViewById(R.id.personal).setOnClickListener(this);
        mView.findViewById(R.id.feedback).setOnClickListener(this);
        mView.findViewById(R.id.add_friend).setOnClickListener(this);
        mView.findViewById(R.id.setup).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void onClick(View v) {
        // Ids not listed do nothing. Starting an Activity does not dismiss the overlay.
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
     * Its text field is filled by MainPopupMenu$AreaViewHolder_ViewBinding from the view with id
     * text.
     */
    static class AreaViewHolder {
        @BindView(R.id.text)
        TextView text;
    }


}
