/*
 * A progress dialog tied to an Activity: it shows the dialog_custom layout on a transparent-backed
 * window, with a message in its text view. Instances come only from the static factories, since
 * the constructor is private. When backExit is set, a back press cancels the dialog and is then
 * passed on to the owning Activity as well.
 */
package com.ixmelor.ixmelor.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;

/*
 * 自定义进度透明对话框
 */
public class CustomProgressDialog extends ProgressDialog {


    /*定义上下文对象和显示信息*/
    private Activity context;
    /**
     * Read only in onCreate, so the text shown is the one passed to the factory.
     */
    private String msg;

    /**
     * False by default, so a back press only cancels the dialog.
     */
    private boolean backExit = false;

    /*自定义ProgressDialog的构造函数*/
    private CustomProgressDialog(Activity context, int theme, String msg) {
        super(context, theme);
        this.msg = msg;
        this.context = context;
    }

    public void setBackExit(boolean isExit) {
        backExit = isExit;
    }

    /*创建对话框*/
    public static CustomProgressDialog createCustomDialog(Activity context, String msg) {
        // Both factories pass the same theme value; the one-argument overload uses a fixed loading
        // text as the message.
        return new CustomProgressDialog(context, 0xffffff, msg);
    }

    public static CustomProgressDialog createCustomDialog(Activity context) {
        return new CustomProgressDialog(context, 0xffffff, "加载中...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*设置对话框布局*/
        setContentView(R.layout.dialog_custom);

        Window mWindow = getWindow();
        /*挡板透明效果*/
        mWindow.setBackgroundDrawableResource(R.drawable.no_backdialog);
        /*设置显示的文本信息*/
        TextView mMsg = (TextView) findViewById(R.id.tv_custom_msg);
        mMsg.setText(msg);
        // Touches outside the dialog do not cancel it, but the back key still does through
        // onBackPressed.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        // The dialog handles the press first, so it is cancelled before the Activity receives the
        // same back press.
        super.onBackPressed();
        if (backExit) {
            context.onBackPressed();
        }
    }
}
