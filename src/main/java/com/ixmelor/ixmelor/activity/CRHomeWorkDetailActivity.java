/*
 * Shows one homework thread: a header with subject, author, time, message, images, like and reply
 * counts, and below it a paged list of replies, each with its own nested sub-replies. loadData
 * fetches a page from getThreadInfo. A refresh (start "0") caches the response in
 * mHomeworkDetailReturn and rebuilds the header through setView, while a pull-up appends rows
 * using the cached response's start cursor. Like, favorite and report send GET requests and change
 * local state only when the server answers status "0". The two nested adapters read the activity's
 * shared mDataList, so any change to it needs notifyDataSetChanged, and every activity result is
 * also forwarded to the ReplyView.
 */
package com.ixmelor.ixmelor.activity;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.PageAdapter;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.HomeworkDetailReturn;
import com.ixmelor.ixmelor.pojo.HomeworkDetailReturn.HomeworkReply;
import com.ixmelor.ixmelor.pojo.HomeworkDetailReturn.ReplayMessage;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.third.share.ShareActivity;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.MyTextView;
import com.ixmelor.ixmelor.view.ReplyView;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase.Mode;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reads the thread id from the "tid" extra and, on leaving, sets RESULT_OK with a "readcount"
 * extra for the caller.
 */
public class CRHomeWorkDetailActivity extends BaseActivity {
	/**
	 * Public, while the other two request codes are private. All three differ from the reply
	 * box's codes (camera 1, contacts 2, album 4), as every result reaches both.
	 */
	public static final int REQUEST_CODE_COMMENT_REPLY = 5;

	/**
	 * A result with this code and RESULT_OK reloads the whole thread from the first page through
	 * reloadData.
	 */
	private static final int REQUEST_CODE_REPLY = 6;

	/**
	 * Every comment-details launch from the two adapters uses this code; onActivityResult has no
	 * case for it, so those results only reach mReplyView.
	 */
	private static final int REQUEST_CODE_COMMENTDETAILS_BACK = 3;

	/**
	 * Filled in setView from the cached response and null until the first refresh succeeds, which
	 * is why the share case checks it before use.
	 */
	private HomeworkDetailReturn.HomeworkInfo homeworkInfo;
	/** 作业来源话题Tid */
	private String mTid;
	/**
	 * Set to Mode.BOTH in initView: pulling down reloads page "0" and pulling up appends the next
	 * page.
	 */
	private PullToRefreshListView mPtrlv;
	/**
	 * The same list object is handed to the row adapter, so it is cleared and refilled in place
	 * rather than replaced; the adapter only sees the change after notifyDataSetChanged.
	 */
	private ArrayList<HomeworkDetailReturn.HomeworkReply> mDataList;
	/**
	 * Shown before the first load; every loadData request dismisses it in onFinish, whether the
	 * request succeeded or failed.
	 */
	private CustomProgressDialog mDialog;
	/**
	 * Covers one like request, shown in its onStart and dismissed in its onFinish.
	 */
	private CustomProgressDialog mDialogLike;
	/**
	 * The favorite icon: its selected state is the only favorite flag that setFavorite reads to
	 * decide whether to add or remove.
	 */
	private ImageView mFravorate;

	/**
	 * Row adapter over mDataList, created once in initView.
	 */
	private CRHomeworkDetailAdapter mAdapter;

	/**
	 * Inflated once and added as a list header, kept invisible until setView fills it after a
	 * successful refresh.
	 */
	private LinearLayout mllytHeader;
	private TextView mTvSubject;
	private ImageView mIvIcon;
	private TextView mTvName;
	private TextView mTvTime;
	private TextView mLikes;
	private LinearLayout mLLytImgs;
	private TextView mTvMsg;
	private TextView mTvReplies;
	private ImageView mIvIsLike;
	private ReplyView mReplyView;

	/** 返回参数 */
	private HomeworkDetailReturn mHomeworkDetailReturn;
	/**
	 * The like count as a number, parsed from the raw string before the 10000+ cap, so a like
	 * toggle can step it by one.
	 */
	private int clickLikes;
	protected static final String ImageView = null;

	/**
	 * Incremented only in initView, which runs once per instance, so the result always carries 1.
	 */
	private int mReadcount = 0;

	private boolean mIsFirst = true;

	/**
	 * mTid must be read before initView, because initView starts the first load with it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_detail);
		setActivityTitle(R.string.title_homework_detail);
		setBackIconEnble();
		mTid = getIntent().getStringExtra("tid");
		initView();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds the views and wires the listeners, then starts the first load; the order matters
	 * because loadData's callbacks use mPtrlv, mDialog and mAdapter.
	 */
	private void initView() {
		mReadcount++;
		mFravorate = (ImageView) findViewById(R.id.iv_homeworkdetail_like);
		mReplyView = (ReplyView) findViewById(R.id.replay_view);
		mReplyView.setActivity(this);
		// 实例化
		mPtrlv = (PullToRefreshListView) findViewById(R.id.xlv_homeworkdetail);
		mPtrlv.setMode(Mode.BOTH);
		// 创建头部View
		mllytHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.header_homework_detail, null);
		mllytHeader.setVisibility(View.INVISIBLE);
		// The header goes in before setAdapter, so ListView positions count it ahead of the rows
		// from mDataList.
		mPtrlv.getRefreshableView().addHeaderView(mllytHeader);
		mDataList = new ArrayList<>();
		mAdapter = new CRHomeworkDetailAdapter(this, mDataList);
		mPtrlv.setAdapter(mAdapter);

		mDialog = CustomProgressDialog.createCustomDialog(this);
		// 设置back键能终止dialog
		mDialog.setBackExit(true);
		mDialogLike = CustomProgressDialog.createCustomDialog(this, "设置中...");

		mPtrlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the ListView's own, which includes header rows, so it is not an
				// index into mDataList.
				ToastUtils.showShort(CRHomeWorkDetailActivity.this, position + "");
			}
		});

		mPtrlv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down always restarts from cursor "0", so it rebuilds the header and
				// replaces the rows.
				loadData(true, mTid, SPUtils.getUserID(CRHomeWorkDetailActivity.this), "0");
			}

			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up only ends the refresh until the first response has been cached, since
				// there is no cursor before that.
				if (mHomeworkDetailReturn != null) {
					loadData(false, mTid, SPUtils.getUserID(CRHomeWorkDetailActivity.this),
							mHomeworkDetailReturn.getStart());
				} else {
					refreshView.onRefreshComplete();
				}
			}
		});
		// The dialog goes up before the first request; the user id may be null here, since other
		// code checks for null before acting on it.
		mDialog.show();
		loadData(true, mTid, SPUtils.getUserID(this), "0");
	}

	// 加载数据
	private void loadData(final boolean isRefresh, String tid, String uid, String start) {
		RequestParams params = new RequestParams();
		params.put("Tid", tid);
		params.put("Userid", uid);
		params.put("Start", start == "0" ? "0" : start);
		HttpUtils.get(this, "http://api.example/Thread/getThreadInfo", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}

			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the pull indicator and the dialog
				// close either way.
				mPtrlv.onRefreshComplete();
				mDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// If parsing fails the result is null and nothing on screen changes.
				HomeworkDetailReturn info = JsonUtils.parseJson(HomeworkDetailReturn.class, responseString);
				if (info != null) {
					// Status "0" is treated as success; any other status leaves the rows and the
					// cache as they were.
					if (info.getStatus().equals("0")) {
						ArrayList<HomeworkDetailReturn.HomeworkReply> list = info.getPostList();
						// 缓存本次数据
						mHomeworkDetailReturn = info;
						// Cached before setView because setView reads all header fields from
						// mHomeworkDetailReturn; a pull-up response also replaces the cache, which
						// moves the cursor forward.
						if (isRefresh) {
							setView(list);
						} else if (list != null && list.size() > 0) {
							mDataList.addAll(list);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		});

	}

	/**
	 * Runs on every refresh, so it looks up the header views again, clears the image row, and
	 * rebinds all header data and click listeners.
	 */
	private void setView(ArrayList<HomeworkDetailReturn.HomeworkReply> list) {
		mllytHeader.setVisibility(View.VISIBLE);
		mTvSubject = (TextView) mllytHeader.findViewById(R.id.tv_homework_detail_subject);
		mIvIcon = (ImageView) mllytHeader.findViewById(R.id.iv_homework_detail_icon);
		mTvName = (TextView) mllytHeader.findViewById(R.id.tv_homework_detail_name);
		mTvTime = (TextView) mllytHeader.findViewById(R.id.tv_homework_detail_time);
		mLikes = (TextView) mllytHeader.findViewById(R.id.tv_homework_detail_likes);
		mLLytImgs = (LinearLayout) mllytHeader.findViewById(R.id.llyt_homework_detail_imgs);
		// Cleared first, otherwise each refresh would add the same images again.
		mLLytImgs.removeAllViews();
		mTvMsg = (TextView) mllytHeader.findViewById(R.id.tv_homework_detail_msg);
		mTvReplies = (TextView) mllytHeader.findViewById(R.id.tv_homework_detail_replies);
		mIvIsLike = (ImageView) mllytHeader.findViewById(R.id.iv__homework_detail_islike);
		homeworkInfo = mHomeworkDetailReturn.getThreadInfo();

		// An islike of 1 marks the thread as liked by this user; any other value shows it as not
		// liked.
		if (mHomeworkDetailReturn.getIslike() == 1) {
			mIvIsLike.setSelected(true);
		} else {
			mIvIsLike.setSelected(false);
		}
		// 判断是否被收藏了
		if (mHomeworkDetailReturn.getIn_favorite().equals("yes")) {
			mFravorate.setSelected(true);
		} else {
			mFravorate.setSelected(false);
		}

		// A null or empty first page keeps the old rows instead of clearing them.
		if (list != null && list.size() > 0) {
			mDataList.clear();
			mDataList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		if (mllytHeader != null) {
			String relStr = "学生评论(";
			String rel = String.valueOf(homeworkInfo.getReplies());
			// likes must be an integer string. Values above 10000 display as "10000+",
			// so 10000 itself still shows as "10000".
			if (Integer.parseInt(rel) > 10000) {
				relStr += "10000+)";
			} else {
				relStr += rel + ")";
			}
			mTvReplies.setText(relStr);
			// getLikes returns a string; for example "12345" stores 12345 in clickLikes but
			// displays "10000+".
			String likes = homeworkInfo.getLikes();
			clickLikes = Integer.parseInt(likes);
			if (Integer.parseInt(likes) > 10000) {
				likes = "10000+";
			}
			mLikes.setText(likes);
		}
		// Without a logged-in user, a tap opens the login screen and then closes this screen
		// through onBackPressed.
		mIvIsLike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SPUtils.getUserID(CRHomeWorkDetailActivity.this) == null) {
					Global.loginActivity(CRHomeWorkDetailActivity.this, R.anim.anim_boost, R.anim.anim_fade_out);
					onBackPressed();
				} else {
					setIsLisk(mLikes);
				}
			}
		});
		final ArrayList<String> imgsList = homeworkInfo.getPiclist();

		mTvSubject.setText(homeworkInfo.getSubject());
		mTvName.setText(homeworkInfo.getAuthor());
		// The avatar is loaded from a URL built from the author id; tapping it opens that user's
		// info screen.
		ImageLoader.getInstance().displayImage(
				"http://api.example/Public/getUserHeadimg/Userid/" + homeworkInfo.getAuthorid(), mIvIcon,
				BitmapUtils.getInfoNoAnimOptions());
		mIvIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 去该用户的信息页面
				startActivity(new Intent(CRHomeWorkDetailActivity.this, CMUserInfoActivity.class).putExtra("Userid",
						homeworkInfo.getAuthorid()));
			}
		});
		mTvTime.setText(homeworkInfo.getDateline());
		mTvMsg.setText(homeworkInfo.getMessage());
		if (imgsList != null && imgsList.size() > 0) {
			// All image paths are joined into one string that every image's click sends, and pos
			// picks which image the viewer opens first.
			final String imgUrls = ShowImageActivity.getStrImgPaths(imgsList);
			for (int i = 0; i < imgsList.size(); i++) {
				ImageView iv = new ImageView(this);
				iv.setAdjustViewBounds(true);
				Global.imageAdapter(iv, imgsList.get(i), BitmapUtils.getInfoNoAnimOptions(), 0, 0, this);
				mLLytImgs.addView(iv);
				// The loop index is copied to a final local so each listener keeps its own value.
				final int pos = i;
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CRHomeWorkDetailActivity.this, ShowImageActivity.class);
						intent.putExtra("image_urls", imgUrls);
						intent.putExtra("position", pos);
						intent.putExtra("type", "1");
						startActivity(intent);
						overridePendingTransition(R.anim.anim_boost, R.anim.anim_remain);
					}
				});
			}
		}
	}

	// 是否点了喜欢
	private void setIsLisk(final TextView likesView) {
		RequestParams params = new RequestParams();
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Tid", mTid);
		int type = 1;
		if (mHomeworkDetailReturn.getIslike() == 1) {
			type = 0;
		}
		params.put("Type", type);
		// A final copy so the callback knows which way the toggle went.
		final int likeType = type;
		HttpUtils.get(this, "http://api.example/User/LikeThread", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}

			@Override
			public void onStart() {
				mDialogLike.show();
			}

			@Override
			public void onFinish() {
				mDialogLike.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Status info = JsonUtils.parseJson(Status.class, responseString);
				if (info != null) {
					if (info.getStatus().equals("0")) {
						// The cached flag is updated so the next tap sends the opposite type.
						mHomeworkDetailReturn.setIslike(likeType);
						if (likeType == 1) {
							mIvIsLike.setSelected(true);
							clickLikes++;
						} else {
							clickLikes--;
							mIvIsLike.setSelected(false);
						}
						// The text now shows the exact number, without the 10000+ cap that setView
						// applies.
						likesView.setText(String.valueOf(clickLikes));
					}
				}
			}
		});
	}

	// 收藏
	private void setFavorite() {
		RequestParams params = new RequestParams();
		params.put("Uid", SPUtils.getUserID(this));
		params.put("Tid", mTid);
		String value = "";
		// A favorite shown sends Is=0 to remove it; otherwise Is=1.
		if (mFravorate.isSelected()) {
			value = "0";
		} else {
			value = "1";
		}
		params.put("Is", value);
		// A final copy of the sent value, so the callback knows which state to apply.
		final String Is = value;
		HttpUtils.get(this, "http://api.example/Thread/thread_favorite", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Status info = JsonUtils.parseJson(Status.class, responseString);
				if (info == null) {
					return;
				}
				// The server's info text is shown for any parsed response, before the status
				// check.
				ToastUtils.showShort(CRHomeWorkDetailActivity.this, info.getInfo());
				// The mark changes only when the server answers status "0".
				if (!info.getStatus().equals("0")) {
					return;
				}
				if(Is.equals("1")) {
					mFravorate.setSelected(true);
				} else {
					mFravorate.setSelected(false);
				}
			}

		});
	}

	// 点击事件
	public void onHomeWorkDetailsClick(View v) {
		switch (v.getId()) {
		case R.id.iv_homeworkdetail_back:
			onBackPressed();
			break;
		case R.id.iv_homeworkdetail_comment:// 点击回复作业图标弹输入框
			if (SPUtils.getUserID(this) == null) {
				Global.loginActivity(this, R.anim.anim_boost, R.anim.anim_fade_out);
			} else {
				// Opens the inline reply box for this thread; the Intent built next is never
				// started.
				mReplyView.showEdit(mTid);
				Intent mIntent = new Intent(CRHomeWorkDetailActivity.this, CRHomeWorkReplyActivity.class);
				mIntent.putExtra("tid", mTid);
			}
			break;
		case R.id.iv_homeworkdetail_share:// 分享
			if (SPUtils.getUserID(this) == null) {
				Global.loginActivity(this, R.anim.anim_boost, R.anim.anim_fade_out);
			} else {
				// Share does nothing until the header data has loaded.
				if (homeworkInfo != null) {
					Intent intent = new Intent(CRHomeWorkDetailActivity.this, ShareActivity.class);
					intent.putExtra("id", homeworkInfo.getAuthorid());
					intent.putExtra("sub", homeworkInfo.getSubject());
					intent.putExtra("message", homeworkInfo.getMessage());
					intent.putExtra("tid", mTid);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_boost);
				}
			}
			break;
		case R.id.iv_homeworkdetail_like:
			if (SPUtils.getUserID(this) == null) {
				Global.loginActivity(this, R.anim.anim_boost, R.anim.anim_fade_out);
			} else {
				setFavorite();
			}
			break;
		case R.id.iv_homeworkdetail_report:
			if (SPUtils.getUserID(this) == null) {
				Global.loginActivity(this, R.anim.anim_boost, R.anim.anim_fade_out);
			} else {
				report();
			}
			break;
		default:
			break;
		}
	}

	// 举报
	private void report() {
		final AlertDialog dialog = Global.getDialog(this);
		Global.showDialog(this, dialog, "确定要举报该作业？", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				RequestParams params = new RequestParams();
				params.put("Tid", mTid);
				params.put("Userid", SPUtils.getUserID(CRHomeWorkDetailActivity.this));
				HttpUtils.get(CRHomeWorkDetailActivity.this, "http://api.example/Thread/Report", params,
						new TextHttpResponseHandler() {

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString,
									Throwable throwable) {
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, String responseString) {
								Status info = JsonUtils.parseJson(Status.class, responseString);
								if (info != null) {
									ToastUtils.showShort(CRHomeWorkDetailActivity.this, "" + info.getInfo());
								}
							}
						});
			}
		});
	}

	/**
	 * Every result goes to mReplyView first, whatever its code; this screen then handles only its
	 * own codes that come back with RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mReplyView.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_COMMENT_REPLY:
				// The row index in mDataList as sent back; a missing extra means row 0.
				int mPosition = data.getIntExtra("mPosition", 0);
				// The new sub-reply is appended locally only while the row holds fewer than 10; at
				// 10 or more, both the list and the count stay unchanged.
				if (mDataList.get(mPosition).getReplies().size() < 10) {
					// 添加刚回复的数据
					ReplayMessage item = new ReplayMessage();
					String mAuthor = SPUtils.getUserInfo(this).getUsername();
					String mMessage = data.getStringExtra("mMessage");
					String mQuote = data.getStringExtra("mQuote");
					// A fixed placeholder time for the reply just posted, since no server time
					// comes back in the result.
					String mTime = "0秒前";
					String mRid = data.getStringExtra("mRid");
					item.setRid(mRid);
					item.setAuthor(mAuthor);
					item.setMessage(mMessage);
					item.setQuote(mQuote);
					item.setAddtime(mTime);
					// mTime is always set above, so this check in effect depends on the username
					// and the message.
					if (mAuthor != null && mMessage != null && mTime != null) {
						HomeworkReply mPoint = mDataList.get(mPosition);
						mPoint.getReplies().add(item);
						// reply_count is a numeric string; for example "7" becomes "8".
						String replycount = String.valueOf(Integer.parseInt(mPoint.getReply_count()) + 1);
						mPoint.setReply_count(replycount);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case REQUEST_CODE_REPLY:
				reloadData();
				break;
			}
		}
	}

	/** 刷新数据: after a reply, from the first page, so the header's count shows it too. */
	public void reloadData() {
		loadData(true, mTid, SPUtils.getUserID(this), "0");
	}

	/**
	 * While the reply box is showing, back only closes it; once the box is gone, back finishes
	 * with the readcount result.
	 */
	@Override
	public void onBackPressed() {
		if (mReplyView.getVisibility() == View.GONE) {
			Intent data = new Intent();
			data.putExtra("readcount", mReadcount);
			setResult(RESULT_OK, data);
			finish();
		} else {
			mReplyView.onBackPressed();
		}
	}

	/**
	 * Closes the reply box and finishes in one step, unlike onBackPressed, which takes two presses
	 * while the box is open.
	 */
	@Override
	public void goBack() {
		mReplyView.onBackPressed();
		Intent data = new Intent();
		data.putExtra("readcount", mReadcount);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 作业信息item的适配器 */
	static class CRHomeworkDetailAdapter extends BaseAdapter {

		private CRHomeWorkDetailActivity mContext;
		private ArrayList<HomeworkDetailReturn.HomeworkReply> mDataList;
		/**
		 * Replaced on every getView call, so it only ever holds the adapter of the row bound last.
		 */
		private CommentAdapter mAdapter;

		/**
		 * Caches a row's views and its expand state; it is reused along with the recycled
		 * convertView.
		 */
		static class ViewHolder {
			ImageView ivIcon;
			TextView tvName;
			TextView tvTime;
			TextView tvMsg;
			TextView tvMum;
			LinearLayout llyt_replay_imgs;
			ListView mLv_replay2replay;
			TextView mTv_more;
			// Each row's reply list has its own collapsed and expanded heights and open state.
			private int showShowHeight;
			private int hideShowHeight;
			private boolean isOpen;
		}

		public CRHomeworkDetailAdapter(CRHomeWorkDetailActivity context,
                                       ArrayList<HomeworkDetailReturn.HomeworkReply> list) {
			mContext = context;
			mDataList = list;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Binds the reply's text, avatar and images. It then builds a CommentAdapter for the
		 * sub-replies, measures it to set the nested list's height, and wires the "more" toggle
		 * and the row click.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homework_reply, parent, false);
				holder = new ViewHolder();
				holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_homeworkreply_icon);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_homeworkreply_name);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_homeworkreply_time);
				holder.tvMsg = (TextView) convertView.findViewById(R.id.tv_item_homeworkreply_msg);
				holder.tvMum = (TextView) convertView.findViewById(R.id.tv_item_homeworkreply_mum);
				holder.llyt_replay_imgs = (LinearLayout) convertView.findViewById(R.id.llyt_item_homeworkreply_imgs);
				holder.mLv_replay2replay = (ListView) convertView.findViewById(R.id.lv_item_homeworkreply2replay);
				holder.mTv_more = (TextView) convertView.findViewById(R.id.tv_item_homeworkreply2replay_more);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final HomeworkReply item = mDataList.get(position);
			ImageLoader.getInstance().displayImage("http://api.example/Public/getUserHeadimg/Userid/" + item.getAuthorid(),
					holder.ivIcon, BitmapUtils.getInfoNoAnimOptions());
			// 回复头像监听
			holder.ivIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, CMUserInfoActivity.class).putExtra("Userid",
							item.getAuthorid()));
				}
			});
			holder.tvName.setText(item.getAuthor());
			holder.tvTime.setText(item.getDateline());
			holder.tvMsg.setText(item.getMessage());
			holder.tvMum.setText(item.getMum() + "楼");
			ArrayList<String> imageList = item.getPiclist();
			// A null or empty list is replaced by a new empty one, so the image loop runs zero
			// times.
			if (imageList == null || "[]".equals(imageList.toString())) {
				imageList = new ArrayList<>();
			}
			// Recycled rows still hold the previous reply's images, so they are removed first.
			holder.llyt_replay_imgs.removeAllViews();
			final String urls = ShowImageActivity.getStrImgPaths(imageList);
			for (int i = 0; i < imageList.size(); i++) {
				ImageView iv = new ImageView(mContext);
				iv.setAdjustViewBounds(true);
				Global.homwWorkAdapter(iv, imageList.get(i), BitmapUtils.getInfoNoAnimOptions(), 50, 5, mContext);
				final int index = i;
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ShowImageActivity.class);
						intent.putExtra("image_urls", urls);
						intent.putExtra("position", index);
						intent.putExtra("type", "1");
						mContext.startActivity(intent);
						mContext.overridePendingTransition(R.anim.anim_boost, R.anim.anim_remain);
					}
				});
				holder.llyt_replay_imgs.addView(iv);
			}

			final ArrayList<ReplayMessage> mListComment = item.getReplies();
			// A new adapter for each bind, so the nested list always reflects this row's current
			// sub-replies.
			mAdapter = new CommentAdapter(mContext, item, position);
			holder.mLv_replay2replay.setAdapter(mAdapter);
			final ListAdapter listAdapter = holder.mLv_replay2replay.getAdapter();
			ViewGroup.LayoutParams params = holder.mLv_replay2replay.getLayoutParams();
			int showHeight = 0;
			int totalHeight = 0;
			//大于5条的数据
			if (mListComment.size() > 5) {
				// 根据条用户的回复条数，决定展开全部的文字
				holder.mTv_more.setVisibility(View.VISIBLE);
				// The remaining count comes from reply_count, not from the loaded items; for
				// example, reply_count "12" shows 7 more.
				holder.mTv_more.setText("查看更多" + (Integer.parseInt(item.getReply_count()) - 5) + "个回复");
				if (listAdapter != null) {
					for (int i = 0; i < 5; i++) {
						View listItem = listAdapter.getView(i, null, holder.mLv_replay2replay);
						// measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural
						// height.
						listItem.measure(0, 0);
						showHeight += listItem.getMeasuredHeight();
					}
					for (int i = 0; i < listAdapter.getCount(); i++) {
						View listItem = listAdapter.getView(i, null, holder.mLv_replay2replay);
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}
					
					params.height = showHeight + holder.mLv_replay2replay.getDividerHeight() * (4);
					holder.mLv_replay2replay.setLayoutParams(params);
					
					// Both heights are saved in the holder for the toggle's animator.
					holder.showShowHeight = params.height;
					holder.hideShowHeight = totalHeight + holder.mLv_replay2replay.getDividerHeight() * (listAdapter.getCount() - 1);

				}
			} else {
				// With 5 or fewer items, every item shows and the toggle is hidden; the height is
				// the sum of the items plus count-1 dividers.
				holder.mTv_more.setVisibility(View.INVISIBLE);
				if (listAdapter != null) {
					for (int i = 0; i < listAdapter.getCount(); i++) {
						View listItem = listAdapter.getView(i, null, holder.mLv_replay2replay);
						listItem.measure(0, 0);
						showHeight += listItem.getMeasuredHeight();
					}
					params.height = showHeight + holder.mLv_replay2replay.getDividerHeight()
							* (listAdapter.getCount() - 1);
					holder.mLv_replay2replay.setLayoutParams(params);
				}
			}

			final View view = holder.mLv_replay2replay;
			final TextView more = holder.mTv_more;
			// The number of loaded sub-replies, used later for the remaining-count text.
			final int showItems = listAdapter.getCount() ;
			// Reset on each bind, so a recycled row starts collapsed.
			holder.isOpen = false;
			holder.mTv_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The first tap animates the height from collapsed to expanded over 500 ms.
					// Once the animation ends, isOpen is set, and later taps open the comment
					// details screen instead.
					if (!holder.isOpen) {
						ValueAnimator animator = ValueAnimator.ofInt(holder.showShowHeight, holder.hideShowHeight);
						if(animator!=null) {
							animator.setDuration(500);
							animator.addUpdateListener(new AnimatorUpdateListener() {
								
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									int value = (Integer) animation.getAnimatedValue();
									ViewGroup.LayoutParams params = view.getLayoutParams();
									params.height = value;
									view.setLayoutParams(params);
								}
							});
							animator.start();
							// The end listener is added right after start, and the end callback
							// comes later, so it still runs.
							animator.addListener(new AnimatorListener() {
								
								@Override
								public void onAnimationStart(Animator animation) {
								}
								
								@Override
								public void onAnimationRepeat(Animator animation) {
								}
								
								@Override
								public void onAnimationEnd(Animator animation) {
									// For example, reply_count 12 with 8 loaded changes the text
									// to 4 more.
									more.setText("查看更多" + (Integer.parseInt(item.getReply_count()) - showItems) + "个回复");
									holder.isOpen = true;
								}
								
								@Override
								public void onAnimationCancel(Animator animation) {
								}
							});
						}
					} else {
						if (SPUtils.getUserID(mContext) == null) {
							Global.loginActivity(mContext, R.anim.anim_boost, R.anim.anim_fade_out);
						} else {
							// Same extras as the row click, plus ISSHOW set to false.
							mContext.startActivityForResult(new Intent(mContext, CRCommentDetailsActivity.class)
									.putExtra("PID", item.getPid()).putExtra("AUTHORID", item.getAuthorid())
									.putExtra("AUTHOR", item.getAuthor()).putExtra("DATALINE", item.getDateline())
									.putExtra("MESSAGE", item.getMessage()).putExtra("MUM", item.getMum())
									.putExtra("ISSHOW", false), REQUEST_CODE_COMMENTDETAILS_BACK);
						}
					}
				}
			});

			//			节点为item时的点击事件
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (SPUtils.getUserID(mContext) == null) {
						Global.loginActivity(mContext, R.anim.anim_boost, R.anim.anim_fade_out);
					} else {
						mContext.startActivityForResult(new Intent(mContext, CRCommentDetailsActivity.class).putExtra(
								"PID", item.getPid()).putExtra("AUTHORID", item.getAuthorid()).putExtra("AUTHOR",
										item.getAuthor()).putExtra("DATALINE", item.getDateline()).putExtra("MESSAGE",
												item.getMessage()).putExtra("MUM", item.getMum()),
												REQUEST_CODE_COMMENTDETAILS_BACK);
					}
				}
			});
			return convertView;
		}

	}

	/***
	 * 回复评论的适配器
	 * 
	 * */
	static class CommentAdapter extends PageAdapter {
		private CRHomeWorkDetailActivity mContext;

		private HomeworkReply mReplayItem;
		private int mPosition; 

		public CommentAdapter(CRHomeWorkDetailActivity context, HomeworkReply item, int position) {
			super(context, item.getReplies());
			mReplayItem = item;
			mContext = context;
			mPosition = position;
		}

		@Override
		protected Holder getHolder() {
			return new ViewHolder();
		}

		@Override
		protected int getConvertViewId() {
			return R.layout.item_comment;
		}

		@Override
		@SuppressWarnings("unused")
		protected void setHolderVal(Holder holder, final int position) {

			ViewHolder hThis = (ViewHolder) holder;
			final ArrayList<ReplayMessage> mDataList = mReplayItem.getReplies();
			String author = mDataList.get(position).getAuthor();
			String authorId = mDataList.get(position).getAuthorid();
			String pid = mReplayItem.getPid();
			String master = mReplayItem.getAuthor();
			String rid = mDataList.get(position).getRid();
			String quote = mDataList.get(position).getQuote();
			String quoteId = mDataList.get(position).getQuoteid();
			String message = mDataList.get(position).getMessage();
			String time = mDataList.get(position).getAddtime();
			SpannableString styledText;
			// Without a quote, the text is author, colon, message, two spaces and time. For
			// example, author "Li", message "hi" and time "3m" give spans 0-2, 2-3, 3-5 and 5-9
			// over the 9 characters.
			if (quote == null || "".equals(quote)) {
				styledText = new SpannableString(author + ":" + message + "  " + time);
				styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), 0, author.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), author.length(),
						author.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle1), author.length() + 1,
						author.length() + 1 + message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle2), author.length() + 1
						+ message.length(), author.length() + 1 + message.length() + time.length() + 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// With a quote, a four-character connector follows the author, and the quote span
				// also covers the colon. For example, author 2, quote 3, message 2 and time 2
				// characters give spans 0-2, 2-6, 6-10, 10-12 and 12-16.
				styledText = new SpannableString(author + " 回复 " + quote + ":" + message + "  " + time);
				styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), 0, author.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle1), author.length(),
						author.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), author.length() + 4,
						author.length() + 5 + quote.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle1),
						author.length() + 5 + quote.length(), author.length() + 5 + quote.length() + message.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle2), author.length() + 5
						+ quote.length() + message.length(), author.length() + 5 + quote.length() + message.length()
								+ time.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			hThis.mComment.setText(styledText, BufferType.SPANNABLE);
			// A tap opens the parent reply's details and passes the tapped sub-reply as "data1";
			// the cast needs ReplayMessage to implement Serializable.
			hThis.mComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SPUtils.getUserID(mContext) == null) {
						Global.loginActivity(mContext, R.anim.anim_boost, R.anim.anim_fade_out);
					} else {
						mContext.startActivityForResult(new Intent(mContext, CRCommentDetailsActivity.class)
								.putExtra("PID", mReplayItem.getPid()).putExtra("AUTHORID", mReplayItem.getAuthorid())
								.putExtra("AUTHOR", mReplayItem.getAuthor())
								.putExtra("DATALINE", mReplayItem.getDateline())
								.putExtra("MESSAGE", mReplayItem.getMessage()).putExtra("MUM", mReplayItem.getMum())
								.putExtra("data1", (Serializable) mDataList.get(position)),
								REQUEST_CODE_COMMENTDETAILS_BACK);
					}
				}
			});
		}

		/**
		 * Lets PageAdapter set up the holder first, then finds the single comment view.
		 */
		@Override
		protected void initHolder(Holder holder, final View convertView) {
			super.initHolder(holder, convertView);
			final ViewHolder hThis = (ViewHolder) holder;
			hThis.mComment = (MyTextView) convertView.findViewById(R.id.tv_item_comment);

		}

		/**
		 * Holds the one styled comment view for each sub-reply row.
		 */
		private class ViewHolder extends Holder {
			public MyTextView mComment;
		}

	}
}
