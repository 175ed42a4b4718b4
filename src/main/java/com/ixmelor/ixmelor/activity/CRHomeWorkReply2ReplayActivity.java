/*
 * Screen for writing a reply to an existing reply. It reads the target ids, quoted text and list
 * position from the launching Intent, and edits text in an AddView fed by an emoji board. Typing
 * "@" opens a contact picker through the input filter; the returned ids and names are collected,
 * inserted at the cursor, and shown as red text images. Sending posts the message with a signature
 * and the optional comma-joined mentioned ids. A parsed success stores the new rid, and
 * onBackPressed then hands quote, message, position and rid back to the caller with RESULT_OK.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.third.xf.XFSpeech;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.AddView;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.emoji.EmojiBean;
import com.ixmelor.ixmelor.view.emoji.EmojiBorad;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.CharArrayBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CRHomeWorkReply2ReplayActivity extends BaseActivity implements XFSpeech.OnResultsListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Request code used to launch the contact picker and matched again in onActivityResult.
     */
    private static final int CONTACT_SELECT_RETURN = 0x01;
    private AddView mEdtContent;
    private CustomProgressDialog mDialog;
    private String mPid;
    private String mRid;
    private String mStrContent;
    private String mQuoteid;
    /**
     * Each entry is the whole "cid" string from one picker result, which may hold several
     * space-separated ids. The list is joined with commas into the "At" parameter and cleared
     * after a successful send.
     */
    private ArrayList<String> ids = new ArrayList<String>();
    private int mPosition;
    private ImageView mTvVoice;
    private String mQuote;
    private BaseInputConnection mInputConnection = null;
    /**
     * nameStr collects the names from every pick, while lastNameStr holds only the latest pick,
     * which is the text inserted into the editor.
     */
    private String nameStr, lastNameStr;
    private String selectedCids; //@别人的所有cid
    private Map<String, String> cidNameMap = new HashMap<String, String>();//cid对应的用户名

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_homework_relpy2replay);
        mPid = getIntent().getStringExtra("mPid");
        mRid = getIntent().getStringExtra("rid");
        mQuoteid = getIntent().getStringExtra("mQuoteid");
        mQuote = getIntent().getStringExtra("quote");
        // Position defaults to 0 and is only echoed back in the result Intent.
        mPosition = getIntent().getIntExtra("position", 0);
        initView();
    }

    private void initView() {
        ImageView checkBox = (ImageView) findViewById(R.id.btn_change);
        checkBox.setOnClickListener(this);
        mTvVoice = (ImageView) findViewById(R.id.iv_homework_reply2replay_voice);
        mEdtContent = (AddView) findViewById(R.id.edt_homework_reply_content);
        mDialog = CustomProgressDialog.createCustomDialog(this, "发送中...");
        // The filter sees each inserted chunk of text, so typing "@" can trigger the contact
        // picker.
        mEdtContent.setFilters(new InputFilter[]{new MyInputFilter()});
        EmojiBorad mEmojiBoard = (EmojiBorad) findViewById(R.id.face_borad);
        // With fullEditor set to true, key events sent here edit mEdtContent the way the soft
        // keyboard does. This lets the board's delete item act as backspace.
        mInputConnection = new BaseInputConnection(mEdtContent, true);
        mEdtContent.setHint("回复:" + mQuote);
        mEmojiBoard.setOnEmojiItemClickListener(new EmojiBorad.OnEmojiItemClickListener() {
            @Override
            public void onItemClick(EmojiBean emojiBean) {
                if ("delete".equals(emojiBean.getEmoji())) {
                    mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    int start = mEdtContent.getSelectionStart();
                    int end = mEdtContent.getSelectionEnd();
                    // A negative start means there is no cursor, so the emoji is appended at the
                    // end instead.
                    if (start < 0) {
                        mEdtContent.append(emojiBean.getEmoji());
                    } else {
                        // min/max handles a selection made backwards: a selection from 7 to 3
                        // replaces characters 3..7 with the emoji.
                        mEdtContent.getText().replace(Math.min(start, end),
                                Math.max(start, end), emojiBean.getEmoji(), 0, emojiBean.getEmoji().length());
                    }
                }
            }
        });

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Only btn_change registers this listener. It hides the keyboard and shows the emoji board,
     * and nothing here hides the board again.
     */
    @Override
    public void onClick(View v) {
        mEdtContent.hideInputMethod();
        findViewById(R.id.face_borad).setVisibility(View.VISIBLE);
    }

    private void goAt() {
        Intent intent = new Intent(this, CRSelectContactsActivity.class);
        startActivityForResult(intent, CONTACT_SELECT_RETURN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 更新界面
        if (resultCode == RESULT_OK) {
            // The superclass is only notified when the result is RESULT_OK.
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case CONTACT_SELECT_RETURN:// 返回联系人
                    // 设置界面显示信息
                    String tmpCidStr = data.getStringExtra("cid");

                    String tmpNameStr = data.getStringExtra("name");
                    ids.add(tmpCidStr);
                    // Ids and names are paired by position: cid "12 34" with name "Ann Bob" maps
                    // 12 to Ann and 34 to Bob. Extra ids with no matching name are skipped.
                    String tmpCids[] = tmpCidStr.split(" ");
                    String[] tmpNames = tmpNameStr.split(" ");
                    if (tmpCids != null && tmpCids.length > 0) {
                        for (int i = 0; i < tmpCids.length; i++) {
                            if (tmpNames.length > i) {
                                cidNameMap.put(tmpCids[i], tmpNames[i]);
                            }
                        }
                    }
                    if (selectedCids == null) selectedCids = tmpCidStr;
                    else selectedCids = selectedCids + tmpCidStr;
                    if (nameStr == null) nameStr = tmpNameStr;
                    else nameStr = nameStr + tmpNameStr;
                    lastNameStr = tmpNameStr;

                    // The name goes in at the cursor, and then the character just before the
                    // cursor is removed, which is the "@" that opened the picker. With "hi @",
                    // cursor 4 and name "Ann", the text becomes "hi @Ann" and then "hi Ann".
                    int curIndex = mEdtContent.getSelectionStart();
                    mEdtContent.getText().insert(curIndex, lastNameStr);
                    if (curIndex >= 1) {
                        mEdtContent.getText().replace(curIndex - 1, curIndex, "");
                    }
                    // Spans are rebuilt over the whole text using every name picked so far, not
                    // just the latest one.
                    setAtImageSpan(nameStr);
                    break;
            }
        }
    }

    /**
     * Drops a trailing ASCII or full-width "@". Then, for each space-separated name, it covers
     * every occurrence in the text with a span that draws that name's bitmap. setTextKeepState
     * keeps the cursor where it was after the text is replaced.
     */
    private void setAtImageSpan(String nameStr) {
        String content = String.valueOf(mEdtContent.getText());
        if (content.endsWith("@") || content.endsWith("＠")) {
            content = content.substring(0, content.length() - 1);
        }
        final String tmp = content;
        SpannableString ss = new SpannableString(tmp);
        if (nameStr != null) {
            String[] names = nameStr.split(" ");
            if (names != null && names.length > 0) {
                for (String name : names) {
                    // Blank names are skipped, so getNameBitmap is never asked to measure an empty
                    // string.
                    if (name != null && name.trim().length() > 0) {
                        // One bitmap is made per name and shared by all of that name's spans.
                        final Bitmap bmp = getNameBitmap(name);
                        int idx = tmp.indexOf(name);
                        while (idx >= 0 && idx + name.length() <= tmp.length()) {
                            ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BASELINE) {
                                @Override
                                public Drawable getDrawable() {
                                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
                                    drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
                                    return drawable;
                                }
                            }, idx, idx + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The next search starts after the current match, so matches never
                            // overlap: "Ann" in "Ann Ann" gets spans at 0 and 4.
                            idx = tmp.indexOf(name, idx + name.length());
                        }
                    }
                }
            }
        }
        mEdtContent.setTextKeepState(ss);
    }

    /**
     * Renders the name in mainred at text size 30 onto a bitmap as wide as the measured text and
     * as tall as its bounds. The bounds top is negative, so the baseline at height minus bottom
     * puts the glyph tops at row 0. For example, top -22 and bottom 6 give height 28 and a
     * baseline at 22.
     */
    private Bitmap getNameBitmap(String name) {
        String s = "" + name;
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.mainred));
        paint.setAntiAlias(true);
        paint.setTextSize(30f);
        Rect rect = new Rect();
        paint.getTextBounds(s, 0, s.length(), rect);
        int width = (int) paint.measureText(s);
        Bitmap bmp = Bitmap.createBitmap(width, rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawText(s, rect.left, rect.height() - rect.bottom, paint);
        return bmp;
    }

    public void onMyClick(View view) {
        switch (view.getId()) {

            case R.id.tv_homework_reply2replay_sure:
                // Text is trimmed before the empty check, so a reply of only spaces shows a toast
                // and is not sent.
                mStrContent = mEdtContent.getText().toString().trim();
                if (TextUtils.isEmpty(mStrContent)) {
                    ToastUtils.showShort(this, "回复内容不能为空！");
                } else {
                    mDialog.show();
                    reply();
                }
                break;
            case R.id.iv_homework_reply2replay_voice:
                // Keeps the untrimmed current text so that onResults can append recognized speech
                // to it.
                mStrContent = mEdtContent.getText().toString();

                break;

            default:
                break;
        }

    }

    /**
     * 回复
     */
    private void reply() {

        // 1024 is only the starting capacity; the buffer grows as ids are appended.
        CharArrayBuffer mChars = new CharArrayBuffer(1024);
        RequestParams params = new RequestParams();
        params.put("Pid", mPid);
        // The signature is the MD5 of the user's sign code followed directly by the message text.
        params.put("Sign", FileUtils.MD5(SPUtils.getSignCode(this) + mStrContent));
        params.put("Userid", SPUtils.getUserID(this));
        params.put("Message", mStrContent);
        params.put("ToRid", mRid);
        if (ids.size() != 0) {
            for (String id : ids) {
                mChars.append(id + ",");
            }
            // With ids ["12 34", "56"] the buffer holds "12 34,56,", and removing the last
            // character gives "12 34,56".
            params.put("At", mChars.substring(0, mChars.length()-1));
        }
        HttpUtils.post(this, "http://api.reply-service.example/Thread/sendPostsReply", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String json) {
                mDialog.dismiss();

                // If parsing yields null, the dialog is closed but the screen stays open with no
                // message shown.
                Status info = JsonUtils.parseJson(Status.class, json);
                if (info != null) {
                    // The rid from the response replaces the target rid, so onBackPressed returns
                    // the new reply's id.
                    mRid = info.getRid();
                    ids.clear();
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                mDialog.dismiss();
                ToastUtils.showShort(CRHomeWorkReply2ReplayActivity.this, "回复失败，请重试！");

            }

            @Override
            public void onFinish() {
            }
        });

    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set even when nothing was sent, and mMessage then carries whatever
        // mStrContent last held.
        Intent i = new Intent();
        i.putExtra("mQuote", mQuote);
        i.putExtra("mMessage", mStrContent);
        i.putExtra("mPosition", mPosition);
        i.putExtra("mRid", mRid);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onResults(String result) {
        // Replaces the text with the saved text plus the recognized speech, then moves the cursor
        // to the end.
        mEdtContent.setText(null);
        mEdtContent.setText(mStrContent + result);
        mEdtContent.setSelection((mStrContent + result).length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(mEdtContent.getText())) {
        }
    }

    /**
     * Any configuration change delivered here closes the screen and returns the current result.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onBackPressed();
    }


    /**
     * Fires goAt only when the inserted chunk is exactly one ASCII or full-width "@". It always
     * returns the source unchanged, so the "@" stays in the text until a pick removes it.
     */
    private class MyInputFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 输入@时打开联系人选择
            if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
                goAt();
            }
            return source;
        }
    }

}
