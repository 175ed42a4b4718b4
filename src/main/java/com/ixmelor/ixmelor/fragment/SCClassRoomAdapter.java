/*
 * Binds classroom entries to list rows, showing the name, user count, thread count and an image,
 * and opens the classroom detail screen when a row is tapped. The adapter reads the list it was
 * given directly, so the owner changes that list and then calls notifyDataSetChanged.
 */
package com.ixmelor.ixmelor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRClassRoomDetailActivity;
import com.ixmelor.ixmelor.pojo.ClassRoomReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @类文件描述:ListView的adapter
 */
class SCClassRoomAdapter extends BaseAdapter {
  /**
   * Shared with the owning fragment and not copied, so getCount follows its current size.
   */
  private final ArrayList<ClassRoomReturn.ForumListEntity> mDataList;
  private final Activity mContext;

  public SCClassRoomAdapter(Activity context, ArrayList<ClassRoomReturn.ForumListEntity> forumList) {
    mDataList = forumList;
    mContext = context;
  }

  @Override
  public int getCount() { return mDataList.size(); }

  /**
   * Returns null for every position; rows read their entries straight from mDataList.
   */
  @Override
  public Object getItem(int position) { return null; }

  @Override
  public long getItemId(int position) { return position; }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    // A new row is inflated and its views are cached in a ViewHolder tag; a recycled row reuses
    // the cached views instead of looking them up again.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classroomtype, null, false);
      holder.mSubject = (TextView) convertView.findViewById(R.id.tv_classerooms_subject);
      holder.mAllusers = (TextView) convertView.findViewById(R.id.tv_classerooms_allusers);
      holder.mAllThreads = (TextView) convertView.findViewById(R.id.tv_classerooms_allthreads);
      holder.mClassroomsImg = (ImageView) convertView.findViewById(R.id.iv_classerooms_image);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.mSubject.setText(mDataList.get(position).getForumname());
    holder.mAllusers.setText(mDataList.get(position).getAllusers());
    holder.mAllThreads.setText(mDataList.get(position).getAllthreads());

    ImageLoader.getInstance().displayImage(mDataList.get(position).getFimage(),
        holder.mClassroomsImg, BitmapUtils.getInfoNoAnimOptions());

    // The click listener is replaced on each bind, so a recycled row opens the fid of the entry it
    // now shows rather than the entry it showed before.
    final String mFid = mDataList.get(position).getFid();
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(mContext, CRClassRoomDetailActivity.class);
        intent.putExtra("fid", mFid);
        mContext.startActivity(intent);
      }
    });

    return convertView;
  }

  static class ViewHolder {
    /** 专业名 */
    public TextView mSubject;

    /** 注册学生数 */
    public TextView mAllusers;

    /** 帖子数 */
    public TextView mAllThreads;

    /** 专业图片 */
    public ImageView mClassroomsImg;
  }
}
