/*
 * Binds a list of forum entries, one per classroom, to rows of the item_classroomtype layout. Each
 * row shows the entry's forum name, its allusers and allthreads text, and its fimage picture. The
 * adapter reads the caller's list directly and keeps no copy, so rows follow that list once the
 * caller notifies. A ViewHolder is stored as each row's tag so that a reused row skips the view
 * lookups.
 */
package com.ixmelor.ixmelor.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.ForumListReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The classrooms of one classroom type (tid, whose list the screen loads): one row per classroom
 * with its image, name, members and homework count. The list is the screen's own, which it fills
 * and then notifies.
 */
public class CRClassRoomTypeDetailAdapter extends BaseAdapter {

    private final Activity mContext;
    /**
     * The caller's own list, not a copy: getCount and getView read whatever it holds when the list
     * view asks.
     */
    private final ArrayList<ForumListReturn.ForumListEntity> mDataList;

    public CRClassRoomTypeDetailAdapter(Activity context, ArrayList<ForumListReturn.ForumListEntity> list, String tid) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks up its child views; a recycled convertView brings its
        // holder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classroomtype, parent, false);
            holder.mSubject = (TextView) convertView.findViewById(R.id.tv_classerooms_subject);
            holder.mAllusers = (TextView) convertView.findViewById(R.id.tv_classerooms_allusers);
            holder.mAllThreads = (TextView) convertView.findViewById(R.id.tv_classerooms_allthreads);
            holder.mClassroomsImg = (ImageView) convertView.findViewById(R.id.iv_classerooms_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set again on each call, recycled row or not, so a reused row never keeps
        // text from the position it showed before.
        ForumListReturn.ForumListEntity item = mDataList.get(position);
        holder.mSubject.setText(item.getForumname());
        holder.mAllusers.setText(item.getAllusers());
        holder.mAllThreads.setText(item.getAllthreads());
        // The image loads asynchronously, so the text appears at once and the picture fills in
        // when the loader delivers it.
        ImageLoader.getInstance().displayImage(item.getFimage(), holder.mClassroomsImg, BitmapUtils.getInfoNoAnimOptions());
        return convertView;
    }

    static class ViewHolder {
        ImageView mClassroomsImg;
        TextView mSubject;
        TextView mAllusers;
        TextView mAllThreads;
    }
}
