/*
 * Composes a reply to the thread whose id arrives as the "tid" extra, supporting typed text,
 * emoji, speech input, @-mentions picked in CRSelectContactsActivity, and attached images. Typing
 * "@" or "＠" opens the picker, and each pick adds to the shared mention state (ids, nameStr),
 * after which every picked name is redrawn as a red image span. The send button rejects empty
 * text, then either posts at once or compresses the images on a worker thread, which signals
 * mHandler so that reply() runs on the main thread. mStrContent is shared by sending and speech:
 * the voice button snapshots the text so onResults can append recognized words to it.
 */
package com.ixmelor.ixmelor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.SelectImagesAdapter;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.third.xf.XFSpeech;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.AddView;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.HorizontalListView;
import com.ixmelor.ixmelor.view.emoji.EmojiBean;
import com.ixmelor.ixmelor.view.emoji.EmojiBorad;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.CharArrayBuffer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 回复作业
 */
public class CRHomeWorkReplyActivity extends BaseActivity implements View.OnClickListener,
		XFSpeech.OnResultsListener, CompoundButton.OnCheckedChangeListener {

	private TextView mTvReply;
	private SelectImagesAdapter mAdapter;
	/**
	 * Image paths shown in the strip, filled by camera and gallery results; the adapter holds this
	 * same list, so edits followed by notifyDataSetChanged appear on screen.
	 */
	private ArrayList<String> mDataList;
	private HorizontalListView mGvImg;
	private String mTid;
	private CustomProgressDialog mDialog;
	private AddView mEdtContent;
	/**
	 * Set to the trimmed text on send and to the untrimmed text on voice input; reply() signs and
	 * posts it, and onResults prefixes it to recognized speech.
	 */
	private String mStrContent;
	private XFSpeech mXfSpeech;
	private static final int CONTACT_SELECT_RETURN = 2;
	private BaseInputConnection mInputConnection = null;
	private Map<String, String> cidNameMap = new HashMap<String, String>();
	private String selectedCids;
	private String lastNameStr;
	private String nameStr;
	/**
	 * One entry per pick, each an id with a trailing space such as "42 ". reply() joins the
	 * entries with commas for the "At" field.
	 */
	private ArrayList<String> ids = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_relpy);
		mTid = getIntent().getStringExtra("tid");
		initView();
	}

	private void initView() {
		ImageView checkBoxFace  = (ImageView) findViewById(R.id.btn_face);
		checkBoxFace.setOnClickListener(this);
		ImageView checkBoxMode  = (ImageView) findViewById(R.id.btn_mode);
		checkBoxMode.setOnClickListener(this);
		findViewById(R.id.ic_pictures).setOnClickListener(this);
		findViewById(R.id.iv_homework_reply_voice).setOnClickListener(this);
		findViewById(R.id.ic_at).setOnClickListener(this);
		mTvReply = (TextView) findViewById(R.id.tv_homework_reply_sure);
		mTvReply.setOnClickListener(this);
		mEdtContent = (AddView) findViewById(R.id.edt_homework_reply_content);
		View mTvVoice = findViewById(R.id.iv_homework_reply_voice);
		mTvVoice.setOnClickListener(this);
		mXfSpeech = new XFSpeech(this, mTvVoice, this);
		mDataList = new ArrayList<String>();
		mAdapter = new SelectImagesAdapter(null, this, mDataList, 8);
		mGvImg = (HorizontalListView) findViewById(R.id.gv_homework_relpy_images);
		mGvImg.setAdapter(mAdapter);
		mDialog = CustomProgressDialog.createCustomDialog(this, "发送中...");
		// The filter sees every edit, so a keystroke that inserts exactly "@" or "＠" opens the
		// contact picker.
		mEdtContent.setFilters(new InputFilter[] { new MyInputFilter() });
        EmojiBorad mEmojiBoard = (EmojiBorad) findViewById(R.id.face_borad);
        // Bound to the edit field so the emoji board's delete entry can send a DEL key event,
        // which deletes the way a keyboard backspace does.
        mInputConnection = new BaseInputConnection(mEdtContent, true);
        mEmojiBoard.setOnEmojiItemClickListener(new EmojiBorad.OnEmojiItemClickListener() {
            @Override
            public void onItemClick(EmojiBean emojiBean) {
                if ("delete".equals(emojiBean.getEmoji())) {
                    mInputConnection.sendKeyEvent(new KeyEvent(
                            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else {
                    // A negative start means the field has no selection, so the emoji is appended
                    // at the end. Otherwise the selection is replaced, and min/max handle a
                    // selection made backwards.
                    int start = mEdtContent.getSelectionStart();
                    int end = mEdtContent.getSelectionEnd();
                    if (start < 0) {
                        mEdtContent.append(emojiBean.getEmoji());
                    } else {
                        // 编辑框设置数据
                        mEdtContent.getText().replace(Math.min(start, end),
                                Math.max(start, end), emojiBean.getEmoji(), 0,
                                emojiBean.getEmoji().length());
                    }
                }
            }
        });
	}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Repeats the face and mode branches of onClick for check-state events.
        if (buttonView.getId() == R.id.btn_face) {
            mEdtContent.hideInputMethod();
            findViewById(R.id.face_borad).setVisibility(View.VISIBLE);
            findViewById(R.id.ll).setVisibility(View.GONE);
            findViewById(R.id.gv_homework_relpy_images).setVisibility(View.GONE);
        } else if (buttonView.getId() == R.id.btn_mode) {
            mEdtContent.hideInputMethod();
            // The mode panel is only shown, never hidden, so a second press leaves it open.
            if( findViewById(R.id.ll).getVisibility() == View.GONE){
                findViewById(R.id.ll).setVisibility(View.VISIBLE);
                findViewById(R.id.face_borad).setVisibility(View.GONE);
                findViewById(R.id.gv_homework_relpy_images).setVisibility(View.GONE);
            }
        }
    }
	private class MyInputFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (source.toString().equalsIgnoreCase("@")
					|| source.toString().equalsIgnoreCase("＠")) {
				goAt();
			}
			return source;
		}
	};

	private void goAt() {
		Intent intent = new Intent(this, CRSelectContactsActivity.class);
		startActivityForResult(intent, CONTACT_SELECT_RETURN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. A cancelled pick leaves any typed "@" in the text.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SelectImagesAdapter.REQUEST_CODE_TAKE_PHOTO:
				mDataList.add(mAdapter.getPhotoPath());
				mAdapter.notifyDataSetChanged();
				break;
			case CONTACT_SELECT_RETURN:
				String tmpCidStr = data
						.getStringExtra(CRSelectContactsActivity.KEY_CID);
				String tmpNameStr = data
						.getStringExtra(CRSelectContactsActivity.KEY_NAME);
				// The picker returns an id and a name, each ending in a space, such as "42 " and
				// "@Ann ". Because of that space, the plain concatenations below still split
				// cleanly.
				ids.add(tmpCidStr);
				String[] tmpCids = tmpCidStr.split(" ");
				String[] tmpNames = tmpNameStr.split(" ");
				if (tmpCids != null && tmpCids.length > 0) {
					for (int i = 0; i < tmpCids.length; i++) {
						// Ids and names are paired by index, and an id with no matching name is
						// skipped.
						if (tmpNames.length > i) {
							cidNameMap.put(tmpCids[i], tmpNames[i]);
						}
					}
				}
				if (selectedCids == null) {
					selectedCids = tmpCidStr;
				} else {
					selectedCids = selectedCids + tmpCidStr;
				}
				if (nameStr == null) {
					nameStr = tmpNameStr;
				} else {
					nameStr = nameStr + tmpNameStr;
				}
				lastNameStr = tmpNameStr;
				// The name is inserted at the cursor, then a preceding "@" is removed. For
				// example, "hi @" with the cursor at 4 becomes "hi @@Ann "; the character at index
				// 3 is '@', so it is deleted, leaving "hi @Ann ".
				int curIndex = mEdtContent.getSelectionStart();
				mEdtContent.getText().insert(curIndex, lastNameStr);
				if (curIndex >= 1
						&& (mEdtContent.getText().charAt(curIndex - 1) == '@'
						|| mEdtContent.getText().charAt(curIndex - 1) == '＠')) {
					mEdtContent.getText().replace(curIndex-1, curIndex, "");
				}
				// Spans are rebuilt for every name picked so far, not only the last one, because
				// the text is replaced as a whole.
				setAtImageSpan(nameStr);
				break;
			case SelectImagesAdapter.REQUEST_CODE_SELECT_PHOTOS:
				mDataList.clear();
				mDataList.addAll(Const.SelectPhotosUrls);
				Const.SelectPhotosUrls.clear();
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private void setAtImageSpan(String nameStr) {
		String content = String.valueOf(mEdtContent.getText());
		if (content.endsWith("@") || content.endsWith("＠")) {
			content = content.substring(0, content.length() - 1);
		}
		final String tmp = content;
		SpannableString ss = new SpannableString(tmp);
		if (nameStr != null) {
			String[] names = nameStr.split(" ");
			if ((names != null) && (names.length > 0)) {
				for (final String name : names) {
					// Splitting can yield empty or blank tokens, for example from double spaces.
					// These are skipped so they do not match at every index.
					if ((name == null) || (name.trim().length() <= 0)) {
						continue;
					}
					// One bitmap is drawn per name and shared by all of its occurrences.
					final Bitmap bmp = getNameBitmap(name);

					int idx = tmp.indexOf(name);
					while ((idx >= 0)
							&& ((idx + name.length()) <= tmp
									.length())) {
						ss.setSpan(new DynamicDrawableSpan(
								DynamicDrawableSpan.ALIGN_BASELINE) {
							@Override
							public Drawable getDrawable() {
								BitmapDrawable drawable = new BitmapDrawable(
										getResources(), bmp);
								drawable.setBounds(0, 0, bmp.getWidth(),
										bmp.getHeight());
								return drawable;
							}
						}, idx, idx + name.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The search resumes past the end of the current match, so matches never
						// overlap and the loop ends once indexOf returns -1.
						idx = tmp.indexOf(name, idx + name.length());
					}
				}
			}
		}
		mEdtContent.setTextKeepState(ss);
	}

	/**
	 * Draws the name in mainred at text size 30 onto a transparent bitmap. The width comes from
	 * measureText and the height from the text bounds. The baseline sits at height minus
	 * bounds.bottom, so descenders fit: with bounds top -22 and bottom 6, the height is 28 and the
	 * baseline is at 22.
	 */
	private Bitmap getNameBitmap(String name) {
		String s = "" + name;
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.mainred)); // 设置颜色
		paint.setAntiAlias(true);
		paint.setTextSize(30);
		Rect rect = new Rect();
		paint.getTextBounds(s, 0, s.length(), rect);
		int width = (int) paint.measureText(s); // 直接使用measureText方法得到宽度
		Bitmap bmp = Bitmap.createBitmap(width, rect.height(),
				Bitmap.Config.ARGB_8888); // 设置背景色为透明
		Canvas canvas = new Canvas(bmp);
		canvas.drawText(s, rect.left, rect.height() - rect.bottom, paint);

		return bmp;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mode://选择模式
			mEdtContent.hideInputMethod();
            if( findViewById(R.id.ll).getVisibility() == View.GONE){
                findViewById(R.id.ll).setVisibility(View.VISIBLE);
                findViewById(R.id.face_borad).setVisibility(View.GONE);
                findViewById(R.id.gv_homework_relpy_images).setVisibility(View.GONE);
            }
		    break;
		case R.id.btn_face://选择模式
            mEdtContent.hideInputMethod();
            findViewById(R.id.face_borad).setVisibility(View.VISIBLE);
		    findViewById(R.id.ll).setVisibility(View.GONE);
            findViewById(R.id.gv_homework_relpy_images).setVisibility(View.GONE);
		    break;
		case R.id.tv_homework_reply_sure: // 确定
			// The trimmed text must not be empty. The dialog then stays up until reply()'s
			// onFinish dismisses it.
			mStrContent = mEdtContent.getText().toString().trim();
			if (TextUtils.isEmpty(mStrContent)) {
				ToastUtils.showShort(this, "回复内容不能为空！");
				return;
			} else {
				mDialog.show();
				// Without images the post is made immediately on the main thread. Otherwise
				// compression runs off the main thread and ends in mHandler.
				if (mDataList.size() == 0) {
					reply();
					return;
				}
				new Thread(mPicCompressRunnable).start();
			}
			break;
		case R.id.ic_pictures:
		    findViewById(R.id.gv_homework_relpy_images).setVisibility(View.VISIBLE);
		    findViewById(R.id.ll).setVisibility(View.GONE);
			break;
		case R.id.iv_homework_reply_voice:// 语音
			// Snapshots the current text untrimmed so onResults can append to it.
			mStrContent=mEdtContent.getText().toString();
			mXfSpeech.startListen();
			break;
		case R.id.ic_at:
			goAt();
			break;
		}
	}

	/**
	 * Created during field initialization on the main thread, so reply() runs there. Any message
	 * triggers it, and mPicCompressRunnable is the only sender shown.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			reply();
		}
	};

	/**
	 * Posts Tid, Userid and Message, a Sign built as the MD5 of the stored sign code plus the
	 * message, optional Files[i] parts and an optional comma-joined At list. Status "0" closes the
	 * screen with RESULT_OK; any other status shows the server's info.
	 */
	private void reply() {
		CharArrayBuffer mChars = new CharArrayBuffer(1024);
		RequestParams params = new RequestParams();
		params.put("Tid", mTid);
		params.put("Sign",
				FileUtils.MD5(SPUtils.getSignCode(this) + mStrContent));
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Message", mStrContent);
		if ((mDataList.size() > 0) && (mFileList != null)
				&& (mFileList.size() > 0)) {
			for (int i = 0; i < mFileList.size(); i++) {
				try {
					// If a file is missing, that index is skipped and the loop goes on.
					params.put("Files[" + i + "]", mFileList.get(i));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		if (ids.size() != 0) {
			for (String id : ids) {
				mChars.append(id + ",");
			}
			// The last comma is dropped. For example, ids "42 " and "7 " give "42 ,7 ," and then
			// "42 ,7 ".
			params.put("At", mChars.substring(0, mChars.length() - 1));
		}
		HttpUtils.post(this, "http://app.example/Thread/SendReply", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json) {
						Status info = JsonUtils.parseJson(Status.class, json);
						if (info != null) {
							if (info.getStatus().equals("0")) {
								mEdtContent.hideInputMethod();
								setResult(RESULT_OK);
								onBackPressed();
							} else {
								ToastUtils.showShort(
										CRHomeWorkReplyActivity.this, ""
												+ info.getInfo());
							}
							// Mentions are cleared after any parsed response, whether it succeeded
							// or not.
							ids.clear();
						}
					}

					@Override
					public void onFinish() {
						// Runs after both success and failure, so the sending dialog always
						// closes.
						mDialog.dismiss();
					}
				});
	}

	private ArrayList<File> mFileList = new ArrayList<File>();

	/**
	 * Rebuilds mFileList on each send. Images over 150 KB (153600 bytes) are decoded downsampled,
	 * standardized, and saved under a unique name in the cache dir; smaller files are sent as they
	 * are.
	 */
	private Runnable mPicCompressRunnable = new Runnable() {
		@Override
		public void run() {
			mFileList.clear();
			for (String path : mDataList) {
				File file = new File(path);
				if (file.length() > (1024 * 150)) {
					Bitmap bmp = BitmapUtils.decodeSampledBitmapFromPath(path,
							CRHomeWorkReplyActivity.this);
					Bitmap sbmp = BitmapUtils.getStandardBitmap(bmp);
					File saveFile = FileUtils.makeFile(getCacheDir()
							.getAbsolutePath(), BitmapUtils.getOnlyName());
					BitmapUtils.saveBitmap(sbmp, saveFile);
					BitmapUtils.recycleBitmap(sbmp);
					mFileList.add(saveFile);
				} else {
					mFileList.add(file);
				}
			}
			// Hands off to the main thread, where mHandler calls reply().
			mHandler.sendEmptyMessage(0);
		}
	};

	@Override
	public void onResults(String result) {//处理返回的结果
		mEdtContent.setText(null);
		mEdtContent.setText(mStrContent + result);
		mEdtContent.setSelection((mStrContent + result).length());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mXfSpeech.exit();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When this callback runs, the screen closes through the normal back path.
		onBackPressed();
	}

}
