/*
 * A reply composer for one thread, identified by a tid, that collects text, emoji,
 * voice-recognised text, @-mentions and pictures, then posts them as a form to a reply endpoint.
 * setActivity must run before showEdit or sending, because the adapter, progress dialog, contact
 * picker and HTTP call all use mActivity. showEdit resets the inputs and restores any draft that
 * AppCache holds for the tid, and onBackPressed saves the current inputs back as that draft. The
 * host activity has to forward onActivityResult so that photo and contact picks reach this view.
 * Sending with pictures compresses them on a worker thread and then hands back to the main thread
 * through mHandler before posting.
 */
package com.ixmelor.ixmelor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.activity.CRSelectContactsActivity;
import com.ixmelor.ixmelor.adapter.SelectImagesAdapter;
import com.ixmelor.ixmelor.golbal.AppCache;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.third.xf.XFSpeech;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.emoji.EmojiBean;
import com.ixmelor.ixmelor.view.emoji.EmojiBorad;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.CharArrayBuffer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every button it wires in init, and receives speech results from
 * XFSpeech.
 */
public class ReplyView extends LinearLayout implements View.OnClickListener, XFSpeech.OnResultsListener{

    private TextView mTvReply;
    /**
     * 回复内容
     */
    private String mStrContent;
    /**
     * 回复内容编辑框
     */
    private AddView mEdtContent;

    /**
     * 本次回复照片
     */
    private HorizontalListView mGvImg;
    /**
     * mDataList holds the picked image paths that the adapter shows; mFileList holds the files
     * actually uploaded, rebuilt from mDataList in the same order by mPicCompressRunnable.
     */
    private SelectImagesAdapter mAdapter;
    private ArrayList<String> mDataList;
    private ArrayList<File> mFileList = new ArrayList<File>();

    /**
     * 图片数量
     */
    private TextView mPictureNum;

    /**
     * 表情按钮
     */
    private ImageView mCheckBoxFace;
    /**
     * 进度条
     */
    private CustomProgressDialog mDialog;
    /**
     * activity
     */
    private Activity mActivity;
    /**
     * Request code that goAt passes to startActivityForResult and onActivityResult matches to
     * handle a contact pick.
     */
    private static final int CONTACT_SELECT_RETURN = 2;//选择联系人页面返回

    /**
     * 被@的联系人id
     */
    private ArrayList<String> ids = new ArrayList<String>();
    /**
     * selectedCids and nameStr build up by concatenation over every contact pick in this view's
     * lifetime, and showEdit does not reset them, so names from earlier picks still get spans in
     * setAtImageSpan.
     */
    private String selectedCids;
    private String nameStr;
    private String lastNameStr;
    /**
     * Maps each picked cid to the name at the same position in the picker's space-separated
     * extras.
     */
    private Map<String, String> cidNameMap = new HashMap<String, String>();
    private TextView mPictureFlagNum;
    /**
     * Set by showEdit; used as the Tid request parameter and as the key for the draft cache.
     */
    private String mTid;

    /**
     * Every constructor calls init, so the layout and listeners exist however the view is created.
     */
    public ReplyView(Context context) {
        super(context);
        init();
    }

    public ReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Also creates the progress dialog that onClick shows and reply dismisses, so a send before
     * this call would find mDialog null.
     */
    public void setActivity(Activity activity){
        this.mActivity = activity;
        mDialog = CustomProgressDialog.createCustomDialog(mActivity, "发送中...");
    }
    /**
     * Lets the emoji board's delete item send a real KEYCODE_DEL to the edit box, so deletion
     * follows the cursor the same way a keyboard backspace does.
     */
    private BaseInputConnection mInputConnection = null;

    private void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.activity_homework_relpy, null);
        addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mCheckBoxFace = (ImageView) findViewById(R.id.btn_face);
        mCheckBoxFace.setOnClickListener(this);
        mCheckBoxFace.setSelected(false);

        ImageView checkBoxMode = (ImageView) findViewById(R.id.btn_mode);
        checkBoxMode.setOnClickListener(this);

        findViewById(R.id.ic_pictures).setOnClickListener(this);
        findViewById(R.id.iv_homework_reply_voice).setOnClickListener(this);
        findViewById(R.id.ic_at).setOnClickListener(this);

        mTvReply = (TextView) findViewById(R.id.tv_homework_reply_sure);
        mTvReply.setOnClickListener(this);

        mEdtContent = (AddView) findViewById(R.id.edt_homework_reply_content);
        mPictureNum = (TextView) findViewById(R.id.ic_picture_num);
        mPictureFlagNum = (TextView) findViewById(R.id.picture_flag_num);

        //语音转文字
        View mTvVoice = findViewById(R.id.iv_homework_reply_voice);
        mTvVoice.setOnClickListener(this);
        mXfSpeech = new XFSpeech(getContext(), mTvVoice, this);

        mDataList = new ArrayList<>();
        mGvImg = (HorizontalListView) findViewById(R.id.gv_homework_relpy_images);
        // A tap in the text box collapses the emoji board, the ll panel and the picture strip, and
        // unselects the face button so the next face tap opens the board again. Returning false
        // lets the edit box still handle the touch for focus and cursor placement.
        mEdtContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    findViewById(R.id.face_borad).setVisibility(View.GONE);
                    findViewById(R.id.ll).setVisibility(GONE);
                    findViewById(R.id.gv_homework_relpy_images).setVisibility(GONE);
                    mCheckBoxFace.setSelected(false);
                }
                return false;
            }
        });
        // MyInputFilter watches typed text for an @ sign and opens the contact picker.
        mEdtContent.setFilters(new InputFilter[]{new MyInputFilter()});
        EmojiBorad mEmojiBoard = (EmojiBorad) findViewById(R.id.face_borad);
        mInputConnection = new BaseInputConnection(mEdtContent, true);
        mEmojiBoard.setOnEmojiItemClickListener(new EmojiBorad.OnEmojiItemClickListener() {
            @Override
            public void onItemClick(EmojiBean emojiBean) {
                if ("delete".equals(emojiBean.getEmoji())) {
                    mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,  KeyEvent.KEYCODE_DEL));
                } else {
                    // A selection start below 0 means there is no cursor, so the emoji is
                    // appended. Otherwise it replaces the selection, and min/max handle a reversed
                    // selection: start 5 and end 2 replace the range 2..5.
                    int start = mEdtContent.getSelectionStart();
                    int end = mEdtContent.getSelectionEnd();
                    if (start < 0) {
                        mEdtContent.append(emojiBean.getEmoji());
                    } else {
                        mEdtContent.getText().replace(
                                Math.min(start, end),
                                Math.max(start, end),
                                emojiBean.getEmoji(),
                                0,
                                emojiBean.getEmoji().length());
                    }
                }
            }
        });
        // The composer starts hidden and only appears through showEdit.
        setVisibility(GONE);
        mEdtContent.showInputMethod();
    }

    /**
     * Order matters here: a fresh adapter is bound to the same mDataList with an observer that
     * keeps the picture badges in step, then the text, ids and files are cleared, and only after
     * that is a saved draft copied back in.
     */
    public void showEdit(String tid){
        mTid = tid;
        setVisibility(VISIBLE);
        mEdtContent.setFocusable(true);
        mEdtContent.setFocusableInTouchMode(true);
        mEdtContent.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) mEdtContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEdtContent, 0);

        mDataList.clear();
        mAdapter = new SelectImagesAdapter(null, mActivity, mDataList, 8);
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                updatePicNum();
            }
        });
        mGvImg.setAdapter(mAdapter);

        // The draft is read before the clearing below; null means nothing was saved for this tid.
        AppCache.ReplyData data = AppCache.getIntance().getReply(mTid);

        mEdtContent.setText("");
        ids.clear();
        mFileList.clear();
        updatePicNum();

        findViewById(R.id.face_borad).setVisibility(View.GONE);
        findViewById(R.id.ll).setVisibility(GONE);
        findViewById(R.id.gv_homework_relpy_images).setVisibility(GONE);
        if(data != null){
            if (data.ids != null && data.ids.size() > 0) {
                ids.addAll(data.ids);
            }
            // The draft's picture paths go back into mDataList, and notifying the adapter redraws
            // the strip.
            if (data.mFileList != null && data.mFileList.size() > 0) {
                mDataList.addAll(data.mFileList);
                mAdapter.notifyDataSetChanged();
                updatePicNum();
            }
            mEdtContent.setText(data.mMessage);
        }
    }

    /**
     * 跳转联系人页面
     */
    private void goAt(){
        Intent intent = new Intent(mActivity, CRSelectContactsActivity.class);
        mActivity.startActivityForResult(intent, CONTACT_SELECT_RETURN);
    }

    /**
     * Drops a trailing @ or ＠, then draws each space-separated name as a bitmap span over each
     * of its occurrences. Example: text "hi Tom", nameStr "Tom" gives a span over 3..6.
     * setTextKeepState keeps the cursor where it was.
     */
    private void setAtImageSpan( String nameStr ) {
        // Setting a new SpannableString drops any earlier spans, so each call rebuilds spans for
        // every name in nameStr.
        String content = String.valueOf( mEdtContent.getText());
        if( content.endsWith("@") || content.endsWith("＠")) content = content.substring(0, content.length() - 1);
        String tmp = content;
        SpannableString ss = new SpannableString( tmp );
        if( nameStr != null ) {
            String[] names = nameStr.split(" ");
            if( names != null && names.length > 0 ) {
                for( String name : names ) {
                    if( name == null || name.trim().length() <= 0 ) continue;
                    // One bitmap per name is shared by all the spans drawn for that name's
                    // occurrences.
                    final Bitmap bmp = getNameBitmap( name ) ;
                    int idx = tmp.indexOf( name );
                    while( idx >= 0 && ( idx + name.length() ) <= tmp.length() ) {
                        ss.setSpan( new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
                            @Override
                            public Drawable getDrawable() {
                                BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp );
                                drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
                                return drawable;
                            }
                        }, idx, idx + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        idx = tmp.indexOf( name, idx + name.length() );
                    }
                }
            }
        }
        mEdtContent.setTextKeepState(ss);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A camera photo appends the single path the adapter reports. A gallery pick
                // replaces the whole list with the shared Const.SelectPhotosUrls, which is then
                // cleared so the next pick starts empty.
                case SelectImagesAdapter.REQUEST_CODE_TAKE_PHOTO:
                    //接收到了照片，添加到显示
                    mDataList.add(mAdapter.getPhotoPath());
                    mAdapter.notifyDataSetChanged();
                    updatePicNum();
                    break;
                case SelectImagesAdapter.REQUEST_CODE_SELECT_PHOTOS:
                    mDataList.clear();
                    mDataList.addAll(Const.SelectPhotosUrls);
                    Const.SelectPhotosUrls.clear();
                    mAdapter.notifyDataSetChanged();
                    updatePicNum();
                    break;
                case CONTACT_SELECT_RETURN:
                    // The extras are space-separated cid and name lists in matching order. ids
                    // receives the whole cid string as one entry, so the At parameter in reply
                    // joins entries by comma: ids ["1 2","3"] becomes "1 2,3".
                    String tmpCidStr = data.getStringExtra("cid");
                    String tmpNameStr = data.getStringExtra("name");

                    ids.add(tmpCidStr);

                    String[] tmpCids = tmpCidStr.split(" ");
                    String[] tmpNames = tmpNameStr.split(" ");
                    if( tmpCids != null && tmpCids.length > 0 ) {
                        // Pairs cids and names by position, and cids with no matching name are
                        // left out: cid "1 2 3" with name "A B" maps 1→A and 2→B.
                        for( int i = 0; i < tmpCids.length; i++ ) {
                            if( tmpNames.length > i ) {
                                cidNameMap.put(tmpCids[ i ], tmpNames[ i ]);
                            }
                        }
                    }
                    if( selectedCids == null ) selectedCids = tmpCidStr;
                    else  selectedCids = selectedCids + tmpCidStr;
                    if( nameStr == null ) nameStr = tmpNameStr;
                    else nameStr = nameStr + tmpNameStr;

                    lastNameStr = tmpNameStr;
                    // Inserts the name at the cursor, then removes the character just before it
                    // when that is the @ typed to open the picker. Example: "hi @" with cursor 4
                    // becomes "hi @Tom", then "hi Tom".
                    int curIndex = mEdtContent.getSelectionStart();
                    mEdtContent.getText().insert(curIndex, lastNameStr);
                    if( curIndex >= 1 && ( mEdtContent.getText().charAt(curIndex - 1) == '@' || mEdtContent.getText().charAt(curIndex - 1) == '＠' ) ) mEdtContent.getText().replace(curIndex - 1, curIndex, "");
                    // Redraws the spans for every name accumulated so far, not just the one just
                    // picked.
                    setAtImageSpan( nameStr );
                    break;

            }
        }
    }
    /**
     * Renders a name in the mainred colour at a 30px text size into a bitmap sized to the text.
     * The width comes from measureText and the height from the text bounds. The baseline at height
     * minus bounds.bottom fits the glyphs exactly: bounds top -22 and bottom 6 give height 28 and
     * baseline 22. setAtImageSpan skips blank names before calling it.
     */
    private Bitmap getNameBitmap( String name ) {
        String s = "" + name;
        Paint paint = new Paint();
        paint.setColor( getResources().getColor( R.color.mainred));
        paint.setAntiAlias(true);//抗齿
        paint.setTextSize(30.0F);//30px 字号
        Rect rect = new Rect();
        paint.getTextBounds(s, 0, s.length(),rect);//获得串的矩度
        int wid =(int) paint.measureText(s);//获得串的长度
        Bitmap bmp = Bitmap.createBitmap(wid, rect.height(), Bitmap.Config.ARGB_8888 );//生成恰当大小的bmp
        Canvas canvas = new Canvas( bmp );
        canvas.drawText(s, rect.left, rect.height() - rect.bottom, paint);
        return bmp;
    }

    /**
     * 更新图片数量显示
     */
    public void updatePicNum(){
        // Both badges show the same count and are hidden together when there are no pictures.
        int num = mDataList.size();
        if (num > 0){
            mPictureNum.setVisibility(VISIBLE);
            mPictureNum.setText(String.valueOf(num));
            mPictureFlagNum.setVisibility(VISIBLE);
            mPictureFlagNum.setText(String.valueOf(num));
        }else{
            mPictureNum.setVisibility(GONE);
            mPictureFlagNum.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the keyboard and opens the ll panel only if it is closed, so a second tap
            // leaves it open.
            case R.id.btn_mode:
                mEdtContent.hideInputMethod();
                if(findViewById(R.id.ll).getVisibility() == GONE){
                    findViewById(R.id.ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.face_borad).setVisibility(View.GONE);
                    findViewById(R.id.gv_homework_relpy_images).setVisibility(View.GONE);
                }
                break;
            case R.id.btn_face:
                // The face button's selected state records whether the emoji board is open, and
                // each tap switches between the board and the keyboard.
                if (mCheckBoxFace.isSelected()){
                    findViewById(R.id.face_borad).setVisibility(View.GONE);
                    findViewById(R.id.ll).setVisibility(GONE);
                    findViewById(R.id.gv_homework_relpy_images).setVisibility(GONE);
                    mCheckBoxFace.setSelected(false);
                    mEdtContent.showInputMethod();
                }else{
                    mCheckBoxFace.setSelected(true);
                    mEdtContent.hideInputMethod();
                    findViewById(R.id.face_borad).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll).setVisibility(GONE);
                    findViewById(R.id.gv_homework_relpy_images).setVisibility(GONE);
                }
                break;
            case R.id.tv_homework_reply_sure:
                // The text is trimmed, so text made only of spaces is rejected.
                mStrContent = mEdtContent.getText().toString().trim();
                if (TextUtils.isEmpty(mStrContent)) {
                    ToastUtils.showShort(mActivity, "回复内容不能为空！");
                    return;
                }
                // Shown here and dismissed in reply's onFinish, whatever the result of the
                // request.
                mDialog.show();
                // Without pictures the reply posts at once; otherwise compression runs off the
                // main thread and reply follows through mHandler.
                if (mDataList.size()==0) {
                    reply();
                } else {
                    new Thread(mPicCompressRunnable).start();
                }
                break;
            case R.id.ic_pictures:
                //展开图片列表
                findViewById(R.id.gv_homework_relpy_images).setVisibility(View.VISIBLE);
                findViewById(R.id.ll).setVisibility(View.GONE);
                break;
            case R.id.iv_homework_reply_voice:
                // Takes an untrimmed snapshot of the text, so onResults appends the recognised
                // words to exactly what was typed.
                mStrContent = mEdtContent.getText().toString();
                mXfSpeech.startListen();
                break;
            case R.id.ic_at:
                goAt();
                break;
            default:
                break;
        }
    }

    /**
     * Posts Tid, Userid, Message and a Sign made as the MD5 of the stored sign code followed by
     * the message. Files are sent as Files[0], Files[1] and so on only when both picture lists are
     * non-empty; a file that throws FileNotFoundException is skipped and its index stays unused.
     */
    private void reply(){
        CharArrayBuffer mChars = new CharArrayBuffer(1024);
        RequestParams params = new RequestParams();
        params.put("Tid",mTid);
        params.put("Sign",FileUtils.MD5(SPUtils.getSignCode(mActivity)+ mStrContent));
        params.put("Userid", SPUtils.getUserID(mActivity));
        params.put("Message",mStrContent);
        if ((mDataList.size()>0)&&(mFileList!=null && mFileList.size()>0)){
            for (int i=0;i<mFileList.size();i++){
                try {
                    params.put("Files[" + i + "]", mFileList.get(i));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (ids.size() != 0) {
            for (String id : ids) {
                mChars.append(id+",");
            }
            // Cuts the trailing comma: ids ["5","7"] build "5,7," and send "5,7".
            params.put("At", mChars.substring(0, mChars.length()-1));
        }
        HttpUtils.post(mActivity, "https://api.app.example/Thread/SendReply", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                ToastUtils.showShort(mActivity, "回复发送失败，请重试");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // If the body does not parse, nothing changes here and the composer stays open;
                // only the dialog is dismissed in onFinish.
                Status info = JsonUtils.parseJson(Status.class, s);
                if (info != null){
                    // Status "0" removes the draft and reloads the host activity, which this cast
                    // requires to be CRHomeWorkDetailActivity. Any other status shows the server's
                    // info, and in both cases the mentions are cleared and the view is hidden.
                    if (info.getStatus().equals("0")) {
                        mEdtContent.hideInputMethod();
                        AppCache.getIntance().removeRelay(mTid);
                        ((CRHomeWorkDetailActivity) mActivity).reloadData();
                    }else{
                        ToastUtils.showShort(mActivity,""+info.getInfo());
                    }
                    ids.clear();
                    setVisibility(GONE);
                    mEdtContent.hideInputMethod();
                }
            }

            @Override
            public void onFinish() {
                mDialog.dismiss();
            }
        });
    }
    /**
     * Runs on a worker thread. Files over 150 * 1024 = 153600 bytes are decoded downsampled,
     * scaled, saved to a newly named file in the cache directory and then recycled; smaller files
     * are sent unchanged, and the order follows mDataList.
     */
    private Runnable mPicCompressRunnable = new Runnable() {
        public void run() {
            mFileList.clear();
            Bitmap bmp;
            Bitmap sbmp;
            File tmpFile;
            for (String path : mDataList) {
                File file = new File(path);
                if (file.length() > 150 * 1024) {
                    bmp = BitmapUtils.decodeSampledBitmapFromPath(path, mActivity);
                    sbmp = BitmapUtils.getStandardBitmap(bmp);
                    tmpFile = FileUtils.makeFile(mActivity.getCacheDir().getAbsolutePath(), BitmapUtils.getOnlyName());
                    BitmapUtils.saveBitmap(sbmp, tmpFile);
                    BitmapUtils.recycleBitmap(sbmp);
                    mFileList.add(tmpFile);
                } else {
                    mFileList.add(file);
                }
            }
            // mHandler is created when the view is built, so it delivers to that thread's looper
            // and reply runs there instead of on the worker.
            mHandler.sendEmptyMessage(0);
        }
    };
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            reply();
        }
    };
    
    /**
     * 语音转文字
     */
    private XFSpeech mXfSpeech;
    @Override
    public void onResults(String result) {
        // Replaces the text with the snapshot plus the result and puts the cursor at the end: "hi
        // " plus "there" leaves the cursor at 8.
        mEdtContent.setText(null);
        mEdtContent.setText(mStrContent+result);
        mEdtContent.setSelection((mStrContent+result).length());
    }
	
	/**
	 * Opens the contact picker when an inserted chunk is exactly "@" or the full-width "＠". It
	 * returns the source unchanged, so the sign stays in the text until onActivityResult removes
	 * it next to the inserted name.
	 */
	private class MyInputFilter implements InputFilter{
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")){
	            goAt();
	        }
	        return source;
	    }
	}
	
	/**
	 * 点击返回。
	 */
	public void onBackPressed() {
	    // Stores the text, mention ids and picture paths through AppCache.addReply under mTid, and
	    // showEdit reads them back for the same tid, then hides the composer and keyboard.
	    mStrContent = mEdtContent.getText().toString();
        if(mStrContent != null || mStrContent.length() > 0 || mDataList.size() > 0){
		    AppCache.getIntance().addReply(mTid, mStrContent, ids, mDataList);
        }
        setVisibility(GONE);
        mEdtContent.hideInputMethod();
    }
}
