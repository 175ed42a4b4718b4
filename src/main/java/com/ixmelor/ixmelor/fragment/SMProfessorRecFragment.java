/*
 * Builds the shop front page: a fixed row of four category buttons, a top banner image and a
 * vertical stack of mixed blocks, all inside a pull-to-refresh scroll view. loadData fetches the
 * index from the API. Each non-empty result is merged into mDataList, then setView throws away the
 * stacked views and inflates one block per entry according to its style code. Pull-down reloads
 * from start "0", and pull-up appends using the start value of the last non-empty response kept in
 * mShopIndexReturn. Taps on blocks go either to a detail activity directly or through
 * MyOnClickListener to Global.infoSkip with a type code and an id.
 */
package com.ixmelor.ixmelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.SMFlowerRecDetailsActivity;
import com.ixmelor.ixmelor.activity.SMGoodsDetailActivity;
import com.ixmelor.ixmelor.activity.SMGoodsTypeDetailsActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.ShopIndexReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ScreenUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.RoundedImageView;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SMProfessorRecFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout mRlytSale, mRlytNew, mRlytBuying, mRlytCoin;
    private ImageView mIvTopImg;
    private PullToRefreshScrollView mPttlv;
    /**
     * Holds every entry loaded so far across pages; setView renders from this whole list, not just
     * the newest page.
     */
    private List<ShopIndexReturn.AdListEntity> mDataList;
    /**
     * Last response with a non-empty ad list; it stays null until one arrives and supplies the
     * offset for pull-up.
     */
    private ShopIndexReturn mShopIndexReturn;
    private ProgressBar mPbLoading;
    /**
     * Saved from the activity in initView and used by setView to inflate each block.
     */
    private LayoutInflater inflater;
    private LinearLayout mLlytContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smprofessorrec, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /***
     * 初始化view
     */
    private void initView() {
        inflater = LayoutInflater.from(mActivity);
        mRlytSale = (RelativeLayout) getView().findViewById(R.id.rlyt_shop_index_sale);
        mRlytSale.setOnClickListener(this);
        mRlytNew = (RelativeLayout) getView().findViewById(R.id.rlyt_shop_index_new);
        mRlytNew.setOnClickListener(this);
        mRlytBuying = (RelativeLayout) getView().findViewById(R.id.rlyt_shop_index_Buying);
        mRlytBuying.setOnClickListener(this);
        mRlytCoin = (RelativeLayout) getView().findViewById(R.id.rlyt_shop_index_coin);
        mRlytCoin.setOnClickListener(this);
        mIvTopImg = (ImageView) getView().findViewById(R.id.iv_shop_index_topimg);
        mPbLoading = (ProgressBar) getView().findViewById(R.id.prb_professorrec);
        mPttlv = (PullToRefreshScrollView) getView().findViewById(R.id.xlv_professorrec);
        // The scroll view stays hidden until the first successful response, so the empty layout is
        // not shown while loading.
        mPttlv.setVisibility(View.INVISIBLE);
        int w = ScreenUtils.getScreenWidth(mActivity);
        // Scales the banner height to the screen width at a 750:640 ratio; a 1080-pixel-wide
        // screen gives 1080 * 640 / 750 = 921 pixels after integer division.
        mIvTopImg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w * 640 / 750));
        mLlytContent = (LinearLayout) getView().findViewById(R.id.llyt_professorrec);
        mPttlv.setMode(PullToRefreshBase.Mode.BOTH);

        mDataList = new ArrayList<>();
        mPttlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull-down discards the loaded blocks and requests from start "0" again.
                loadData(true, "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up needs the start value of the last non-empty response; before one exists
                // it only ends the refresh.
                if (mShopIndexReturn != null) {
                    loadData(false, mShopIndexReturn.getStart());
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });
        // First load, made as a refresh so the banner is filled in.
        loadData(true, "0");

    }

    private void loadData(final boolean isRefresh, String start) {
        RequestParams params = new RequestParams();
        // The offset is sent as the "Start" parameter, and "0" asks for the first page.
        params.put("Start", start == "0" ? "0" : start);
        HttpUtils.get(mActivity, "http://api.shop.example/Shop/index", params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                mPbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The scroll view is shown as soon as any response body arrives, even if parsing
                // fails or the status is not "0".
                mPttlv.setVisibility(View.VISIBLE);
                final ShopIndexReturn info = JsonUtils.parseJson(ShopIndexReturn.class, responseString);
                if (info != null && info.getStatus().equals("0")) {
                    final ShopIndexReturn.TopadEntity topAd = info.getTopad();
                    // The banner and its click target are set only on a refresh, so pull-up pages
                    // never replace them. topAd is final so the click listener reads this
                    // response's ad id.
                    if (topAd != null && isRefresh) {
                        ImageLoader.getInstance().displayImage(topAd.getAd_img(), mIvTopImg, BitmapUtils.getInfoNoAnimOptions());
                        mIvTopImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, SMGoodsDetailActivity.class);
                                intent.putExtra("id", topAd.getAd_tid());
                                startActivity(intent);
                            }
                        });
                    }
                    List<ShopIndexReturn.AdListEntity> list = info.getAdList();
                    // An empty ad list changes nothing on screen and keeps the previous
                    // mShopIndexReturn, so the next pull-up repeats the same start value.
                    if (list != null && list.size() > 0) {
                        mShopIndexReturn = info;

                        // A refresh replaces the loaded entries, while a pull-up adds the new page
                        // after them before everything is redrawn.
                        if (isRefresh) {
                            mDataList.clear();
                        }
                        mDataList.addAll(list);
                        setView();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request hides the whole scroll view again, including blocks from
                // earlier pages.
                mPttlv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and failure, so the spinner is hidden and the pull
                // gesture is ended in every case.
                mPbLoading.setVisibility(View.INVISIBLE);
                mPttlv.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The "new" and "sale" buttons open the same goods-type screen, told apart only by the
        // "type" extra ("2" and "1"). The other two buttons show a short toast and do not
        // navigate.
        switch (v.getId()) {
            case R.id.rlyt_shop_index_new:
                Intent intent1 = new Intent(mActivity, SMGoodsTypeDetailsActivity.class);
                intent1.putExtra("type", "2");
                mActivity.startActivity(intent1);
                break;
            case R.id.rlyt_shop_index_sale:
                Intent intent = new Intent(mActivity, SMGoodsTypeDetailsActivity.class);
                intent.putExtra("type", "1");
                mActivity.startActivity(intent);
                break;
            case R.id.rlyt_shop_index_Buying:
                ToastUtils.showShort(mActivity, "暂未开放");
                break;
            case R.id.rlyt_shop_index_coin:
                ToastUtils.showShort(mActivity, "暂未开放");
                break;
        }
    }

    /**
     * A new fragment has no arguments yet, so a fresh Bundle is created, and the flag is stored
     * under the key "smprofessorrecfragment".
     */
    public static Fragment newInstance(boolean isExist) {
        SMProfessorRecFragment mFragment = new SMProfessorRecFragment();
        Bundle mBundle = mFragment.getArguments();
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        mBundle.putBoolean("smprofessorrecfragment", isExist);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    //设置panlyout
    private void setView() {
        // Every call clears the container and inflates all entries again, so after a pull-up the
        // earlier pages are rebuilt along with the new one.
        mLlytContent.removeAllViews();
        for (int i = 0; i < mDataList.size(); i++) {
            View convertView = null;
            // The style string picks the block layout: "2", "3" and "4" each add one view, "5"
            // adds one view per recommendation entry, and any other style adds nothing.
            switch (mDataList.get(i).getStyle()) {
                case "2"://look&look
                    convertView = inflater.inflate(R.layout.item_look_look, null);
                    ImageView mIvLook = (ImageView) convertView.findViewById(R.id.iv_item_look);
                    ImageLoader.getInstance().displayImage(mDataList.get(i).getData().getAd_img(), mIvLook, BitmapUtils.getInfoNoAnimOptions());
                    // Type "5" with the ad's tid is handed to Global.infoSkip when the block is
                    // tapped.
                    convertView.setOnClickListener(new MyOnClickListener("5", mDataList.get(i).getData().getAd_tid()));
                    mLlytContent.addView(convertView);
                    break;
                case "3"://作业
                    convertView = inflater.inflate(R.layout.item_homework2, null);
                    ImageView mIvClassImg = (ImageView) convertView.findViewById(R.id.iv_shop_index_classimg);
                    ImageLoader.getInstance().displayImage(mDataList.get(i).getData().getTimage(), mIvClassImg, BitmapUtils.getInfoNoAnimOptions());
                    TextView mTvClassSub = (TextView) convertView.findViewById(R.id.tv_shop_index_sub);
                    mTvClassSub.setText(mDataList.get(i).getData().getSubject());
                    ImageView mIvClassIcon = (ImageView) convertView.findViewById(R.id.iv_shop_index_icon);
                    // The author avatar is loaded from a URL built by appending the author id to a
                    // fixed API path.
                    ImageLoader.getInstance().displayImage("http://api.shop.example/Public/getUserHeadimg/Userid/" + mDataList.get(i).getData().getAuthorid(), mIvClassIcon, BitmapUtils.getIconOptions());
                    TextView mTvClassUser = (TextView) convertView.findViewById(R.id.tv_shop_index_user);
                    mTvClassUser.setText(mDataList.get(i).getData().getAuthor());
                    TextView mTvClassBrowse = (TextView) convertView.findViewById(R.id.tv_shop_index_browse);
                    mTvClassBrowse.setText(mDataList.get(i).getData().getReadcount());
                    // Tapping a homework block passes type "2" and the entry's tid to
                    // Global.infoSkip.
                    convertView.setOnClickListener(new MyOnClickListener("2", mDataList.get(i).getData().getTid()));
                    mLlytContent.addView(convertView);
                    break;
                case "4"://商品
                    convertView = inflater.inflate(R.layout.item_goodslist, null);
                    ImageView mIvMidBigImg = (ImageView) convertView.findViewById(R.id.iv_shop_index_midbig);
                    ImageView mIvMidSmallImg1 = (ImageView) convertView.findViewById(R.id.iv_shop_index_midsmall1);
                    // This block reads goods entries 0, 1 and 2 directly, so it needs a goodsInfo
                    // list of at least three items. Each small image gets its own listener with
                    // type "4" and that item's goods id.
                    mIvMidSmallImg1.setOnClickListener(new MyOnClickListener("4", mDataList.get(i).getData().getGoodsInfo().get(0).getGoods_id()));
                    ImageView mIvMidSmallImg2 = (ImageView) convertView.findViewById(R.id.iv_shop_index_midsmall2);
                    mIvMidSmallImg2.setOnClickListener(new MyOnClickListener("4", mDataList.get(i).getData().getGoodsInfo().get(1).getGoods_id()));
                    ImageView mIvMidSmallImg3 = (ImageView) convertView.findViewById(R.id.iv_shop_index_midsmall3);
                    mIvMidSmallImg3.setOnClickListener(new MyOnClickListener("4", mDataList.get(i).getData().getGoodsInfo().get(2).getGoods_id()));
                    // The category image is loaded through Global.imageAdapter with the values 10
                    // and 0 instead of the plain ImageLoader call used for the small images.
                    Global.imageAdapter(mIvMidBigImg, mDataList.get(i).getData().getCatInfo().getCat_img(), BitmapUtils.getInfoNoAnimOptions(), 10, 0, mActivity);
                    ImageLoader.getInstance().displayImage(mDataList.get(i).getData().getGoodsInfo().get(0).getGoods_img(), mIvMidSmallImg1, BitmapUtils.getInfoNoAnimOptions());
                    ImageLoader.getInstance().displayImage(mDataList.get(i).getData().getGoodsInfo().get(1).getGoods_img(), mIvMidSmallImg2, BitmapUtils.getInfoNoAnimOptions());
                    ImageLoader.getInstance().displayImage(mDataList.get(i).getData().getGoodsInfo().get(2).getGoods_img(), mIvMidSmallImg3, BitmapUtils.getInfoNoAnimOptions());
                    mLlytContent.addView(convertView);
                    break;
                case "5"://花想容
                    final List<ShopIndexReturn.AdListEntity.DataEntity.ListRecontity> item = mDataList.get(i).getData().getRecoList();
                    // One style-"5" entry expands into a separate card for each element of its
                    // recommendation list, and each card is added directly to the container.
                    for (int j = 0; j < item.size(); j++) {
                        convertView = inflater.inflate(R.layout.item_flowerrec, null);
                        RoundedImageView mIcon = (RoundedImageView) convertView.findViewById(R.id.riv_flowerrec_icon);
                        TextView user = (TextView) convertView.findViewById(R.id.tv_flowerrec_user);
                        TextView mDataLine = (TextView) convertView.findViewById(R.id.tv_flowerrec_dataline);
                        ImageView mImg = (ImageView) convertView.findViewById(R.id.iv_flowerrec_img);
                        TextView mSub = (TextView) convertView.findViewById(R.id.tv_flowerrec_sub);
                        TextView mLikes = (TextView) convertView.findViewById(R.id.tv_flowerrec_likes);
                        TextView mReadCount = (TextView) convertView.findViewById(R.id.tv_flowerrec_readcount);
                        ImageLoader.getInstance().displayImage(item.get(j).getHeadimgurl(), mIcon, BitmapUtils.getIconOptions());
                        user.setText(item.get(j).getUsername());
                        // addtime is treated as seconds and multiplied by 1000 to get the
                        // milliseconds SimpleDateFormat expects, so "1500" becomes 1500000 ms. A
                        // non-numeric value makes Long.parseLong throw.
                        mDataLine.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.parseLong(item.get(j).getAddtime()) * 1000));
                        ImageLoader.getInstance().displayImage(item.get(j).getMainpic(), mImg, BitmapUtils.getInfoOptions());
                        mSub.setText(item.get(j).getTitle());
                        mReadCount.setText(item.get(j).getReadcount());
                        mLikes.setText(item.get(j).getLike_count() + "人喜欢");
                        // Copied into a final local on each pass so each card's listener opens its
                        // own entry and not the last one in the loop.
                        final ShopIndexReturn.AdListEntity.DataEntity.ListRecontity clickItem = item.get(j);
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mActivity, SMFlowerRecDetailsActivity.class);
                                intent.putExtra("id", clickItem.getId());
                                startActivity(intent);
                            }
                        });
                        mLlytContent.addView(convertView);
                    }
                    break;
            }
        }
    }

    /**
     * Holds the type code and id at creation time and passes both to Global.infoSkip on tap, so
     * one class can serve the look, homework and goods blocks.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private String mType;
        private String mId;

        public MyOnClickListener(String type, String id) {
            mType = type;
            mId = id;
        }

        @Override
        public void onClick(View v) {
            Global.infoSkip(mActivity, mType, mId);
        }
    }
}
