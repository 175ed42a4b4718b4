/*
 * Shows a paged grid of goods from one of two endpoints: by category when a "catid" extra is
 * present, otherwise by the "type" extra. Every load goes through loadData. A refresh asks from
 * start 0 and replaces the rows, and a further page asks from the start the last successful
 * response carried and appends. The adapter shares mDataList, so changes show after
 * notifyDataSetChanged, and onFinish ends the pull indicator whatever the outcome.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.fragment.SMGoodsTypeAdapter;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.GoodsListReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;

/**
 * The goods of one category (catid and title, from the category blocks) or of one kind (type "1"
 * on sale, "2" new, from the shop index). Pull down reloads, pull up appends the next page, a tap
 * opens the goods.
 */
public class SMGoodsTypeDetailsActivity extends BaseActivity {
    private String mCatid;
    private String mType;
    private PullToRefreshGridView mPtrgv;
    private ArrayList<GoodsListReturn.GoodsInfo> mDataList;
    private SMGoodsTypeAdapter mAdapter;
    /**
     * The last successful response, whose start value is where the next page begins. It stays null
     * until a load succeeds.
     */
    private GoodsListReturn mGoodsListReturn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodstype_details);
        setBackIconEnble();
        mCatid = getIntent().getStringExtra("catid");
        // The shop index sends the kind as text, the classroom feed as a number.
        Object type = getIntent().getExtras().get("type");
        // Normalised to text, so that both "1" and the number 1 match the "1" check below.
        mType = type == null ? null : type.toString();
        String title = getIntent().getStringExtra("title");
        if (title == null) {
            // When no title is sent, type "1" gets one fixed title and every other type, null
            // included, gets the other.
            title = "1".equals(mType) ? "特价" : "新品";
        }
        setActivityTitle(title);

        mPtrgv = (PullToRefreshGridView) findViewById(R.id.ptrgv_goodstype_details);
        // BOTH turns on pull down and pull up together.
        mPtrgv.setMode(PullToRefreshBase.Mode.BOTH);
        mDataList = new ArrayList<>();
        mAdapter = new SMGoodsTypeAdapter(this, mDataList);
        mPtrgv.setAdapter(mAdapter);
        mPtrgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // If nothing has loaded yet there is no start to continue from, so a pull up falls
                // back to a full reload from 0.
                loadData(mGoodsListReturn == null);
            }
        });
        loadData(true);
    }

    private void loadData(final boolean isRefresh) {
        RequestParams params = new RequestParams();
        // Example: a previous response with start "20" makes a pull up send Start=20, while a pull
        // down always sends Start=0.
        params.put("Start", isRefresh ? "0" : mGoodsListReturn.getStart());
        String path;
        // catid takes precedence when both extras exist; Type is sent only when there is no catid,
        // and it may be null.
        if (mCatid != null) {
            path = Const.GET_GOODSLIST_BY_CATID;
            params.put("Catid", mCatid);
        } else {
            path = Const.GET_GOODSLIST_BY_TYPE;
            params.put("Type", mType);
        }
        HttpUtils.get(this, path, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                GoodsListReturn info = JsonUtils.parseJson(GoodsListReturn.class, responseString);
                if (info == null) {
                    ToastUtils.showShort(SMGoodsTypeDetailsActivity.this, "该类商品列表获取失败！");
                } else if (!info.getStatus().equals("0") || info.getGoodsList() == null) {
                    ToastUtils.showShort(SMGoodsTypeDetailsActivity.this,
                            isRefresh ? "暂无该类商品信息！" : "已无更多该类商品信息！");
                } else {
                    // Stored only on success, so after a failed page the next pull up asks again
                    // from the same start.
                    mGoodsListReturn = info;
                    if (isRefresh) {
                        // Cleared only after a good response, so a failed refresh keeps the old
                        // rows on screen.
                        mDataList.clear();
                    }
                    mDataList.addAll(info.getGoodsList());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ToastUtils.showShort(SMGoodsTypeDetailsActivity.this, "该类商品列表获取失败！");
            }

            @Override
            public void onFinish() {
                // Called after success and failure alike; without it the grid's refresh indicator
                // would keep spinning.
                mPtrgv.onRefreshComplete();
            }
        });
    }
}
