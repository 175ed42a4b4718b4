/*
 * Feeds search-history entries to a list, showing only the first three until setLoadMore is
 * called, and lets each row delete its own entry. A row's delete icon removes the entry from both
 * the in-memory list and the local store, refreshes the list, then tells the registered
 * OnHistoryDataChange listener so the host can update the surrounding views.
 */
package com.ixmelor.ixmelor.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.BaseObjectAdapter;
import com.ixmelor.ixmelor.data.local.IxmelorDataDao;
import com.ixmelor.ixmelor.data.type.HistoryLocalData;

/**
 * 搜索历史adapter
 */
public class HistoryAdapter extends BaseObjectAdapter<HistoryAdapter.HistoryHolder, HistoryLocalData> {
    /**
     * 历史数据变化监听
     */
    private OnHistoryDataChange mOnHistoryDataChange;
    private boolean isLoadMore = false;

    public void setLoadMore() {
        isLoadMore = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: with 5 entries the list shows 3 until setLoadMore, then all 5; with 2 entries
        // it shows 2 either way.
        int count = 3;
        if (isLoadMore) count = super.getCount();
        else if (super.getCount() <= 3) {
            count = super.getCount();
        }
        return count;
    }

    public HistoryAdapter(Context context, OnHistoryDataChange onHistoryDataChange) {
        super(context);
        mOnHistoryDataChange = onHistoryDataChange;
    }

    @Override
    protected int getView() {
        return R.layout.history_item;
    }

    @Override
    protected HistoryHolder attachViewHolder() {
        return new HistoryHolder();
    }

    @Override
    protected void bindView(HistoryHolder holder, final HistoryLocalData data, int position, View convertView, ViewGroup parent) {
        holder.mTextTV.setText(data.getText());
        holder.mDeleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's data object, so removal goes by that object
                // rather than by a position that may have shifted.
                mDataList.remove(data);
                IxmelorDataDao.getInstance(mContext).delete(data.getId());
                notifyDataSetChanged();
                // The listener is optional; a null one just skips the notification.
                if (mOnHistoryDataChange != null) {
                    mOnHistoryDataChange.OnHistoryDataChange();
                }
            }
        });
    }

    static class HistoryHolder {
        @BindView(R.id.text_tv)
        TextView mTextTV;
        @BindView(R.id.delete_iv)
        ImageView mDeleteIV;
    }

    public interface OnHistoryDataChange {
        void OnHistoryDataChange();
    }
}
