/*
 * Adapter for the homework thread list in the classroom detail screen. It renders each thread's
 * subject, message, author avatar and name, read count and image from a list owned by the
 * activity, and recycles row views through ViewHolder. Tapping the author's name or avatar opens
 * that author's user info screen.
 */
package com.ixmelor.ixmelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.HomeworkReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 班级详情作业列表adapter
 */
public class CRClassRoomDetailAdapter extends BaseAdapter {

    private Activity mContext;
    /**
     * The same list object the activity fills; the adapter never changes it, so the activity must
     * call notifyDataSetChanged after editing it.
     */
    private ArrayList<HomeworkReturn.Homework> mDataList;

    public CRClassRoomDetailAdapter(Activity context, ArrayList<HomeworkReturn.Homework> homeworks) {
        this.mContext = context;
        this.mDataList = homeworks;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values. The activity's click handler reads mDataList
        // itself and does not use them.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates and caches child views only for a new row. Recycled rows reuse the holder
        // stored in the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homework, parent, false);
            holder.tvSub = (TextView) convertView.findViewById(R.id.tv_item_homework_sub);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_homework_icon);
            holder.tvUser = (TextView) convertView.findViewById(R.id.tv_item_homework_user);
            holder.tvBrowse = (TextView) convertView.findViewById(R.id.tv_item_homework_browse);
            holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_item_homework_img);
            holder.tvCon = (TextView) convertView.findViewById(R.id.tv_item_homework_con);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeworkReturn.Homework item = mDataList.get(position);
        holder.tvSub.setText(item.getSubject());
        holder.tvCon.setText(item.getMessage());
        // The avatar URL is built by appending the author id to a fixed path.
        ImageLoader.getInstance().displayImage("http://api.classroom.example/Public/getUserHeadimg/Userid/" + item.getAuthorid(), holder.ivIcon, BitmapUtils.getIconOptions());
        holder.tvUser.setText(item.getAuthor());
        // A new listener is bound on every getView call, so a recycled row opens the author of the
        // item it now shows, not the earlier one.
        holder.tvUser.setOnClickListener(new UserOnClick(item));
        holder.ivIcon.setOnClickListener(new UserOnClick(item));
        holder.tvBrowse.setText(String.valueOf(item.getReadcount()));

        ImageLoader.getInstance().displayImage(item.getTimage(), holder.ivImg, BitmapUtils.getInfoNoAnimOptions());
        return convertView;
    }

    /**
     * Captures one thread and opens CMUserInfoActivity with that thread's author id as the
     * "Userid" extra.
     */
    class UserOnClick implements View.OnClickListener {

        private HomeworkReturn.Homework mHomework;

        public UserOnClick(HomeworkReturn.Homework item) {
            mHomework = item;
        }

        @Override
        public void onClick(View v) {
            mContext.startActivity(new Intent(mContext, CMUserInfoActivity.class).putExtra("Userid", mHomework.getAuthorid()));
        }
    }

    /**
     * Caches the six child views of an item_homework row so findViewById runs once per inflated
     * row.
     */
    static class ViewHolder {
        TextView tvSub;
        ImageView ivIcon;
        TextView tvUser;
        TextView tvBrowse;
        ImageView ivImg;
        TextView tvCon;
    }
}
