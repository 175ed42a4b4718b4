/*
 * Static helpers for list animations. They scale visible list rows by their distance from a
 * reference point, and fade a bottom bar out during scrolling or touch moves and back in
 * afterwards. They also run a looping header animation in which two image views swing apart and
 * pulse in opposite phase while a timer swaps which one is drawn in front. All state is static, so
 * only one header animation runs at a time, and xLvHeaderclearAnimation depends on an earlier
 * xLvHeaderanimPrepare call for its views and timer.
 */
package com.ixmelor.ixmelor.customanim;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class MyCustomAnim {
    /**
     * Shared across calls; cancelled and replaced each time the header animation is prepared.
     */
    private static AnimatorSet set = new AnimatorSet();

    // 列表项缩放动画
    public static void scrollAnimPrepare(AbsListView convertListView,
                                         float headerHeight, int fistDistance) {
        for (int i = 0; i < convertListView.getChildCount(); i++) {
            View v = convertListView.getChildAt(i);
            float top = fistDistance - v.getY();
            float bottom = headerHeight + v.getHeight();
            // The scale starts at 0.8 and grows by 0.2 times the ratio. For example, with
            // fistDistance 0, a row at y -100, header 200 and row height 300: top is 100, bottom
            // is 500, and scale is 0.8 + 0.2 * 0.2 = 0.84. A row below fistDistance gets a
            // negative top and drops below 0.8.
            float scaleXY = (float) (0.8 + 0.2 * (top / bottom));

            // Capped at 1 so that rows never grow past their natural size.
            v.setScaleX(scaleXY < 1 ? scaleXY : 1);
            v.setScaleY(scaleXY < 1 ? scaleXY : 1);
        }
    }

    // 列表滚动的时候，底栏隐藏或者显示
    public static void tabviewanimPrepareI(int scrollState, AbsListView.OnScrollListener mListener, final ViewGroup mView) {
        // A touch scroll fades the bar out over 500 ms and idle fades it back in, with fill-after
        // keeping the final alpha; a fling only hides the bar, with no animation.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            AlphaAnimation alpha = new AlphaAnimation(1, 0);
            alpha.setDuration(500);
            alpha.setFillAfter(true);
            mView.setAnimation(alpha);
            mView.setVisibility(View.INVISIBLE);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            AlphaAnimation alpha = new AlphaAnimation(0, 1);
            alpha.setDuration(500);
            alpha.setFillAfter(true);
            mView.setAnimation(alpha);
            mView.setVisibility(View.VISIBLE);
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set to 1 once the bar has faded out during the current gesture, so repeated MOVE events do
     * not restart the fade; reset to 0 on UP.
     */
    private static int holderT;

    // 触摸滑动时隐藏，抬起后延时显示
    public static void tabviewanimPrepareII(MotionEvent ev, final ViewGroup mView) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (holderT == 0) {
                    AlphaAnimation alpha = new AlphaAnimation(1, 0);
                    alpha.setDuration(500);
                    alpha.setFillAfter(true);
                    mView.setAnimation(alpha);
                    mView.setVisibility(View.INVISIBLE);
                }
                holderT = 1;
                break;
            case MotionEvent.ACTION_UP:
                // new Handler() binds to the calling thread's looper, so this has to run on a
                // looper thread such as the UI thread; the fade-in starts 1 s after the finger
                // lifts.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AlphaAnimation alpha = new AlphaAnimation(0, 1);
                        alpha.setDuration(500);
                        alpha.setFillAfter(true);
                        mView.setAnimation(alpha);
                        mView.setVisibility(View.VISIBLE);
                    }
                }, 1000);
                holderT = 0;
                break;
        }
    }

    // 头部动画
    private static ImageView mIv1;
    private static ImageView mIv2;
    private static CountDownTimer mTimer;

    public static void xLvHeaderanimPrepare(final RelativeLayout mCirgroup,
                                            ImageView mView1, ImageView mView2) {
        mIv1 = mView1;
        mIv2 = mView2;
        // Ticks every 1250 ms, half of the 2500 ms animation cycle set below, until cancelled or
        // the countdown runs out.
        mTimer = new CountDownTimer(1000001250L, 1250) {
            private int coordinateTag = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // Re-adding children changes the drawing order, because the last child added is
                // drawn on top: even ticks put mView2 in front and odd ticks put mView1 in front.
                // The first tick fires at start, so mView2, which grows to 1.2 in the first
                // half-cycle, is in front while it is larger, and mView1 is in front for the
                // second half. removeAllViews also drops any other child of mCirgroup.
                if (millisUntilFinished != 0) {
                    if (coordinateTag % 2 == 1) {
                        mCirgroup.removeAllViews();
                        mCirgroup.addView(mView2);
                        mCirgroup.addView(mView1);
                    } else {
                        mCirgroup.removeAllViews();
                        mCirgroup.addView(mView1);
                        mCirgroup.addView(mView2);
                    }
                    coordinateTag++;
                }
            }

            @Override
            public void onFinish() {
            }
        };

        // mView1 slides 100 px left and back while mView2 mirrors it to the right; keyframes are
        // spread evenly over 2500 ms, so both extremes fall at 1250 ms.
        ObjectAnimator animI = ObjectAnimator.ofFloat(mView1,
                "translationX", 0, -100, 0);
        // ValueAnimator.INFINITE makes this and the animators below loop until cancelled.
        animI.setRepeatCount(ValueAnimator.INFINITE);

        // Five scale keyframes give four steps of 625 ms each; mView1 shrinks first and then
        // grows, while mView2 does the reverse.
        ObjectAnimator animI1 = ObjectAnimator.ofFloat(mView1, "scaleX", 1.0f,
                0.8f, 1.0f, 1.2f, 1.0f);
        animI1.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator animI2 = ObjectAnimator.ofFloat(mView1, "scaleY", 1.0f,
                0.8f, 1.0f, 1.2f, 1.0f);
        animI2.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator animII = ObjectAnimator.ofFloat(mView2,
                "translationX", 0, 100, 0);
        animII.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator animII11 = ObjectAnimator.ofFloat(mView2, "scaleX",
                1.0f, 1.2f, 1.0f, 0.8f, 1.0f);
        animII11.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator animII3 = ObjectAnimator.ofFloat(mView2, "scaleY",
                1.0f, 1.2f, 1.0f, 0.8f, 1.0f);
        animII3.setRepeatCount(ValueAnimator.INFINITE);

        // The previous set is cancelled before it is replaced, so an earlier run stops before the
        // new one starts.
        set.cancel();
        set = new AnimatorSet();
        set.playTogether(animI, animI1, animI2, animII, animII11, animII3);
        // The duration on the set applies to every child animator.
        set.setDuration(2500).start();
        mTimer.start();
    }

    // 复位两个视图并停止动画
    public static void xLvHeaderclearAnimation() {
        // mTimer is non-null only after xLvHeaderanimPrepare, which also assigned the mIv1 and
        // mIv2 used here.
        if (set != null && mTimer != null) {
            // The properties are reset explicitly because cancelling an animator leaves them at
            // their current animated values.
            mIv1.setTranslationX(0);
            mIv1.setScaleX(1);
            mIv1.setScaleY(1);

            mIv2.setTranslationX(0);
            mIv2.setScaleX(1);
            mIv2.setScaleY(1);

            mTimer.cancel();
            set.cancel();
        }
    }
}
