/*
 * Static helpers shared across screens. They open the login screens, route a message type and id
 * to the matching detail screen, and show a two-button alert dialog. They also size web pictures
 * to the screen width, fold and unfold a view's height, log in with a third-party account and pass
 * cache queries through to LocalData. None keeps state of its own; each works on the Activity,
 * views or dialog passed in. Both picture helpers end in showFitted, which sets the width at once
 * and the height only once the bitmap has loaded.
 */
package com.ixmelor.ixmelor.global;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRClassRoomDetailActivity;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.activity.DMEnterActivity;
import com.ixmelor.ixmelor.activity.GoodsDetailActivity;
import com.ixmelor.ixmelor.activity.HomeworkActivity;
import com.ixmelor.ixmelor.activity.HomeworkDetailActivity;
import com.ixmelor.ixmelor.activity.LoginActivity;
import com.ixmelor.ixmelor.activity.SMGoodsDetailActivity;
import com.ixmelor.ixmelor.activity.SMLooklookDetailActivity;
import com.ixmelor.ixmelor.data.local.LocalData;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.third.huanxin.integrated.HXInstance;
import com.ixmelor.ixmelor.utils.DensityUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ScreenUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;

public class Global {

    /**
     * Throwing here blocks even reflective instantiation, leaving the class as a holder of static
     * methods.
     */
    private Global() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Opens LoginActivity as a plain start, with no result returned to the caller.
     */
    public static void login(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The old screens' way in (DMEnterActivity: log in or register), opened with the given
     * transition.
     */
    public static void loginActivity(Activity context, int enterAnim, int exitAnim) {
        context.startActivity(new Intent(context, DMEnterActivity.class));
        // Must follow startActivity to apply the transition to that start.
        context.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Maps a numeric message type to a screen: 1 opens HomeworkActivity with id as "fid", 2 opens
     * HomeworkDetailActivity with "tid", and 4 opens GoodsDetailActivity with "id". Type 3 and any
     * other type do nothing.
     */
    public static void infoSkip(Activity context, int type, String id) {
        switch (type) {
            case 1:
                Intent intent1 = new Intent(context, HomeworkActivity.class);
                intent1.putExtra("fid", id);
                context.startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(context, HomeworkDetailActivity.class);
                intent2.putExtra("tid", id);
                context.startActivity(intent2);
                break;
            case 4:
                Intent intent4 = new Intent(context, GoodsDetailActivity.class);
                intent4.putExtra("id", id);
                context.startActivity(intent4);
                break;
            default:
                break;
        }
    }

    /**
     * The same types for the screens of MMMainActivity, opening theirs: "1" the classroom with
     * "fid", "2" the homework detail with "tid", "4" the goods detail with "id", "5" the look post
     * with "id". Any other type does nothing.
     */
    public static void infoSkip(Activity context, String type, String id) {
        Intent intent;
        switch (type) {
            case "1":
                intent = new Intent(context, CRClassRoomDetailActivity.class).putExtra("fid", id);
                break;
            case "2":
                intent = new Intent(context, CRHomeWorkDetailActivity.class).putExtra("tid", id);
                break;
            case "4":
                intent = new Intent(context, SMGoodsDetailActivity.class).putExtra("id", id);
                break;
            case "5":
                intent = new Intent(context, SMLooklookDetailActivity.class).putExtra("id", id);
                break;
            default:
                // Returning instead of breaking is what lets intent be definitely assigned at the
                // startActivity below.
                return;
        }
        context.startActivity(intent);
    }

    /**
     * Shorthand that uses "确定" as the confirm button's text.
     */
    public static void showDialog(Activity context, final AlertDialog dialog, String msg, View.OnClickListener sure) {
        showDialog(context, dialog, "确定", msg, sure);
    }

    /**
     * Returns a bare dialog for showDialog to fill. The caller keeps it so it can dismiss it
     * later, because the confirm listener is not wrapped to dismiss.
     */
    public static AlertDialog getDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        return dialog;
    }

    /**
     * Fills dialog with the dialog_alert layout: msg in the body, posText and sure on the confirm
     * button, and a cancel button that dismisses. sure runs exactly as given, so closing the
     * dialog on confirm is up to it.
     */
    public static void showDialog(Activity context, final AlertDialog dialog, String posText, String msg, View.OnClickListener sure) {
        dialog.getWindow().setGravity(Gravity.CENTER);
        // show() comes before setContentView because an AlertDialog builds its own content when
        // first shown, which would replace a layout set earlier. The findViewById calls below
        // depend on this order.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_alert);
        // A touch outside the dialog also cancels it.
        dialog.setCanceledOnTouchOutside(true);

        TextView tvMsg = (TextView) dialog.getWindow()
                .findViewById(R.id.dialog_alert_msg);
        tvMsg.setText(msg);

        TextView tvOK = (TextView) dialog.getWindow()
                .findViewById(R.id.dialog_alert_ok);
        tvOK.setText(posText);
        tvOK.setOnClickListener(sure);

        TextView tvCancle = (TextView) dialog.getWindow()
                .findViewById(R.id.dialog_alert_cancel);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the picture at url in imageView, as wide as the screen less marginDp on each side and
     * as high as the picture's proportions make it, with spaceDp below it.
     */
    public static void imageAdapter(ImageView imageView, String url, DisplayImageOptions options,
                                    float marginDp, int spaceDp, Activity context) {
        // The width is the screen less both side margins. For example, on a 1080px screen where
        // marginDp converts to 30px, the picture is 1020px wide.
        showFitted(imageView, url, options, ScreenUtils.getScreenWidth(context)
                - 2 * DensityUtils.dp2px(context, marginDp), DensityUtils.dp2px(context, spaceDp));
    }

    /**
     * The same for the pictures of a reply, which stand indentDp in from the screen's left edge.
     */
    public static void homwWorkAdapter(ImageView imageView, String url, DisplayImageOptions options,
                                       int indentDp, int spaceDp, Activity context) {
        // Only the left indent is taken off, so the picture runs to the right screen edge. For
        // example, 1080px less a 60px indent gives 1020px.
        showFitted(imageView, url, options, ScreenUtils.getScreenWidth(context)
                - DensityUtils.dp2px(context, indentDp), DensityUtils.dp2px(context, spaceDp));
    }

    /**
     * width and spacePx are in pixels. The width is set at once so the layout holds the picture's
     * place; the height waits for the bitmap.
     */
    private static void showFitted(final ImageView imageView, String url, DisplayImageOptions options,
                                   final int width, int spacePx) {
        // Keeps existing margin params so the other margins survive; otherwise new params start
        // with a wrap-content height.
        ViewGroup.MarginLayoutParams params = imageView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) imageView.getLayoutParams()
                : new ViewGroup.MarginLayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = width;
        params.bottomMargin = spacePx;
        imageView.setLayoutParams(params);
        // FIT_XY stretches the bitmap to fill the box, and the height set below makes the box
        // match the picture's proportions.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Multiplying before dividing keeps integer precision. For example, width 1020 and
                // an 800 by 600 bitmap give 1020 * 600 / 800 = 765.
                params.height = width * loadedImage.getHeight() / loadedImage.getWidth();
                imageView.setLayoutParams(params);
            }
        });
    }

    /**
     * Unfolds view to heightDp, or folds it away when it is open (isOpen), by animating its height.
     */
    public static void MoreExpandAnimation(final View view, final boolean isOpen, Activity context, int heightDp) {
        // A gone view may still report its old height, so it counts as 0 and grows from nothing.
        int from = view.getVisibility() == View.GONE ? 0 : view.getHeight();
        // When isOpen is true the view folds and the target is 0; otherwise the target is heightDp
        // converted to pixels.
        ValueAnimator animator = ValueAnimator.ofInt(from, isOpen ? 0 : DensityUtils.dp2px(context, heightDp));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Each frame writes the animated height into the layout params and re-applies
                // them, so the parent lays the view out again.
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        if (isOpen) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once folded to 0 the view becomes GONE, so the next unfold starts from 0 by
                    // the check above.
                    view.setVisibility(View.GONE);
                }
            });
        } else {
            // Made visible before the animation starts so the growing height is drawn from the
            // first frame.
            view.setVisibility(View.VISIBLE);
        }
        animator.start();
    }

    /**
     * Logs in with a third-party account (type 0: QQ) by posting it to url. Like the log in with
     * phone and password, the user the server answers with is stored and the login screen
     * (context) closes; the server's refusal is shown.
     */
    public static void thirdLogin(final Activity context, int type, String openId, String iconUrl,
                                  String nickname, String gender, String city, String url) {
        RequestParams params = new RequestParams();
        // Each argument is sent under the form field named beside it; type goes as Phonetype and
        // openId as Qqopenid.
        params.put("Phonetype", type);
        params.put("Qqopenid", openId);
        params.put("Headimgurl", iconUrl);
        params.put("Nickname", nickname);
        params.put("Sex", gender);
        params.put("City", city);
        HttpUtils.post(context, url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserInfoReturn bean = JsonUtils.parseJson(UserInfoReturn.class, responseString);
                // Status "0" marks success. Any other status, or an unparsable reply, falls
                // through to the error toast.
                if (bean != null && bean.getStatus().equals("0")) {
                    ToastUtils.showShort(context, "登录成功！");
                    SPUtils.putUserInfo(context, bean.getUserInfo());
                    // RESULT_OK tells a screen that started the login for a result that it worked;
                    // onBackPressed then closes the login screen.
                    context.setResult(Activity.RESULT_OK);
                    context.onBackPressed();
                } else {
                    // A null bean means the reply could not be parsed, and it is shown as a
                    // network error; otherwise the server's own info text is shown.
                    ToastUtils.showShort(context, bean == null ? "登录失败,请检查您的网络设置！" : "" + bean.getInfo());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(context, "登录失败,请检查您的网络设置！");
            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so this call is made on every
                // attempt.
                HXInstance.instence(context);
            }
        });
    }

    /**
     * Whether the app's cache folder is empty, as getCacheSize last found it.
     */
    public static boolean cacheCleared() {
        return LocalData.cacheCleared();
    }

    public static void clearCache(Context context) {
        LocalData.clearCache(context);
    }

    /**
     * The size of the app's cache folder, e.g. "3.20MB".
     */
    public static String getCacheSize(Context context) {
        return LocalData.getCacheSize(context);
    }
}
