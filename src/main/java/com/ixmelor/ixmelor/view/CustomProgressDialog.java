/*
 * Shows a modal progress dialog with a custom layout whose message is fixed at creation; instances
 * come only from the static factories, which pass theme 0. Touches outside never dismiss it, and
 * with back-exit enabled a back press closes the dialog and then forwards the back press to the
 * owning activity.
 */
package com.ixmelor.ixmelor.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;

public class CustomProgressDialog extends ProgressDialog {

    private String msg;
    private Activity context;
    /**
     * Off by default, so back only closes the dialog unless setBackExit(true) is called.
     */
    private boolean backExit = false;

    private CustomProgressDialog(Activity context, int theme,String msg) {
        super(context, theme);
        this.msg = msg;
        this.context = context;
    }

    public void setBackExit(boolean isExit) {
        backExit = isExit;
    }

    public static CustomProgressDialog createCustomDialog(Activity context, String msg) {
        return new CustomProgressDialog(context, 0,msg);
    }

    public static CustomProgressDialog createCustomDialog(Activity context) {
        return new CustomProgressDialog(context, 0,"加载中...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        ((TextView) findViewById(R.id.tv_custom_msg)).setText(msg);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (backExit) {
            context.onBackPressed();
        }
    }
}
