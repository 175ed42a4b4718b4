/*
 * Binds homework entries to list rows, one row per entry, with no extra cell. Each row shows the
 * subject, a second line that depends on the host screen, the author's avatar fetched by author
 * id, the author name, the read count and a thumbnail image.
 */
package com.ixmelor.ixmelor.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.pojo.HomeworkReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

 /**
  * Holds the caller's list by reference, so the caller changes it and then calls
  * notifyDataSetChanged.
  */
 class DMReleaseHomeWorkAdapter extends BaseAdapter {

    private ArrayList<HomeworkReturn.Homework> mDataList;
    private Activity mContext;

    public DMReleaseHomeWorkAdapter(Activity context, ArrayList<HomeworkReturn.Homework> list) {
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
            // Inflated against the parent for layout params but not attached, since the list
            // attaches rows itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homework, parent, false);
            holder.tvSub = (TextView) convertView.findViewById(R.id.tv_item_homework_sub);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_item_homework_con);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_homework_icon);
            holder.tvUser = (TextView) convertView.findViewById(R.id.tv_item_homework_user);
            holder.tvBrowse = (TextView) convertView.findViewById(R.id.tv_item_homework_browse);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_homework_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeworkReturn.Homework item = mDataList.get(position);
        holder.tvSub.setText(item.getSubject());
        // Inside CRHomeWorkDetailActivity the second line shows the forum name; on any other
        // screen it shows the date.
        holder.tvContent.setText(convertView.getContext() instanceof CRHomeWorkDetailActivity
                ? item.getForumname() : item.getDateline());   // 详情页面显示版块名，其他页面显示日期
        // The avatar URL is a fixed path with the author id appended.
        ImageLoader.getInstance().displayImage("http://api.photoapp.example/Public/getUserHeadimg/Userid/" + item.getAuthorid(), holder.ivIcon, BitmapUtils.getIconOptions());
        holder.tvUser.setText(item.getAuthor());
        // Converted to text because setText(int) would read an int as a string resource id.
        holder.tvBrowse.setText(String.valueOf(item.getReadcount()));
        ImageLoader.getInstance().displayImage(item.getTimage(), holder.ivImg, BitmapUtils.getInfoNoAnimOptions());
        return convertView;
    }

    static class ViewHolder {
        TextView tvSub;     //标题
        TextView tvContent; //详情
        ImageView ivIcon;
        TextView tvUser;
        TextView tvBrowse;  //浏览数
        ImageView ivImg;
    }
}
