package com.ixmelor.ixmelor.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.GoodsDetailActivity;
import com.ixmelor.ixmelor.activity.HomeworkActivity;
import com.ixmelor.ixmelor.activity.HomeworkDetailActivity;
import com.ixmelor.ixmelor.activity.LoginActivity;

/**
 * Static navigation and dialog helpers; the private constructor throws, so no instance can be
 * created.
 */
public class Global {

    private Global() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void login(Activity context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Type 1 opens the homework list with "fid", 2 the homework detail with "tid", 4 the goods
     * detail with "id". Any other type does nothing.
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
     * Uses "确定" as the positive button label.
     */
    public static void showDialog(Activity context, final AlertDialog dialog, String msg, View.OnClickListener sure) {
        showDialog(context, dialog, "确定", msg, sure);
    }

    public static AlertDialog getDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        return dialog;
    }

    /**
     * show() must come first: AlertDialog builds its own layout when first shown, which would
     * replace content set earlier. The positive listener does not dismiss the dialog, so the
     * caller must; cancel only dismisses. dialog_alert must contain the three ids looked up below.
     */
    public static void showDialog(Activity context, final AlertDialog dialog, String posText, String msg, View.OnClickListener sure) {
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        dialog.getWindow().setContentView(R.layout.dialog_alert);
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

}
