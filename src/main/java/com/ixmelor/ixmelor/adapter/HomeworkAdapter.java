/*
 * Binds homework posts from a caller-owned list into list rows and reuses inflated views through a
 * ViewHolder kept in each row's tag. Each row shows the subject and a second line that depends on
 * the hosting screen. It also shows the author's avatar and name, like and reply counts, and a
 * post image loaded through App.btUtils.
 */
package com.ixmelor.ixmelor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.MyHomeworkActivity;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.pojo.HomeworkReturn;

import java.util.ArrayList;

/**
 * @ClassName: HomeworkAdapter
 * @Description: 作业列表的Adapter
 */
public class HomeworkAdapter extends BaseAdapter {

	private Activity mContext;
	
	private ArrayList<HomeworkReturn.Homework> mDataList;

	public HomeworkAdapter(Activity context, ArrayList<HomeworkReturn.Homework> list) {
		super();
		mContext = context;
		// The list is stored by reference, so changes the caller makes show up after
		// notifyDataSetChanged.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder caches the findViewById lookups once per inflated row; recycled rows read it
		// back from the tag.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homework, parent, false);
			holder.tvSub = (TextView) convertView.findViewById(R.id.tv_homework_item_sub);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_homework_item_time);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_homework_item_icon);
			holder.tvUser = (TextView) convertView.findViewById(R.id.tv_homework_item_user);
			holder.tvZan = (TextView) convertView.findViewById(R.id.tv_homework_item_zan);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_homework_item_comment);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_homework_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeworkReturn.Homework item = mDataList.get(position);
		holder.tvSub.setText(item.getSubject());
		// Inside MyHomeworkActivity the second line shows the forum name instead of the post date.
		holder.tvTime.setText(convertView.getContext() instanceof MyHomeworkActivity ? item.getForumname() : item.getDateline());
		
		// The avatar address is built by appending the author id to a fixed endpoint path.
		String url = "http://api.example/Public/getUserHeadimg/Userid/" + item.getAuthorid();
		App.btUtils.display(holder.ivIcon, url); // 头像
		holder.tvUser.setText(item.getAuthor());
		// The counts are numbers, so they go through String.valueOf; an int passed straight to
		// setText would be read as a string resource id.
		holder.tvZan.setText(String.valueOf(item.getLikes()));
		holder.tvComment.setText(String.valueOf(item.getReplies()));
		App.btUtils.display(holder.ivImg, item.getTimage());
		return convertView;
	}

	static class ViewHolder {
		TextView tvSub;
		TextView tvTime;
		ImageView ivIcon;
		TextView tvUser;
		TextView tvZan;
		TextView tvComment;
		ImageView ivImg;
	}

}
