/*
 * Shows one homework thread, identified by the "tid" extra, as a header above a paged list of
 * replies. The header holds the subject, author, time, message, images and reply count. refresh
 * fetches the thread and its first page of replies into mHomeworkDetailReturn, setView builds or
 * updates the header from that response, and loadData appends later pages using the start offset
 * of the last successful response. The like, comment and report buttons each need a stored user id
 * and otherwise call Global.login. Like changes and posted replies are counted in mLike and
 * mReplies and handed back to the caller by onBackPressed.
 */
package com.ixmelor.ixmelor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.HomeworkRelpyAdapter;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.HomeworkDetailReturn;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.DensityUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.xlistview.XListView;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

public class HomeworkDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for HomeworkReplyActivity; onActivityResult counts a reply only for this code
	 * together with RESULT_OK.
	 */
	private static final int REQUEST_CODE_REPLY = 1;

	private ImageView mIvBack, mIvIcon, mIvComment, mIvIsLike, mIvShare,
			mIvImgTop;
	private LinearLayout mLLytImgs;
	private TextView mTvSubject, mTvName, mTvTime, mTvMsg, mTvReplies;
	private XListView mListView;
	/**
	 * Header view, inflated on the first successful setView; once it is non-null its widgets are
	 * bound, and later refreshes update only the reply count.
	 */
	private LinearLayout mllytHeader;
	private HomeworkRelpyAdapter mAdapter;
	private CustomProgressDialog mDialog, mDialogLike;

	private ArrayList<HomeworkDetailReturn.HomeworkReply> mDataList;
	private String mTid;
	/**
	 * Last successful response; loadData reads its start offset and setIsLisk reads its like flag
	 * from it.
	 */
	private HomeworkDetailReturn mHomeworkDetailReturn;

	/**
	 * Net like change during this visit: +1 for each successful like, -1 for each successful
	 * unlike; returned as the "like" extra.
	 */
	private int mLike = 0;
	/**
	 * Replies posted from this screen through HomeworkReplyActivity; returned as the "replies"
	 * extra.
	 */
	private int mReplies = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_detail);
		// Thread id, sent as Tid with every request this screen makes.
		mTid = getIntent().getStringExtra("tid");
		initView();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mIvIsLike = (ImageView) findViewById(R.id.iv_homework_detail_like);
		mIvIsLike.setOnClickListener(this);
		mIvComment = (ImageView) findViewById(R.id.iv_homework_detail_comment);
		mIvComment.setOnClickListener(this);
		mIvShare = (ImageView) findViewById(R.id.iv_homework_detail_share);
		mIvShare.setOnClickListener(this);

		mListView = (XListView) findViewById(R.id.xlv_homework_detail);
		// Both pull gestures start disabled; setView turns load-more on only once a non-empty
		// reply list arrives.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mDataList = new ArrayList<HomeworkDetailReturn.HomeworkReply>();
		mAdapter = new HomeworkRelpyAdapter(this, mDataList);
		mListView.setAdapter(mAdapter);

		mDialog = CustomProgressDialog.createCustomDialog(this);
		mDialog.setBackExit(true);
		// Separate dialog shown only around the like request, so it does not touch the main
		// loading dialog.
		mDialogLike = CustomProgressDialog.createCustomDialog(this, "设置中...");

		mListView
				.setXListViewListener(new com.ixmelor.ixmelor.view.xlistview.XListView.XListViewListener() {

					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
						// Load-more fetches the next page; the refresh callback is empty, and
						// pull-refresh is disabled above.
						loadData();
					}
				});
		// Dismissed in refresh's onFinish, whatever the outcome.
		mDialog.show();
		refresh(false);
	}

	/**
	 * isReStart is true when called from onRestart: failures are then silent and the screen keeps
	 * its old data, while on the first load a failure shows a toast and closes the screen.
	 */
	private void refresh(final boolean isReStart) {
		RequestParams params = new RequestParams();
		params.put("Tid", mTid);
		params.put("Userid", SPUtils.getUserID(this));
		HttpUtils.get(this, "http://appserver.example/Thread/getThreadInfo", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json) {
						HomeworkDetailReturn info = JsonUtils.parseJson(
								HomeworkDetailReturn.class, json);
						// Status "0" means success; null covers a response that could not be
						// parsed.
						if (info == null || !info.getStatus().equals("0")) {
							if (!isReStart) {
								ToastUtils.showShort(
										HomeworkDetailActivity.this, "作业详情读取失败！");
								// Closes through onBackPressed, so the caller still receives the
								// current like and reply counters.
								onBackPressed();
								return;
							}
						} else {
							mHomeworkDetailReturn = info;
							setView();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (!isReStart) {
							ToastUtils.showShort(HomeworkDetailActivity.this,
									"作业详情读取失败！");
							onBackPressed();
						}
					}

					@Override
					public void onFinish() {
						mDialog.dismiss();
					}
				});
	}

	/**
	 * Runs after each successful refresh; the like icon is selected exactly when islike equals 1.
	 */
	private void setView() {
		HomeworkDetailReturn.HomeworkInfo homeworkInfo = mHomeworkDetailReturn.getThreadInfo();
		if (mHomeworkDetailReturn.getIslike() == 1) {
			mIvIsLike.setSelected(true);
		} else {
			mIvIsLike.setSelected(false);
		}
		ArrayList<HomeworkDetailReturn.HomeworkReply> relList = mHomeworkDetailReturn.getPostList();
		// A non-empty reply list replaces the whole displayed list; a null or empty one leaves the
		// list and load-more state as they were.
		if (relList != null && relList.size() > 0) {
			mListView.setPullLoadEnable(true);
			mDataList.clear();
			mDataList.addAll(relList);
			mAdapter.notifyDataSetChanged();
		}
		// Header already built: only the reply count label is refreshed, while subject, message
		// and images stay as first rendered.
		if (mllytHeader != null) {
			String relStr = "学生评论(";
			int rel = homeworkInfo.getReplies();
			// Counts above 10000 are capped: 12345 shows as 10000+, while 10000 itself shows as
			// 10000.
			if (rel > 10000) {
				relStr += "10000+" + ")";
			} else {
				relStr += rel + ")";
			}
			mTvReplies.setText(relStr);
		} else {
			mllytHeader = (LinearLayout) getLayoutInflater().inflate(
					R.layout.header_homework_detail, null);
			// Added as a list header so it scrolls together with the replies.
			mListView.addHeaderView(mllytHeader);

			mIvImgTop = (ImageView) mllytHeader
					.findViewById(R.id.iv_homework_detail_topimg);
			mIvImgTop.setVisibility(View.GONE);
			mTvSubject = (TextView) mllytHeader
					.findViewById(R.id.tv_homework_detail_subject);
			mIvIcon = (ImageView) mllytHeader
					.findViewById(R.id.iv_homework_detail_icon);
			mTvName = (TextView) mllytHeader
					.findViewById(R.id.tv_homework_detail_name);
			mTvTime = (TextView) mllytHeader
					.findViewById(R.id.tv_homework_detail_time);
			mTvMsg = (TextView) mllytHeader
					.findViewById(R.id.tv_homework_detail_msg);
			mTvReplies = (TextView) mllytHeader
					.findViewById(R.id.tv_homework_detail_replies);
			mLLytImgs = (LinearLayout) mllytHeader
					.findViewById(R.id.llyt_homework_detail_imgs);
			mTvReplies = (TextView) mllytHeader
					.findViewById(R.id.tv_homework_detail_replies);
			ArrayList<String> imgsList = homeworkInfo.getPiclist();
			mTvSubject.setText(homeworkInfo.getSubject());
			mTvName.setText(homeworkInfo.getAuthor());
			App.btUtils.display(mIvIcon, "http://appserver.example/Public/getUserHeadimg/Userid/"
					+ homeworkInfo.getAuthorid());
			mTvTime.setText(homeworkInfo.getDateline());
			mTvMsg.setText(homeworkInfo.getMessage());

			String relStr = "学生评论(";
			int rel = homeworkInfo.getReplies();
			if (rel > 10000) {
				relStr += "10000+" + ")";
			} else {
				relStr += rel + ")";
			}
			mTvReplies.setText(relStr);
			if (imgsList != null && imgsList.size() > 0) {
				// All image paths are joined once and passed to ShowImageActivity with the tapped
				// index, so the viewer can page through every image.
				final String imgUrls = ShowImageActivity
						.getStrImgPaths(imgsList);
				for (int i = 0; i < imgsList.size(); i++) {
					ImageView iv = new ImageView(this);
					iv.setAdjustViewBounds(true);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// 10dp margins on the left, right and bottom, none on top, so the images stack
					// with a gap between them.
					int margin = DensityUtils.dp2px(this, 10);
					params.setMargins(margin, 0, margin, margin);
					App.btUtils.display(iv, imgsList.get(i));
					mLLytImgs.addView(iv, params);
					// Final copy of i for the listener, so each image opens the viewer at its own
					// position.
					final int pos = i;
					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									HomeworkDetailActivity.this,
									ShowImageActivity.class);
							intent.putExtra("image_urls", imgUrls);
							intent.putExtra("position", pos);
							startActivity(intent);
							overridePendingTransition(R.anim.anim_boost,
									R.anim.anim_remain);
						}
					});
				}
			}
		}
	}

	/**
	 * Requests the next page from the start offset of the last response; on success that response
	 * replaces mHomeworkDetailReturn, so the next call moves further. A non-"0" status and an
	 * empty list both show the no-more-replies toast without moving the offset.
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("Tid", mTid);
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Start", mHomeworkDetailReturn.getStart());
		HttpUtils.get(this, "http://appserver.example/Thread/getThreadInfo", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json) {
						HomeworkDetailReturn info = JsonUtils.parseJson(
								HomeworkDetailReturn.class, json);
						if (info == null
								|| !info.getStatus().equals(
										"0")) {
							ToastUtils.showShort(HomeworkDetailActivity.this,
									"已无更多评论！");
						} else {
							ArrayList<HomeworkDetailReturn.HomeworkReply> list = info.getPostList();
							if (list == null || list.size() <= 0) {
								ToastUtils.showShort(
										HomeworkDetailActivity.this, "已无更多评论！");
							} else {
								mHomeworkDetailReturn = info;
								mDataList.addAll(list);
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						ToastUtils.showShort(HomeworkDetailActivity.this,
								"评论读取失败！");
					}

					@Override
					public void onFinish() {
						// Ends the load-more indicator in every outcome.
						mListView.stopLoadMore();
					}
				});
	}

	private void setIsLisk() {
		RequestParams params = new RequestParams();
		params.put("Userid", SPUtils.getUserID(this));
		params.put("Tid", mTid);
		// Type is the opposite of the current flag: 1 (like) when islike is not 1, otherwise 0
		// (unlike).
		final int type = (mHomeworkDetailReturn.getIslike() == 1) ? 0 : 1;
		params.put("Type", type);
		HttpUtils.get(this, "http://appserver.example/User/LikeThread", params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String json) {
						Status info = JsonUtils.parseJson(Status.class, json);
						// The flag, icon and counter change only on status "0"; any other status
						// or a network failure leaves them untouched.
						if (info == null || !info.getStatus().equals("0")) {
						} else {
							// Storing the new state makes the next tap send the reverse Type.
							mHomeworkDetailReturn.setIslike(type);
							if (type == 1) {
								mLike++;
								mIvIsLike.setSelected(true);
							} else {
								mLike--;
								mIvIsLike.setSelected(false);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

					}

					@Override
					public void onStart() {
						mDialogLike.show();
					}

					@Override
					public void onFinish() {
						mDialogLike.dismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_homework_detail_like:
			// A null user id is treated as not logged in.
			if (SPUtils.getUserID(this) == null) {
				Global.login(this);
			} else {
				setIsLisk();
			}
			break;
		case R.id.iv_homework_detail_comment:
			if (SPUtils.getUserID(this) == null) {
				Global.login(this);
			} else {
				Intent intent = new Intent(this, HomeworkReplyActivity.class);
				intent.putExtra("tid", mTid);
				// The outcome is handled in onActivityResult under REQUEST_CODE_REPLY.
				startActivityForResult(intent, REQUEST_CODE_REPLY);
			}
			break;
		case R.id.iv_homework_detail_share:
			if (SPUtils.getUserID(this) == null) {
				Global.login(this);
			} else {
				report();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the report only after the confirmation dialog's button is pressed; the server's info
	 * text is toasted whatever its status.
	 */
	private void report() {
		final AlertDialog dialog = Global.getDialog(this);
		Global.showDialog(this, dialog, "确定要举报该作业？",
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						RequestParams params = new RequestParams();
						params.put("Tid", mTid);
						params.put("Userid", SPUtils.getUserID(HomeworkDetailActivity.this));
						HttpUtils.get(HomeworkDetailActivity.this,
								"http://appserver.example/Thread/Report", params,
								new TextHttpResponseHandler() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, String json) {
										Status info = JsonUtils.parseJson(Status.class,
												json);
										if (info != null) {
											ToastUtils.showShort(
													HomeworkDetailActivity.this,
													info.getInfo() + "");
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											String responseString,
											Throwable throwable) {
									}
								});
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case REQUEST_CODE_REPLY:
			// Only counts the reply for the caller; the displayed replies are reloaded separately
			// by refresh(true) from onRestart.
			mReplies++;
			break;

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from another activity such as the reply, image or login screen refetches
		// silently, updating like state, replies and count.
		refresh(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Always RESULT_OK, carrying the like delta and reply count, so the caller can adjust its
		// own figures.
		Intent data = new Intent();
		data.putExtra("like", mLike);
		data.putExtra("replies", mReplies);
		setResult(RESULT_OK, data);
		finish();
	}
}
