/*
 * Stand-in for BasePopup 1.x (razerdp.basepopup), which no registry serves in this API: a popup
 * on Android's PopupWindow. The subclass gives the content (onCreatePopupView), the view to animate
 * (initAnimaView) and the show and exit animations; an outside touch or the back key closes it.
 */
package razerdp.basepopup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context mContext;
    private final View mPopupView;
    private final PopupWindow mPopupWindow;
    private final View mAnimaView;
    private final Animation mShowAnimation;
    private final Animation mExitAnimation;
    private int mOffsetX;
    private int mOffsetY;

    /**
     * Creates the content view at once, so findViewById works right after this constructor.
     */
    public BasePopupWindow(Context context, int w, int h) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopupWindow = new PopupWindow(mPopupView, w, h);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mAnimaView = initAnimaView();
        mShowAnimation = initShowAnimation();
        mExitAnimation = initExitAnimation();
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public abstract View onCreatePopupView();

    public abstract View initAnimaView();

    protected abstract Animation initShowAnimation();

    public abstract Animation initExitAnimation();

    /** A view whose click closes the popup, or null. */
    public abstract View getClickToDismissView();

    public View findViewById(int id) {
        return mPopupView.findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    public View getPopupWindowView() {
        return mPopupView;
    }

    public void setOffsetX(int offsetX) {
        mOffsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }

    /** The content's height: laid out if shown, measured otherwise. */
    public int getHeight() {
        int height = mPopupView.getHeight();
        return height > 0 ? height : mPopupView.getMeasuredHeight();
    }

    /** Shows the popup below the anchor, moved by the offsets, and runs the show animation. */
    public void showPopupWindow(View anchor) {
        showOnDown(anchor);
        if (mAnimaView != null && mShowAnimation != null) {
            mAnimaView.startAnimation(mShowAnimation);
        }
    }

    protected void showOnDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor, mOffsetX, mOffsetY);
    }

    /** Runs the exit animation, if any, and closes the popup at its end. */
    public void dismiss() {
        if (mAnimaView != null && mExitAnimation != null) {
            mExitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mPopupWindow.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mAnimaView.startAnimation(mExitAnimation);
        } else {
            mPopupWindow.dismiss();
        }
    }

    protected Animation getScaleAnimation(float fromX, float toX, float fromY, float toY,
                                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        Animation animation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue,
                pivotYType, pivotYValue);
        animation.setDuration(300);
        animation.setFillAfter(true);
        return animation;
    }
}
