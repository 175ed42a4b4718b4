/*
 * Submits homework made of a subject, a message that can mention contacts, and images, posted with
 * a signature. Typing @ in the message opens a contact picker through MyInputFilter; the result is
 * recorded in ids and cidNameMap, inserted into the text and drawn as red name images by
 * setAtImageSpan. Images arrive in mDataList through the adapter's camera or gallery requests.
 * Submitting runs inputCheck, then a worker thread compresses large images into mFileList and
 * messages mHandler, which calls create on the handler's thread to send the request.
 */
package com.ixmelor.ixmelor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import com.ixmelor.ixmelor.widget.CustomProgressDialog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.util.CharArrayBuffer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 完成作业界面
 * 
 * 
 */
public class CRDoHomeworkActivity extends BaseActivity implements
		View.OnClickListener, XFSpeech.OnResultsListener {

	private EditText mEdtSubject;
	private EditText mEdtContent;
	private TextView mIvVoice;
	private TextView mTvCreate;
	private GridView mGvImg;
	private SelectImagesAdapter mAdapter;
	/**
	 * Paths of chosen images, shared with the grid adapter; each change must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<String> mDataList;
	private CustomProgressDialog mDialog;

	private String mFid;

	private XFSpeech mXfSpeechSub;
	private String mStrSubject;
	private XFSpeech mXfSpeechContent;
	private String mStrContent;
	/**
	 * 1 sends voice results to the subject, 2 to the message; 0 ignores them.
	 */
	private int XFSpeechTag = 0;
	/**
	 * Files actually uploaded, rebuilt from mDataList by mPicCompressRunnable on every submit.
	 */
	private ArrayList<File> mFileList = new ArrayList<File>();

	/**
	 * One entry per contact pick, each the picker's whole id string; joined with commas into the
	 * At parameter.
	 */
	private ArrayList<String> ids = new ArrayList<String>();

	/**
	 * Maps each picked id to the name at the same position in the picker's reply.
	 */
	private Map<String, String> cidNameMap = new HashMap<String, String>();

	/**
	 * selectedCids and nameStr grow by plain concatenation on every pick; nameStr is what
	 * setAtImageSpan splits on spaces and searches for.
	 */
	private String selectedCids;
	private String nameStr;
	private String lastNameStr;

	private static final int CONTACT_SELECT_RETURN = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dohomework);
		setBackIconEnble();
		setActivityTitle(R.string.title_do_homework);
		mFid = getIntent().getStringExtra("fid");
		initView();
	}

	private void initView() {
		mIvVoice = (TextView) findViewById(R.id.tv_dohomework_voice);
		mTvCreate = (TextView) findViewById(R.id.tv_dohomework_sure);
		mTvCreate.setOnClickListener(this);
		mIvVoice.setOnClickListener(this);
		mXfSpeechSub = new XFSpeech(this, mIvVoice, this);
		mXfSpeechContent = new XFSpeech(this, mIvVoice, this);
		mEdtSubject = (EditText) findViewById(R.id.edt_dohomework_sub);
		mEdtContent = (EditText) findViewById(R.id.edt_dohomework_content);
		mDataList = new ArrayList<String>();
		mAdapter = new SelectImagesAdapter(null, this, mDataList, 8);
		mGvImg = (GridView) findViewById(R.id.gv_do_homework_images);
		mGvImg.setAdapter(mAdapter);
		mDialog = CustomProgressDialog.createCustomDialog(this,"创建中...");
		
		// typing @ opens the contact picker
		mEdtContent.setFilters(new InputFilter[]{new MyInputFilter()});
		
	}
	
	private class MyInputFilter implements InputFilter{

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Fires only when the inserted text is exactly one ASCII or full-width @; the
			// character is still kept, and the contact result handling removes it.
			if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
				goAt();
			}
			return source;
			
		}
		
	}
	
	private void goAt() {
		Intent intent = new Intent(this, CRSelectContactsActivity.class);
		startActivityForResult(intent, CONTACT_SELECT_RETURN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dohomework_voice:
			if (mEdtSubject.hasFocus()) {
				XFSpeechTag = 1;
				mStrSubject = mEdtSubject.getText().toString();
				mXfSpeechSub.startListen();
			} else if (mEdtContent.hasFocus()) {
				XFSpeechTag = 2;
				mStrContent = mEdtContent.getText().toString();
				mXfSpeechContent.startListen();
			}
			break;
		case R.id.tv_dohomework_sure:
			if (inputCheck()) {
				// The dialog stays up through compression and the request; create's onFinish or
				// its image error path dismisses it.
				mDialog.show();
				new Thread(mPicCompressRunnable).start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the message as a SpannableString, dropping a trailing @, and covers every
	 * occurrence of each space-separated name with a drawn image of it; e.g. names "Ann Bo" over
	 * "hi Ann and Ann" spans 3 to 6 and 11 to 14, and "Bo" matches nothing. setTextKeepState keeps
	 * the cursor.
	 */
	private void setAtImageSpan(String name) {
		String content = String.valueOf(mEdtContent.getText());
		if (content.endsWith("@") || content.endsWith("＠")) {
			content = content.substring(0, content.length() - 1);
		}
		String tmp = content;
		SpannableString spannable = new SpannableString(tmp);
		if (name != null) {
			String[] names = name.split(" ");
			if (names != null && names.length > 0) {
				for (String nameStr : names) {

					if (nameStr == null || nameStr.trim().length() <= 0) {
						continue;
					}

					final Bitmap bmp = getNameBitmap(nameStr);
					int idx = tmp.indexOf(nameStr);
					while (idx >= 0
							&& idx + nameStr.length() <= tmp
									.length()) {
						spannable.setSpan(new DynamicDrawableSpan(
								DynamicDrawableSpan.ALIGN_BASELINE) {
							@Override
							public Drawable getDrawable() {
								Drawable drawable = new BitmapDrawable(
										getResources(), bmp);
								drawable.setBounds(0, 0, bmp.getWidth(),
										bmp.getHeight());
								return drawable;
							}
						}, idx, idx
								+ nameStr.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The search resumes after the current match, so matches never overlap and
						// the loop ends.
						idx = tmp.indexOf(nameStr, idx + nameStr.length());
					}

				}
			}
		}
		mEdtContent.setTextKeepState(spannable);
	}

	/**
	 * Draws the name in mainred at text size 30 on a bitmap as wide as the measured text and as
	 * tall as its bounds; the baseline at height minus rect.bottom puts the lowest glyph edge on
	 * the bitmap's bottom row.
	 */
	private Bitmap getNameBitmap(String nameStr) {
		String msg = "" + nameStr;
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.mainred));
		paint.setAntiAlias(true);
		paint.setTextSize(30);
		Rect rect = new Rect();
		paint.getTextBounds(msg, 0, msg.length(), rect);
		int width = (int) paint.measureText(msg);
		Bitmap target_bitmap = Bitmap.createBitmap(width, rect.height(),
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(target_bitmap);

		mCanvas.drawText(msg, rect.left, rect.height() - rect.bottom, paint);
		return target_bitmap;
	}

	private boolean inputCheck() {
		boolean check = false;
		// Trimmed values are checked here and then sent by create.
		mStrSubject = mEdtSubject.getText().toString().trim();
		mStrContent = mEdtContent.getText().toString().trim();
		if (TextUtils.isEmpty(mStrSubject)) {
			ToastUtils.showShort(this, "作业标题不能为空！");
		} else if (TextUtils.isEmpty(mStrContent)) {
			ToastUtils.showShort(this, "作业内容不能为空！");
		} else if (mDataList.size() == 0) {
			ToastUtils.showShort(this, "请添加图片！");
		} else {
			check = true;
		}
		return check;
	}
	
	
	private void create() {
		// Buffer for the comma-joined At value.
		CharArrayBuffer mChars = new CharArrayBuffer(1024);

		RequestParams params = new RequestParams();
		params.put("Fid", mFid);
		// Sign is the MD5 of the stored sign code followed by the trimmed message, so it must use
		// the same mStrContent that is sent as Message.
		params.put("Sign",
				FileUtils.MD5(SPUtils.getSignCode(this) + mStrContent));
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Subject", mStrSubject);
		params.put("Message", mStrContent);
		if (mFileList != null && mFileList.size() > 0) {
			for (int i = 0; i < mFileList.size(); i++) {
				try {
					// Files go out as Files[0], Files[1] and so on; one unreadable file aborts the
					// whole submit and dismisses the dialog.
					params.put("Files[" + i + "]", mFileList.get(i));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					ToastUtils.showShort(this, "图片读取失败！");
					mDialog.dismiss();
					return;
				}
			}
		}

		if (ids.size() != 0) {
			for (String s : ids) {
				mChars.append(s + ",");
			}
			// Drops the trailing comma; e.g. ids "12" and "7" give "12,7".
			params.put("At",
					mChars.substring(0, mChars.length() - 1));
		}

		HttpUtils.post(this, "http://api.server.example/Thread/SendThread", params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1,
							String arg2, Throwable arg3) {
						ToastUtils.showShort(CRDoHomeworkActivity.this,
								"提交失败，请稍后重试！");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json) {
						Status info = JsonUtils.parseJson(Status.class, json);
						if (info != null) {
							// Status "0" returns RESULT_OK and leaves the screen; otherwise the
							// server's info text is shown.
							if (info.getStatus().equals("0")) {
								setResult(RESULT_OK);
								onBackPressed();
							} else {
								ToastUtils.showShort(
										CRDoHomeworkActivity.this,
										"" + info.getInfo());
							}
							// ids is cleared whenever the reply parses, whatever the status.
							ids.clear();
						}
					}
					
					@Override
					public void onFinish() {
						mDialog.dismiss();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			case SelectImagesAdapter.REQUEST_CODE_TAKE_PHOTO:
				// The adapter keeps the path of the photo it asked the camera to write.
				mDataList.add(mAdapter.getPhotoPath());
				mAdapter.notifyDataSetChanged();
				break;
			case CONTACT_SELECT_RETURN:
				String tmpCidStr = data.getStringExtra("cid");
				String tmpNameStr = data.getStringExtra("name");
				ids.add(tmpCidStr);

				// The picker returns space-separated ids and names, paired by position; ids with
				// no name at their position are left out of the map.
				String[] tmpCids = tmpCidStr.split(" ");
				String[] tmpNames = tmpNameStr.split(" ");
				if (tmpCids != null && tmpCids.length > 0) {
					for (int i = 0; i < tmpCids.length; i++) {
						if (tmpNames.length > i) {
							cidNameMap.put(tmpCids[i], tmpNames[i]);
						}
					}
				}

				if (selectedCids == null) {
					selectedCids = tmpCidStr;
				} else {
					selectedCids += tmpCidStr;
				}

				if (nameStr == null) {
					nameStr = tmpNameStr;
				} else {
					nameStr += tmpNameStr;
				}
				
				lastNameStr = tmpNameStr;

				// Names go in at the cursor, then the character before the cursor, the @ that
				// opened the picker, is deleted; e.g. "hi @" with cursor 4 and name "Ann" becomes
				// "hi @Ann", then "hi Ann".
				int curIndex = mEdtContent.getSelectionStart();
				mEdtContent.getText().insert(curIndex, lastNameStr);
				// At cursor 0 there is nothing before it to remove.
				if (curIndex >= 1) {
					mEdtContent.getText().replace(curIndex - 1, curIndex, "");
				}

				setAtImageSpan(nameStr);
				
				break;
			case SelectImagesAdapter.REQUEST_CODE_SELECT_PHOTOS:
				// A gallery pick replaces the whole list with the shared Const.SelectPhotosUrls,
				// which is emptied after copying so a later pick starts fresh.
				mDataList.clear();
				mDataList.addAll(Const.SelectPhotosUrls);
				Const.SelectPhotosUrls.clear();
				mAdapter.notifyDataSetChanged();
				break;
			}
	}

	@Override
	public void onResults(String result) {
		switch (XFSpeechTag) {
		case 1:
			mEdtSubject.setText(null);
			mEdtSubject.setText(mStrSubject + result);
			mEdtSubject.setSelection((mStrSubject + result).length());
			break;
		case 2:
			mEdtContent.setText(null);
			mEdtContent.setText(mStrContent + result);
			mEdtContent.setSelection((mStrContent + result).length());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built on the thread that creates the activity, so create runs there instead of on the
	 * compression thread.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			create();
		}
	};
	
	private Runnable mPicCompressRunnable = new Runnable() {
		@Override
		public void run() {
			mFileList.clear();
			for (String path : mDataList) {
				File file = new File(path);
				// Files over 150 KB (153600 bytes) are decoded downsampled, resized by
				// getStandardBitmap and saved to the cache directory; smaller files are uploaded
				// unchanged.
				if (file.length() > 150 * 1024) {
					Bitmap bmp = BitmapUtils.decodeSampledBitmapFromPath(path,
							CRDoHomeworkActivity.this);
					Bitmap temp = BitmapUtils.getStandardBitmap(bmp);
					File compressedFile = FileUtils.makeFile(getCacheDir()
							.getAbsolutePath(), BitmapUtils.getOnlyName());
					BitmapUtils.saveBitmap(temp, compressedFile);
					BitmapUtils.recycleBitmap(temp);
					mFileList.add(compressedFile);
				} else {
					mFileList.add(file);
				}
			}
			// Sending is handed to mHandler once every file is ready.
			mHandler.sendEmptyMessage(0);
		}
	};
	
}
