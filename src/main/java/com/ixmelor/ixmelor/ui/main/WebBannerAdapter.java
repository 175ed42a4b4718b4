/*
 * Turns a list of articles into banner slides for a RecyclerView. Each slide is a full-size,
 * centre-cropped ImageView that loads its article's thumb through ImageHelper, and a tap hands the
 * slide's position to the listener set by setOnBannerItemClickListener.
 */
package com.ixmelor.ixmelor.ui.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.library.banner.BannerLayout;
import com.ixmelor.ixmelor.data.type.BaseArticle;
import com.ixmelor.ixmelor.util.ImageHelper;

import java.util.List;

/**
 * Banner slides: one full-size ImageView per article showing its thumb. A tap reports the slide's
 * position, which indexes the same list the adapter was given; the click listener must be set
 * before the first tap.
 */
public class WebBannerAdapter extends RecyclerView.Adapter<WebBannerAdapter.BannerHolder> {
    private Context mContext;
    private List<BaseArticle> mDataList;
    private BannerLayout.OnBannerItemClickListener mOnBannerItemClickListener;

    public WebBannerAdapter(Context context, List<BaseArticle> dataList) {
        mContext = context;
        // The caller's list is kept, not copied, so getItemCount and each bind read it as it is at
        // that moment.
        mDataList = dataList;
    }

    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        mOnBannerItemClickListener = onBannerItemClickListener;
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        // MATCH_PARENT on both sides makes each slide fill the banner, and CENTER_CROP fills it
        // without stretching by trimming the longer side.
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerHolder(imageView);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, final int position) {
        ImageHelper.showImage(mContext, holder.imageView, mDataList.get(position).getThumb());
        // A new listener is set on every bind and replaces the one from the holder's previous
        // position, so a recycled view reports the position it now shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnBannerItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        BannerHolder(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
