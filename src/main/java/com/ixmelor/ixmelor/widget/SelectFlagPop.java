/*
 * A small popup built on BasePopupWindow that offers three flag choices: sad, happy and anger.
 * Each choice view is tagged with a value from LocalData. A tap on a choice dismisses the popup
 * and forwards the tapped view, tag included, to the listener given through setOn. showPopupWindow
 * shifts the popup by offsets worked out from the anchor's size and the popup's height. The
 * constructor also builds a combined scale-and-fade set whose end triggers a delayed dismiss.
 */
package com.ixmelor.ixmelor.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.local.LocalData;

import razerdp.basepopup.BasePopupWindow;

public class SelectFlagPop extends BasePopupWindow implements
		View.OnClickListener {

	/**
	 * Has to be set through setOn before any choice is tapped, because onClick calls it without a
	 * check.
	 */
	private View.OnClickListener mOnClickListener;
	private AnimationSet mAnimationSet;
	private Handler mHandler;

	public SelectFlagPop(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public SelectFlagPop(Context context, int w, int h) {
		super(context, w, h);

		View sad = findViewById(R.id.m_sad);
		sad.setOnClickListener(this);
		// The tag carries the choice, so the receiving listener can read it from the view it gets.
		sad.setTag(LocalData.getSadTag());
		View happy = findViewById(R.id.m_happy);
		happy.setTag(LocalData.getHappyTag());
		happy.setOnClickListener(this);
		View anger = findViewById(R.id.m_anger);
		anger.setTag(LocalData.getAngerTag());
		anger.setOnClickListener(this);
		// The Handler is bound to the thread that builds the popup and is used only for the
		// delayed dismiss.
		mHandler = new Handler();
		buildAnima();

	}

	public void setOn(View.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	private void buildAnima() {
		// Scales from 1x to 2x around the view's centre.
		Animation mScaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mScaleAnimation.setDuration(200);
		mScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		mScaleAnimation.setFillAfter(false);
		// Fades from alpha 1.0 to 0.2.
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.2f);
		mAlphaAnimation.setDuration(400);
		mAlphaAnimation
				.setInterpolator(new AccelerateDecelerateInterpolator());
		mAlphaAnimation.setFillAfter(false);

		// With false, each child keeps its own interpolator. The set's 400 ms duration is also
		// applied to both children, so the scale runs 400 ms as well.
		mAnimationSet = new AnimationSet(false);
		mAnimationSet.setDuration(400);
		mAnimationSet.addAnimation(mScaleAnimation);
		mAnimationSet.addAnimation(mAlphaAnimation);
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismiss waits a further 150 ms after the set ends, so it happens about 550 ms
				// after the set starts.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, 150);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}

	@Override
	public void showPopupWindow(View v) {
		// The X offset equals the anchor's width.
		setOffsetX(v.getWidth());
		// The Y offset is minus this popup's height plus a quarter of the anchor's height. For
		// example, an anchor 80 high and a popup 200 high give -200 + 20 = -180.
		setOffsetY(-getHeight() + (v.getHeight() >> 2));
		super.showPopupWindow(v);
	}

	@Override
	protected void showOnDown(View mPopupView) {
		super.showOnDown(mPopupView);
	}

	@Override
	protected Animation initShowAnimation() {
		return getScaleAnimation(0.0f, 1f, 1.0f, 1f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
	}

	@Override
	public Animation initExitAnimation() {
		return getScaleAnimation(1.0f, 0f, 1.0f, 1f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
	}

	@Override
	public View getClickToDismissView() {
		// Returns null, so no view is given to the base class for click-to-dismiss.
		return null;
	}

	@Override
	public View onCreatePopupView() {
		// pop_selectflag is inflated with a null parent.
		return LayoutInflater.from(getContext()).inflate(
				R.layout.pop_selectflag, null);
	}

	@Override
	public View initAnimaView() {
		// The container with id comment_popup_contianer is the view handed to the base class as
		// the one to animate.
		return getPopupWindowView().findViewById(R.id.comment_popup_contianer);
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed first, then the tapped choice view goes to the listener.
		dismiss();
		mOnClickListener.onClick(v);
	}
}
