/*
 * Shows a paged feed of playground entries in a pull-to-refresh list, and sends taps to other
 * screens according to each entry's jump type. loadData fetches a page from the server using a
 * Start cursor and either replaces or extends mDataList. The inner CRPlaygroundAdapter renders
 * that same list and picks one of three row layouts for each entry. Pull-down reloads from "0",
 * and pull-up continues from the start value of the last successful response, which is kept in
 * mPlaygroundReturn. Tapping a homework entry records its index in mPosClick, so onActivityResult
 * can add the returned read count to that entry.
 */
package com.ixmelor.ixmelor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRClassRoomDetailActivity;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.activity.CRWebActivity;
import com.ixmelor.ixmelor.activity.MMMainActivity;
import com.ixmelor.ixmelor.activity.SMGoodsTypeDetailsActivity;
import com.ixmelor.ixmelor.customanim.MyCustomAnim;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.activity.ShowImageActivity;
import com.ixmelor.ixmelor.pojo.PlaygroundReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.DensityUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ScreenUtils;
import com.ixmelor.ixmelor.view.MyGridview;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class CRPlaygroundFragment extends BaseFragment {

    /**
     * Request code for the homework detail screen; onActivityResult only handles results that
     * carry it.
     */
    private static final int REQUEST_CODE_DETAIL = 1;
    private ProgressBar       mPbLoading;
    private PullToRefreshListView mPtrlv;
    /**
     * The same list instance is handed to the adapter in initView, so loadData changes it in place
     * and calls notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayList<PlaygroundReturn.Playground> mDataList;
    private CRPlaygroundAdapter mAdapter;
    /**
     * The last response that carried a non-empty page; its start value is the cursor for the next
     * pull-up, and it stays null until the first such response.
     */
    private PlaygroundReturn mPlaygroundReturn;
    private MMMainActivity mAttActivity;
    /**
     * Index into mDataList of the row last tapped; onActivityResult updates that entry, so it must
     * still point at the same item when the detail screen returns.
     */
    private int mPosClick = 0;
    private RelativeLayout mRlytTabSelectedCur;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playground, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MMMainActivity, or this cast throws ClassCastException. The typed
        // reference is used for the bottom tab switch and for density and screen size in the
        // scroll handler.
        mAttActivity = (MMMainActivity) activity;
    }

    /**
     * Looks up views through getView(), so it can only run once the fragment view exists, which is
     * why onViewCreated calls it. It wires the adapter and the scroll, refresh and click
     * listeners, then starts the first load.
     */
    private void initView() {
        mPbLoading = (ProgressBar) getView().findViewById(R.id.pb_loading);
        mPtrlv = (PullToRefreshListView) getView().findViewById(R.id.ptrlv_playground);
        // BOTH enables pull-down (reload from the start) and pull-up (next page), both handled by
        // the refresh listener below.
        mPtrlv.setMode(PullToRefreshBase.Mode.BOTH);

        mDataList = new ArrayList<>();
        mAdapter = new CRPlaygroundAdapter(mActivity, mDataList);
        mPtrlv.setAdapter(mAdapter);
        mPtrlv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback, passing 48 dp converted to pixels and the screen
                // height in pixels to the shared scroll animation helper.
                MyCustomAnim.scrollAnimPrepare(absListView, DensityUtils.dp2px(mAttActivity, 48), ScreenUtils.getScreenHeight(mAttActivity));
            }
        });

        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Start "0" asks for the first page; isRefresh true makes a non-empty result
                // replace the current rows.
                loadData(true, "0");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next start value comes only from the last successful response. Before any
                // success, pull-up sends no request and the pull state is ended.
                if (mPlaygroundReturn != null) {
                    loadData(false, mPlaygroundReturn.getStart());
                } else {
                    mPtrlv.post(new Runnable() {
                        @Override
                        public void run() {
                            mPtrlv.onRefreshComplete();
                        }
                    });
                }
            }
        });

        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions one higher than the data index, so list position 1
                // maps to mDataList index 0.
                mPosClick = position - 1;
                PlaygroundReturn.Playground item = mDataList.get(mPosClick);
                // jumptype must be a decimal integer string, since Integer.parseInt throws on
                // anything else; values outside 1 to 6 do nothing.
                switch (Integer.parseInt(item.getJumptype())) {
                    case 1://打开课堂
                        Intent classroom = new Intent(mActivity, CRClassRoomDetailActivity.class);
                        classroom.putExtra("fid", item.getFid());
                        mActivity.startActivity(classroom);
                        break;
                    case 2://打开作业讨论详情
                        Intent intent = new Intent(mActivity, CRHomeWorkDetailActivity.class);
                        intent.putExtra("tid", item.getTid());
                        // Only this case waits for a result, so only a homework detail screen can
                        // change a row's read count when it returns.
                        startActivityForResult(intent, REQUEST_CODE_DETAIL);
                        break;
                    case 3://打开超市
                        // Switches the main screen to its supermarket tab by passing that bottom
                        // tab view from the host layout to the host's bottomTabOnClick.
                        mRlytTabSelectedCur = (RelativeLayout) mActivity.findViewById(R.id.rlyt_main_bottom_tab_supermarket);
                        mAttActivity.bottomTabOnClick(mRlytTabSelectedCur);
                        break;
                    case 4://打开超市分类
                        Intent typeIntent = new Intent(mActivity, SMGoodsTypeDetailsActivity.class);
                        // For this jump type, href must hold an integer category, which is parsed
                        // here and passed as "type".
                        typeIntent.putExtra("type", Integer.parseInt(item.getHref()));
                        mActivity.startActivity(typeIntent);
                        break;
                    case 5:
                        // Jump type 5 passes href and tid to Global.infoSkip, which decides the
                        // target.
                        Global.infoSkip(mActivity, item.getHref(), item.getTid());
                        break;
                    case 6://打开WEB页
                        Intent web = new Intent(mActivity, CRWebActivity.class);
                        web.putExtra("url", item.getHref());
                        mActivity.startActivity((web));
                        break;
                    default:
                        break;
                }
            }
        });

        // First load once the view is set up; the list is still empty, so the refresh flag clears
        // nothing.
        loadData(true, "0");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DETAIL:
                    // Skips the lookup below when the list is empty, so get(mPosClick) is never
                    // called on an empty list.
                    if (mDataList.size() == 0)
                        break;
                    PlaygroundReturn.Playground item = mDataList.get(mPosClick);
                    String readcount = String.valueOf(Integer.parseInt(item.getReadcount()) + data.getIntExtra("readcount", 0));
                    item.setReadcount(readcount);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Renders the fragment's shared mDataList; getCount follows that list, so new rows appear
     * after notifyDataSetChanged.
     */
    class CRPlaygroundAdapter extends BaseAdapter {

        private ArrayList<PlaygroundReturn.Playground> mDataList;
        private Activity mContext;

        /**
         * Keeps the list passed in, not a copy, so changes the fragment makes are what this
         * adapter draws.
         */
        public CRPlaygroundAdapter(Activity context, ArrayList<PlaygroundReturn.Playground> dataList) {
            this.mDataList = dataList;
            this.mContext = context;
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
            return position;
        }

        /**
         * Inflates item_playground only when no view is recycled and caches its children in a
         * ViewHolder tag; every call then rebinds the row for the entry at position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_playground, parent, false);
                holder.rlytBig = (RelativeLayout) convertView.findViewById(R.id.rlyt_playground_item_big);
                holder.rlytSmall = (RelativeLayout) convertView.findViewById(R.id.rlyt_playground_item_small);
                holder.rlytLatex = (RelativeLayout) convertView.findViewById(R.id.rlyt_playground_item_latex);

                holder.ivImgL = (MyGridview) convertView.findViewById(R.id.iv_playground_item_nine_imgs);
                holder.tvSubL = (TextView) convertView.findViewById(R.id.tv_playground_item_nine_subs);
                holder.tvMsgL = (TextView) convertView.findViewById(R.id.tv_playground_item_nine_msgb);
                holder.ivIconL = (ImageView) convertView.findViewById(R.id.iv_playground_item_nine_icons);
                holder.tvUserL = (TextView) convertView.findViewById(R.id.tv_playground_item_nine_users);
                holder.tvBrowseL = (TextView) convertView.findViewById(R.id.tv_playground_item_browsel);
                holder.ivImgB = (ImageView) convertView.findViewById(R.id.iv_playground_item_imgb);
                holder.ivImgS = (ImageView) convertView.findViewById(R.id.iv_playground_item_imgs);
                holder.tvSubB = (TextView) convertView.findViewById(R.id.tv_playground_item_subb);
                holder.tvMsgB = (TextView) convertView.findViewById(R.id.tv_playground_item_msgb);
                holder.ivIconB = (ImageView) convertView.findViewById(R.id.iv_playground_item_iconb);
                holder.tvUserB = (TextView) convertView.findViewById(R.id.tv_playground_item_userb);
                holder.tvBrowseB = (TextView) convertView.findViewById(R.id.tv_playground_item_browseb);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final so the Runnable and the grid click listener below can capture the entry.
            final PlaygroundReturn.Playground item = mDataList.get(position);
            final ViewHolder finalHolder = holder;
            // getView runs on the UI thread, where runOnUiThread runs the Runnable at once, so the
            // row is fully bound before convertView is returned.
            mContext.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // ttype selects the layout: 0 is the small image only, 1 is the big
                            // layout, 2 is the picture grid, and anything else hides all three.
                            // Every branch sets all three visibilities because a recycled row may
                            // still show another type's layout.
                            switch (item.getTtype()) {
                                case 0:
                                    finalHolder.rlytBig.setVisibility(View.GONE);
                                    finalHolder.rlytSmall.setVisibility(View.VISIBLE);
                                    finalHolder.rlytLatex.setVisibility(View.GONE);
                                    ImageLoader.getInstance().displayImage(item.getTimage(), finalHolder.ivImgS, BitmapUtils.getInfoNoAnimOptions());
                                    break;
                                case 1:
                                    finalHolder.rlytBig.setVisibility(View.VISIBLE);
                                    finalHolder.rlytSmall.setVisibility(View.GONE);
                                    finalHolder.rlytLatex.setVisibility(View.GONE);
                                    ImageLoader.getInstance().displayImage(item.getTimage(), finalHolder.ivImgB, BitmapUtils.getInfoNoAnimOptions());
                                    finalHolder.tvSubB.setText(item.getSubject());
                                    finalHolder.tvMsgB.setText(item.getMessage());
                                    ImageLoader.getInstance().displayImage("http://app.example/Public/getUserHeadimg/Userid/" + item.getAuthorid(), finalHolder.ivIconB, BitmapUtils.getIconOptions());
                                    finalHolder.tvUserB.setText(item.getAuthor());
                                    finalHolder.tvBrowseB.setText(String.valueOf(item.getReadcount()));
                                    break;
                                case 2:
                                    finalHolder.rlytBig.setVisibility(View.GONE);
                                    finalHolder.rlytSmall.setVisibility(View.GONE);
                                    finalHolder.rlytLatex.setVisibility(View.VISIBLE);

                                    // A new grid adapter is built from the entry's picture list on
                                    // every bind, so a recycled row never keeps a previous entry's
                                    // pictures.
                                    finalHolder.ivImgL.setAdapter(new CRSudokuAdapter(mContext, item.getPiclist()));

                                    finalHolder.tvSubL.setText(item.getSubject());
                                    finalHolder.tvMsgL.setText(item.getMessage());
                                    ImageLoader.getInstance().displayImage("http://app.example/Public/getUserHeadimg/Userid/" + item.getAuthorid(), finalHolder.ivIconL, BitmapUtils.getIconOptions());
                                    finalHolder.tvUserL.setText(item.getAuthor());
                                    finalHolder.tvBrowseL.setText(item.getReadcount());
                                    // The listener is replaced on every bind. Its urls string is
                                    // computed once, when the listener is created, from this
                                    // entry's picture list.
                                    finalHolder.ivImgL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        String urls = ShowImageActivity.getStrImgPaths(item.getPiclist());

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            Intent intent = new Intent(mContext, ShowImageActivity.class);
                                            // This position is the tapped cell in the picture
                                            // grid, not the feed row, so the viewer opens on the
                                            // picture that was tapped.
                                            intent.putExtra(
                                                    "image_urls",
                                                    urls);
                                            intent.putExtra(
                                                    "position",
                                                    position);
                                            intent.putExtra(
                                                    "type",
                                                    "1");
                                            mContext.startActivity(intent);

                                            // Sets the enter and exit animations for the
                                            // transition just started, so it must follow
                                            // startActivity.
                                            mContext.overridePendingTransition(
                                                    R.anim.anim_boost,
                                                    R.anim.anim_remain);
                                        }
                                    });
                                    break;
                                default:
                                    finalHolder.rlytBig.setVisibility(View.GONE);
                                    finalHolder.rlytSmall.setVisibility(View.GONE);
                                    finalHolder.rlytLatex.setVisibility(View.GONE);
                                    break;
                            }
                        }
                    }
            );
            return convertView;
        }

        /**
         * Holds the children of all three row layouts: the L fields belong to the grid layout, the
         * B fields to the big layout, and ivImgS to the small layout.
         */
        class ViewHolder {
            RelativeLayout rlytBig;
            RelativeLayout rlytSmall;
            RelativeLayout rlytLatex;
            MyGridview ivImgL;
            TextView tvSubL;
            TextView tvMsgL;
            ImageView ivIconL;
            TextView tvUserL;
            TextView tvBrowseL;

            ImageView ivImgB;

            ImageView ivImgS;
            TextView tvSubB;
            TextView tvMsgB;
            ImageView ivIconB;
            TextView tvUserB;
            TextView tvBrowseB;

        }
    }

    /**
     * Fills the picture grid with one image cell per URL; the list must be non-null because
     * getCount calls size on it.
     */
    class CRSudokuAdapter extends BaseAdapter {
        private Activity mContext;
        private ArrayList<String> url;

        public CRSudokuAdapter(Activity context, ArrayList<String> url) {
            this.mContext = context;
            this.url = url;
        }

        @Override
        public int getCount() {
            return url.size();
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
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_sudoku, parent, false);
                holder.mIv = (ImageView) convertView.findViewById(R.id.iv_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Loads the image on every bind, so a recycled cell shows the URL at its new position.
            ImageLoader.getInstance().displayImage(url.get(position), holder.mIv, BitmapUtils.getInfoNoAnimOptions());


            return convertView;
        }

        class ViewHolder {
            ImageView mIv;
        }
    }


    /**
     * Requests one page beginning at start. Only a reply with status "0" and a non-empty thread
     * list is stored as the next cursor and has its rows added. A refresh clears the old rows only
     * at that point, so an empty, failed or unparsable reply leaves the list as it was.
     */
    private void loadData(final boolean isRefresh, String start) {
        RequestParams params = new RequestParams();
        params.put("Start", start == "0" ? "0" : start);
        HttpUtils.get(mActivity, "http://app.example/Forum/index", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                PlaygroundReturn info = JsonUtils.parseJson(PlaygroundReturn.class, responseString);
                if (info != null && info.getStatus().equals("0")) {
                    ArrayList<PlaygroundReturn.Playground> list = info.getThreadList();
                    if (list != null && list.size() > 0) {
                        if (isRefresh)
                            mDataList.clear();
                        mPlaygroundReturn = info;
                        mDataList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onFinish() {
                // onFinish runs after both success and failure, so the first-load spinner is
                // hidden and the pull gesture ends in every case.
                mPbLoading.setVisibility(View.GONE);
                mPtrlv.onRefreshComplete();
            }
        });


    }
}
