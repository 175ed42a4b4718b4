/*
 * Binds a list of mention records to rows of the item_at_me layout, one row per list entry.
 * getView reuses recycled rows through a ViewHolder kept in the view tag and loads the sender
 * avatar asynchronously with ImageLoader. It also fills in the sender name, the time, a styled
 * "@name: message" line and the subject, and tapping the subject opens CRHomeWorkDetailActivity
 * with that entry's tid. The adapter keeps a reference to the caller's list, so the caller must
 * call notifyDataSetChanged after changing it.
 */
package com.ixmelor.ixmelor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.pojo.AtMeListReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class AtReplayAdapter extends BaseAdapter{

	private Activity mContext;
	private ArrayList<AtMeListReturn.AtMeContent> mDataList;

	public AtReplayAdapter(Activity context,ArrayList<AtMeListReturn.AtMeContent> list){
		this.mContext=context;
		this.mDataList=list;

	}

	@Override
	public int getCount() {
		// The row count follows the shared list's current size, so an empty list shows no rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and has its child views looked up; a recycled row brings
		// its holder in the tag, which avoids findViewById on every scroll.
		if (convertView==null){
			holder=new ViewHolder();
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_at_me,parent,false);
			holder.mIv_icon = (ImageView) convertView.findViewById(R.id.iv_atme_icon);
			holder.mTv_ater = (TextView) convertView.findViewById(R.id.tv_atme_ater);
			holder.mTv_add_Time = (TextView) convertView.findViewById(R.id.tv_atme_addtime);
			holder.mTv_add_To = (TextView) convertView.findViewById(R.id.tv_atme_atto);
			holder.mTv_add_Sub = (TextView) convertView.findViewById(R.id.tv_atme_sub);

			convertView.setTag(holder);
		}else {
			holder= (ViewHolder) convertView.getTag();
		}

		//异步获取网络图片
		ImageLoader.getInstance().displayImage(mDataList.get(position).getHeadimgurl(), holder.mIv_icon, BitmapUtils.getIconOptions());
		holder.mTv_ater.setText(mDataList.get(position).getUsername());
		holder.mTv_add_Time.setText(mDataList.get(position).getAddtime());

		// With a name of length n and a message of length m, the text is "@" + name + ": " +
		// message, which is n+3+m characters long.
		SpannableString styledText = new SpannableString("@"+ mDataList.get(position).getAt_username()+": "+mDataList.get(position).getMessage());
		// The first span covers "@name:" (0 to n+2) and the second covers the space and the
		// message (n+2 to n+3+m). For name "Li" and message "hi", the text "@Li: hi" gets spans
		// 0–4 and 4–7.
		styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), 0,
				mDataList.get(position).getAt_username().length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle3), mDataList.get(position).getAt_username().length()+2,mDataList.get(position).getAt_username().length()+3+
				mDataList.get(position).getMessage().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		holder.mTv_add_To.setText(styledText,
				TextView.BufferType.SPANNABLE);
		holder.mTv_add_Sub.setText(mDataList.get(position).getSubject());
		// A new listener is set on every bind and replaces the one from the row's previous
		// position, so a recycled row opens the entry it now shows.
		holder.mTv_add_Sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//进入作业详情
				mContext.startActivity(new Intent(mContext, CRHomeWorkDetailActivity.class)
						.putExtra("tid",mDataList.get(position).getTid()));
			}
		});
		return convertView;
	}

	static class ViewHolder{
		public ImageView mIv_icon;
		public TextView mTv_ater;
		public TextView mTv_add_Time;
		public TextView mTv_add_To;
		public TextView mTv_add_Sub;
	}
}
