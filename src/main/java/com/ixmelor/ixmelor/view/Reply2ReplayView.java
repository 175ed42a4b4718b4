/*
 * Inline editor that posts a reply to a reply, with emoji input and @ mentions of contacts. The
 * host must call setActivity first and forward onActivityResult and back presses here. showEdit
 * loads any cached draft for the pid and quote pair and shows the panel; typing @ opens the
 * contact picker, whose result becomes red name image spans and is collected into ids. Sending
 * posts the trimmed text with a signature and the mention list; success clears the draft and
 * reloads the host, while backing out saves the draft.
 */
package com.ixmelor.ixmelor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRComment2DetailsActivity;
import com.ixmelor.ixmelor.activity.CRCommentDetailsActivity;
import com.ixmelor.ixmelor.activity.CRSelectContactsActivity;
import com.ixmelor.ixmelor.golbal.AppCache;
import com.ixmelor.ixmelor.pojo.Status;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Reply2ReplayView extends LinearLayout implements View.OnClickListener {

	private ImageView mCheckBox;
	private AddView mEdtContent;
	private Activity mActivity;
	private String mPid;
	private String mRid;
	private String mStrContent;
	private ImageView mTvVoice;
	private int mPosition;
	private String mQuoteid;
	private String mQuote;
	private int mPostion;
	/**
	 * Request code for the contact picker, matched in onActivityResult.
	 */
	private static final int CONTACT_SELECT_RETURN = 1;
	private String selectedCids;
	private String nameStr;
	/**
	 * Each picker result is added as one entry; replaced in showEdit and joined with commas into
	 * the At parameter on send.
	 */
	private ArrayList<String> ids = new ArrayList<>();
	/**
	 * Feeds key events straight to the edit box; used by the emoji board's delete key.
	 */
	private BaseInputConnection mInputConnection=null;
	private String lastNameStr;
	private Map<String, String> cidNameMap = new HashMap<String,String>();
	private CustomProgressDialog mDialog;

	public Reply2ReplayView(Context context) {
		super(context);
		init();
	}

	public Reply2ReplayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Reply2ReplayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Needed before send or @ is used, since the dialog, toasts and picker all rely on mActivity.
	 */
	public void setActivity(Activity activity) {
		this.mActivity = activity;
		mDialog = CustomProgressDialog.createCustomDialog(mActivity, "发送中...");
	}

	private void init() {
		// Inflated without a parent, then added with explicit match-parent width and wrap-content
		// height.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.activity_homework_relpy2replay, null);
		v.findViewById(R.id.tv_homework_reply2replay_sure).setOnClickListener(this);
		addView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mCheckBox = (ImageView) findViewById(R.id.btn_change);
		mCheckBox.setOnClickListener(this);

		mEdtContent = (AddView) findViewById(R.id.edt_homework_reply_content);
		// Each inserted chunk passes through the filter; a lone half- or full-width @ opens the
		// contact picker, and the chunk is returned unchanged so the @ stays.
		mEdtContent.setFilters(new InputFilter[]{new MyInputFilter()});

		EmojiBorad mEmojiBoard = (EmojiBorad) findViewById(R.id.face_borad);
		mInputConnection = new BaseInputConnection(mEdtContent, true);
		mEdtContent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {// 触摸输入框时隐藏表情面板
					findViewById(R.id.face_borad).setVisibility(View.GONE);
					findViewById(R.id.ll).setVisibility(View.GONE);
				}
				// Returning false lets the edit box still handle the touch, so focus and cursor
				// placement work normally.
				return false;
			}
		});
		mEmojiBoard.setOnEmojiItemClickListener(new EmojiBorad.OnEmojiItemClickListener() {
			@Override
			public void onItemClick(EmojiBean emojiBean) {
				if ("delete".equals(emojiBean.getEmoji())) {// 删除按钮
					// Delete is sent as a key-down DEL so one character is removed just as the
					// keyboard would.
					mInputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				} else {
					int start = mEdtContent.getSelectionStart();
					int end = mEdtContent.getSelectionEnd();
					// With no selection the emoji is appended; otherwise it replaces the selected
					// range, ordered by min and max since start can exceed end.
					if (start < 0) {
						mEdtContent.append(emojiBean.getEmoji());
					} else {
						mEdtContent.getText().replace(Math.min(start, end), Math.max(start, end), emojiBean.getEmoji(), 0, emojiBean.getEmoji().length());
					}

				}
			}
		});

		setVisibility(GONE);
	}

	public void showEdit(String pid, String rid, String quoteid,String quote, int postion) {
		this.mPid = pid;
		this.mRid = rid;
		this.mQuoteid = quoteid;
		this.mQuote = quote;
		this.mPostion = postion;
		if (mQuote != null && !"".equals(mQuote)){
			mEdtContent.setHint("回复:"+mQuote);
		}
		// A fresh list so mentions from a previous target are not carried over; cached draft ids
		// are then copied in.
		ids = new ArrayList<>();
		AppCache.Reply2ReplayData data = AppCache.getIntance().getReply2Replay(mPid,mQuoteid);
		if (data!=null){
			mEdtContent.setText(data.mMessage);
			if (data.ids!=null&&data.ids.size()>0){
				ids.addAll(data.ids);
			}
		} else {
			mEdtContent.setText("");
		}
		setVisibility(VISIBLE);

		mEdtContent.setFocusable(true);
		mEdtContent.setFocusableInTouchMode(true);
		mEdtContent.requestFocus();

		// Keyboard is requested after 500 ms on a one-shot timer, giving the newly visible focused
		// box time to attach; the task cancels its timer after running.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mEdtContent
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mEdtContent, 0);
				timer.cancel();
			}
		},500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_change:
				// Selected state means the emoji board is showing; each tap swaps between it and
				// the keyboard.
				if (mCheckBox.isSelected()){
					mCheckBox.setSelected(false);
					mEdtContent.showInputMethod();
					findViewById(R.id.face_borad).setVisibility(View.GONE);
				} else {
					mCheckBox.setSelected(true);
					mEdtContent.hideInputMethod();
					findViewById(R.id.face_borad).setVisibility(View.VISIBLE);
				}

				break;
			case R.id.tv_homework_reply2replay_sure:
				mStrContent = mEdtContent.getText().toString().trim();
				// Checked after trimming, so whitespace-only replies are rejected.
				if (TextUtils.isEmpty(mStrContent)) {
					ToastUtils.showShort(mActivity, "回复内容不能为空！");
					return;
				}
				mDialog.show();
				reply();
				break;
			case R.id.iv_homework_reply2replay_voice:
				mStrContent = mEdtContent.getText().toString();
				break;
			default:
				break;
		}
	}

	private class MyInputFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence paramCharSequence, int paramInt1, int paramInt2, Spanned paramSpanned, int paramInt3, int paramInt4) {
			// The whole inserted chunk is compared, so only a single typed @ matches, not pasted
			// text containing one.
			if (paramCharSequence.toString().equalsIgnoreCase("@") || paramCharSequence.toString().equalsIgnoreCase("＠")) {
				goAt();
			}
			return paramCharSequence;
		}
	}

	private void goAt() {
		Intent intent = new Intent(mActivity, CRSelectContactsActivity.class);
		mActivity.startActivityForResult(intent, CONTACT_SELECT_RETURN);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CONTACT_SELECT_RETURN:// 联系人返回
					// Ids and names arrive space-separated and are paired by position; ids without
					// a matching name are skipped.
					String tmpCidStr = data.getStringExtra("cid");
					String tmpNameStr = data.getStringExtra("name");
					ids.add(tmpCidStr);
					String[] tmpCids = tmpCidStr.split(" ");
					String[] tmpNames = tmpNameStr.split(" ");
					if (null != tmpCids && tmpCids.length > 0) {
						for (int i = 0; i < tmpCids.length; i++) {
							if(tmpNames.length>i) {
								cidNameMap.put(tmpCids[i], tmpNames[i]);
							}
						}
					}
					if (null == selectedCids) {
						selectedCids = tmpCidStr;
					} else {
						selectedCids = selectedCids + tmpCidStr;
					}

					if (null == nameStr) {
						nameStr = tmpNameStr;
					} else {
						nameStr = nameStr + tmpNameStr;
					}

					lastNameStr = tmpNameStr;

					// Names go in at the cursor, then the typed @ just before it is removed.
					// Example: "hi @" with cursor 4 becomes "hi @Ann", then "hi Ann".
					int curIndex = mEdtContent.getSelectionStart();
					mEdtContent.getText().insert(curIndex, lastNameStr);
					if (curIndex >= 1) {
						mEdtContent.getText().replace(curIndex-1, curIndex, "");
					}
					// Every name chosen so far is re-spanned, because the text is rebuilt from
					// plain content.
					setAtImageSpan(nameStr);
					break;
			}
		}
	}

	private void setAtImageSpan(String nameStr) {
		String content = String.valueOf(mEdtContent.getText());
		if (content.endsWith("@")
				|| content.endsWith("＠")) {
			content = content.substring(0, content.length() - 1);
		}
		final String tmp = content;
		SpannableString ss = new SpannableString(tmp);
		if (null != nameStr) {
			String[] names = nameStr.split(" ");
			if (names != null && names.length > 0) {
				for (String str : names) {
					if (null != str && str.trim().length() > 0) {
						final Bitmap bmp = getNameBitmap(str);

						// Each occurrence of each name gets its own image span; searching resumes
						// after the previous match, so overlapping repeats are not spanned.
						int idx = tmp.indexOf(str);
						while (idx >= 0
								&& (idx + str.length()) <= tmp
								.length()) {
							ss.setSpan(new DynamicDrawableSpan(
											DynamicDrawableSpan.ALIGN_BOTTOM) {
										public Drawable getDrawable() {
											BitmapDrawable drawable = new BitmapDrawable(
													getResources(), bmp);
											drawable.setBounds(0, 0,
													bmp.getWidth(),
													bmp.getHeight());
											return drawable;
										}
									}, idx,
									(idx + str.length()),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							idx = tmp.indexOf(str, idx + str.length());
						}
					}
				}
			}
		}
		// Keeps the current selection while swapping in the spanned copy.
		mEdtContent.setTextKeepState(ss);

	}

	private Bitmap getNameBitmap(String str) {
		String name = "" + str;
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.mainred));
		paint.setAntiAlias(true);
		paint.setTextSize(30f);
		Rect rect = new Rect();
		paint.getTextBounds(name, 0, name.length(), rect);
		int bWidth = (int) paint.measureText(name);
		// Sized to the advance width and text-bounds height at 30px; drawing at height minus
		// bottom places the baseline so descenders fit.
		Bitmap bmp = Bitmap.createBitmap(bWidth, rect.height(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawText(name, rect.left, rect.height() - rect.bottom, paint);
		return bmp;
	}

	private void reply() {
		CharArrayBuffer mChars = new CharArrayBuffer(1024);
		RequestParams params = new RequestParams();
		params.put("Pid", mPid);
		// Computed from the stored sign code followed by the exact trimmed message being sent.
		params.put("Sign",
				FileUtils.MD5(SPUtils.getSignCode(mActivity) + mStrContent));
		params.put("Userid", SPUtils.getUserID(mActivity));
		params.put("Message", mStrContent);
		params.put("ToRid", mRid);
		if (ids.size() != 0) {
			for (String id : ids) {
				mChars.append(id + ",");
			}
			// Ids are joined with commas and the trailing comma is cut; ids a and b give "a,b".
			params.put("At", mChars.substring(0,mChars.length()-1));
		}

		HttpUtils.post(mActivity, "http://app.example/Thread/sendPostsReply", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json) {
						mDialog.dismiss();
						Status info = JsonUtils.parseJson(Status.class, json);
						if (info!=null){
							// Only a parsable response counts as success: the draft is dropped,
							// the returned rid becomes the target, mentions are cleared and the
							// host reloads before the panel hides. A null parse closes the dialog
							// but keeps panel and draft.
							AppCache.getIntance().removeReply2Reply(mPid,mQuoteid);
							mRid = info.getRid();
							ids.clear();
							if (mActivity instanceof CRCommentDetailsActivity) {
								((CRCommentDetailsActivity)mActivity).reloadData();
							} else {
								((CRComment2DetailsActivity)mActivity).reloadData();
							}
							Reply2ReplayView.this.setVisibility(GONE);
							mEdtContent.hideInputMethod();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						mDialog.dismiss();
						// Text and mentions are kept so the user can resend.
						ToastUtils.showShort(mActivity, "发送失败，请重试！");
					}

					@Override
					public void onFinish() {
					}
				});
	}

	public void onBackPressed() {

		mStrContent = mEdtContent.getText().toString();
		// Non-empty text is cached with its ids under pid and quote id, which showEdit reads back;
		// empty text leaves any earlier draft in place.
		if (mStrContent!=null&&mStrContent.length()>0){
			AppCache.getIntance().addReply2Replay(mPid,mStrContent,mQuoteid,ids);
		}
		setVisibility(GONE);
		mEdtContent.hideInputMethod();

	}
}
