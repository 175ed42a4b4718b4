/*
 * Builds one row per class room from the shared list: its name, member count, thread count and
 * image, with a tap opening the detail screen for its fid. The list is the fragment's own
 * instance, so rows added there appear after the fragment calls notifyDataSetChanged.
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
import com.ixmelor.ixmelor.pojo.ClassTypeReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 功能描述：（DM：Discovery和Me模块）课堂类型的Adapter
 */
class DMCreateClassRoomAdapter extends BaseAdapter {
    /**
     * Kept by reference, not copied, so the count and rows always follow the fragment's edits.
     */
    private final ArrayList<ClassTypeReturn.Forum> mDataList;
    private final Activity mContext;

    public DMCreateClassRoomAdapter(Activity context, ArrayList<ClassTypeReturn.Forum> forumList) {
        super();
        mDataList = forumList;
        mContext = context;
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
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated and its child views looked up once; recycled views bring
        // their holder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classroomtype, null,false);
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
        // The image loads asynchronously; a recycled view gets a new request for the current row's
        // image.
        ImageLoader.getInstance().displayImage(mDataList.get(position).getFimage(), holder.mClassroomsImg, BitmapUtils.getInfoNoAnimOptions());

        // The fid is captured per bind and the click listener is replaced each time, so a recycled
        // row opens the class room it now shows.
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


    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class ViewHolder {
        public ImageView mClassroomsImg; //课堂图标
        public TextView mSubject; //课堂主题
        public TextView mAllusers; //课堂成员数
        public TextView mAllThreads; //课堂话题数
    }

}
