/*
 * Binds replies to a homework post; each row shows the author's avatar, name, time and message
 * plus up to three image thumbnails. The size of the image list decides which thumbnails are
 * visible. Every thumbnail and the "more" label open ShowImageActivity with the whole image list
 * and the index to start from. Rows are recycled through a ViewHolder stored in the view's tag, so
 * each bind sets every visibility and click listener again, replacing what the previous reply
 * left.
 */
package com.ixmelor.ixmelor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.actionbutton.FloatingActionsMenu;
import com.ixmelor.ixmelor.activity.ShowImageActivity;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.pojo.HomeworkDetailReturn;

import java.util.ArrayList;

/**
 * @ClassName: HomeworkRelpyAdapter
 * @Description: 作业回复的Adapter
 */
public class HomeworkRelpyAdapter extends BaseAdapter {

	private Activity mContext;

	private ArrayList<HomeworkDetailReturn.HomeworkReply> mDataList;

	/**
	 * The list is kept by reference, so the caller owns it and calls notifyDataSetChanged after
	 * changing it.
	 */
	public HomeworkRelpyAdapter(Activity context, ArrayList<HomeworkDetailReturn.HomeworkReply> list) {
		super();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homework_reply, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_homework_reply_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_homework_reply_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_homework_reply_time);
            holder.tvMsg = (TextView) convertView.findViewById(R.id.tv_item_homework_reply_msg);
            holder.ivImage1 = (ImageView) convertView.findViewById(R.id.iv_item_homework_reply_img1);
            holder.ivImage2 = (ImageView) convertView.findViewById(R.id.iv_item_homework_reply_img2);
            holder.ivImage3 = (ImageView) convertView.findViewById(R.id.iv_item_homework_reply_img3);
            holder.tvMore = (TextView) convertView.findViewById(R.id.tv_item_homework_reply_more);
            holder.actions_right = (FloatingActionsMenu)convertView.findViewById(R.id.actions_right);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeworkDetailReturn.HomeworkReply item = mDataList.get(position);
        
        String url = "http://api.example/Public/getUserHeadimg/Userid/" + item.getAuthorid();
        App.btUtils.display(holder.ivIcon, url); // 头像
        holder.tvName.setText(item.getAuthor());
        holder.tvTime.setText(item.getDateline());
        
        holder.tvMsg.setText(item.getMessage());

		ArrayList<String> imageList = item.getPiclist();
		// A reply without pictures may carry a null list; treating it as empty lets the switch and
		// the size check below run without a null check.
		if (imageList == null) {
			imageList = new ArrayList<String>();
		}
		// The case picks how many thumbnails to show: 0 hides all three, 1 and 2 show that many,
		// and the default covers 3 or more by showing the first three. For example, 5 images show
		// three thumbnails and, further down, the more label.
		switch (imageList.size()) {
		case 0:
			holder.ivImage1.setVisibility(View.GONE);
			holder.ivImage2.setVisibility(View.GONE);
			holder.ivImage3.setVisibility(View.GONE);
			break;
		case 1:
			holder.ivImage1.setVisibility(View.VISIBLE);
			holder.ivImage2.setVisibility(View.GONE);
			holder.ivImage3.setVisibility(View.GONE);
			App.btUtils.display(holder.ivImage1, imageList.get(0));
			break;
		case 2:
			holder.ivImage1.setVisibility(View.VISIBLE);
			holder.ivImage2.setVisibility(View.VISIBLE);
			holder.ivImage3.setVisibility(View.GONE);
			App.btUtils.display(holder.ivImage1, imageList.get(0));
			App.btUtils.display(holder.ivImage2, imageList.get(1));
			break;
		default:
			holder.ivImage1.setVisibility(View.VISIBLE);
			holder.ivImage2.setVisibility(View.VISIBLE);
			holder.ivImage3.setVisibility(View.VISIBLE);
			App.btUtils.display(holder.ivImage1, imageList.get(0));
			App.btUtils.display(holder.ivImage2, imageList.get(1));
			App.btUtils.display(holder.ivImage3, imageList.get(2));
			break;
		}
		
		// The full list, not just the three thumbnails, is passed on so the viewer can page
		// through every image.
		final String urls= ShowImageActivity.getStrImgPaths(imageList);
		// Listeners are attached even to hidden thumbnails; a view set to GONE gets no taps, so
		// they only fire when that image exists.
		holder.ivImage1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ShowImageActivity.class);
				intent.putExtra("image_urls", urls);
				// The position extra is the index in the image list that the viewer opens at,
				// matching the thumbnail tapped.
				intent.putExtra("position", 0);
				mContext.startActivity(intent);
				// Called right after startActivity so it replaces the default transition for that
				// launch.
				mContext.overridePendingTransition(R.anim.anim_boost, R.anim.anim_remain);
			}
		
		});
		
		holder.ivImage2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ShowImageActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("position", 1);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.anim_boost, R.anim.anim_remain);				
			}
		
		});
		
		holder.ivImage3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ShowImageActivity.class);
				intent.putExtra("image_urls", urls);
				intent.putExtra("position", 2);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.anim_boost, R.anim.anim_remain);				
			}
		
		});
		
		// The more label appears only with four or more images and opens the viewer at index 3,
		// the first image that has no thumbnail.
		if(imageList.size()>3){
			holder.tvMore.setVisibility(View.VISIBLE);
			holder.tvMore.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, ShowImageActivity.class);
					intent.putExtra("image_urls", urls);
					intent.putExtra("position", 3);
					mContext.startActivity(intent);
					mContext.overridePendingTransition(R.anim.anim_boost, R.anim.anim_remain);					
				}
			
			});
		}else{
			// Hidden on rows with three or fewer images, because a recycled row may still show it
			// from an earlier reply.
			holder.tvMore.setVisibility(View.GONE);
		}
        return convertView;
    }

	static class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvTime;
		TextView tvMsg;
		ImageView ivImage1;
		ImageView ivImage2;
		ImageView ivImage3;
		TextView tvMore;
		FloatingActionsMenu actions_right;
	}

}
