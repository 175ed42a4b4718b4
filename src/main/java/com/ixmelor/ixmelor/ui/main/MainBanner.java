/*
 * Drives the home screen's image banner from a list of articles. setDatas copies the given
 * articles into the banner's own list, wraps that list in a WebBannerAdapter and installs it on
 * the BannerLayout found in the constructor. A tap on a banner item looks up the article at that
 * position and opens a screen chosen by the article's type.
 */
package com.ixmelor.ixmelor.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.library.banner.BannerLayout;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.type.BaseArticle;
import com.ixmelor.ixmelor.ui.contribution.ContributionActivity;
import com.ixmelor.ixmelor.ui.topic.TopicActivity;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.util.DisplayUtils;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainBanner {
    private Activity mActivity;
    private BannerLayout mBanner;
    private List<BaseArticle> mDataList = new ArrayList<BaseArticle>();
    public MainBanner(Activity activity, View view){
        mActivity = activity;
        // The passed view must contain a BannerLayout with id banner, or the cast or later calls
        // fail.
        mBanner = (BannerLayout)view.findViewById(R.id.banner);
        mBanner.setShowIndicator( false);
        int bannerHeight = DisplayUtils.getScreenWidth(activity) * 500/750;
    }

    public void setDatas(List<BaseArticle> datas){
        // Clearing and refilling the same list keeps mDataList aligned with the adapter, so a
        // clicked position indexes the article that was shown; ArrayList.addAll throws on a null
        // list.
        mDataList.clear();
        mDataList.addAll(datas);
        List<String> strings = new ArrayList<>();
        for(BaseArticle article:datas){
            strings.add(article.getThumb());
        }
        WebBannerAdapter webBannerAdapter = new WebBannerAdapter(mActivity, mDataList) ;
        webBannerAdapter.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BaseArticle article = mDataList.get(position);
                // Types 1 and 2 open the article's redirect URL, 3 opens a topic and 4 a
                // contribution, both by article id; any other type ignores the tap.
                if(article.getType() == 1 || article.getType() == 2 ){
                    Intent intent = WebActivity.getIntent(mActivity,article.getRedirect_url(), article);
                    mActivity.startActivity(intent);
                }else if(article.getType() == 3){
                    Intent intent = TopicActivity.getIntent(mActivity, article.getId());
                    mActivity.startActivity(intent);
                }else if(article.getType() == 4){
                    Intent intent = ContributionActivity.getIntent(mActivity, article.getId());
                    mActivity.startActivity(intent);
                }
            }
        });

        mBanner.setAdapter(webBannerAdapter);
    }

    class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The loader expects each banner entry to be a BaseArticle; any other object fails
            // this cast with ClassCastException.
            BaseArticle article = (BaseArticle)path;
            Glide.with(context).load(article.getThumb()).into(imageView);
        }
    }
}
