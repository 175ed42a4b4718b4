/*
 * Adapter that turns a list of recommendation entries into rows showing an avatar, user name, add
 * time, main picture, title, read count and like count. It reads the caller's list directly and
 * reuses row views through a tagged ViewHolder.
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
import com.ixmelor.ixmelor.pojo.FlowerRecReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class SMFlowerRecAdapter extends BaseAdapter
{
    private final Activity mContext;
    /**
     * The caller's list itself; whoever changes it must call notifyDataSetChanged for the rows to
     * follow.
     */
    private final ArrayList<FlowerRecReturn.RecoListEntity> mDataList;

    public SMFlowerRecAdapter(Activity context, ArrayList<FlowerRecReturn.RecoListEntity> flowerRecReturns)
    {
        mDataList = flowerRecReturns;
        mContext = context;
    }


    @Override
    public int getCount()
    {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Always returns null, and getItemId always returns 0, so click handlers must index the
        // list they supplied rather than ask the adapter.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A row is inflated and its views looked up only when no recycled view is given; recycled
        // rows get their holder back from the tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_flowerrec, parent, false);
            holder.mIcon = (RoundedImageView) convertView.findViewById(R.id.riv_flowerrec_icon);
            holder.user = (TextView) convertView.findViewById(R.id.tv_flowerrec_user);
            holder.mDataLine = (TextView) convertView.findViewById(R.id.tv_flowerrec_dataline);
            holder.mImg = (ImageView) convertView.findViewById(R.id.iv_flowerrec_img);
            holder.mSub = (TextView) convertView.findViewById(R.id.tv_flowerrec_sub);
            holder.mLikes = (TextView) convertView.findViewById(R.id.tv_flowerrec_likes);
            holder.mReadCount = (TextView) convertView.findViewById(R.id.tv_flowerrec_readcount);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        //头像使用圆形头像
        ImageLoader.getInstance().displayImage(mDataList.get(position).getHeadimgurl(), holder.mIcon, BitmapUtils.getIconOptions());
        holder.user.setText(mDataList.get(position).getUsername());
        holder.mDataLine.setText(mDataList.get(position).getAddtime());

        ImageLoader.getInstance().displayImage(mDataList.get(position).getMainpic(), holder.mImg, BitmapUtils.getInfoOptions());
        holder.mSub.setText(mDataList.get(position).getTitle());
        holder.mReadCount.setText(mDataList.get(position).getReadcount());
        // The like count is shown followed by the "人喜欢" suffix.
        holder.mLikes.setText(mDataList.get(position).getLike_count() + "人喜欢");
        return convertView;
    }

    /**
     * Caches one row's views so scrolling does not repeat the findViewById calls.
     */
    static class ViewHolder
    {
        private RoundedImageView mIcon;
        private TextView user;
        private TextView mDataLine;
        private ImageView mImg;
        private TextView mSub;
        private TextView mLikes;
        public TextView mReadCount;
    }
}
