/*
 * Lists forums as cards with a background image, a subject line and a description. Tapping a card
 * opens HomeworkActivity with the forum's fid in the "fid" extra. Names that are too long are
 * shortened for the subject line.
 */
package com.ixmelor.ixmelor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.HomeworkActivity;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.pojo.ClassTypeReturn;

import java.util.ArrayList;

public class ClassRoomAdapter extends BaseAdapter {

	private Activity mContext;
	private ArrayList<ClassTypeReturn.Forum> mDataList;

	public ClassRoomAdapter(Activity context, ArrayList<ClassTypeReturn.Forum> list,
			boolean isArt) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cclasstype, parent, false);
			holder.rlytClassType = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_item_classtype_class);
			holder.ivBg = (ImageView) convertView
					.findViewById(R.id.iv_item_classtype_bg);
			holder.tvSubject = (TextView) convertView
					.findViewById(R.id.tv_item_classtype_subject);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_item_classtype_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.rlytClassType.setVisibility(View.GONE);
		final ClassTypeReturn.Forum item = mDataList.get(position);
		holder.rlytClassType.setVisibility(View.VISIBLE);

		holder.rlytClassType.setVisibility(View.VISIBLE);
		holder.tvSubject.setText(item.getForumname());
		holder.tvContent.setText(item.getFdesc());
		// Names longer than 16 characters become their first 14 plus "...". A 20-character name
		// therefore shows as 17 characters, while names of 15 or 16 characters are shown whole.
		if (item.getForumname().length() > 16) {
			holder.tvSubject.setText(item.getForumname().substring(0, 14)
					+ "...");
		} else {
			holder.tvSubject.setText(item.getForumname());
		}
		App.btUtils.display(holder.ivBg, item.getFimage());
		// A new listener is set on each bind and captures this row's item, so a recycled card
		// opens the forum it now shows.
		holder.rlytClassType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The adapter holds an Activity, so the screen is started from an activity context
				// and needs no new-task flag.
				Intent intent = new Intent(mContext, HomeworkActivity.class);
				intent.putExtra("fid", item.getFid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the card's child views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private RelativeLayout rlytClassType;
		private ImageView ivBg;
		private TextView tvSubject;
		private TextView tvContent;
	}
}
