package com.ixmelor.ixmelor.comm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mDataList. A new row inflates getView(), gets a holder from
 * attachViewHolder() bound to it with ButterKnife and kept as the row's tag; reused rows take the
 * holder back from the tag. bindView then fills the row.
 *
 * @param <H> the row holder, whose fields carry @BindView
 * @param <T> the item type
 */
public abstract class BaseObjectAdapter<H, T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDataList;

    public BaseObjectAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Clears the items without redrawing; callers add or notify afterwards.
     */
    public void reset() {
        mDataList.clear();
    }

    /**
     * Appends the items and redraws.
     */
    public void add(List<T> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @return the row layout id
     */
    protected abstract int getView();

    protected abstract H attachViewHolder();

    protected abstract void bindView(H holder, T data, int position, View convertView, ViewGroup parent);

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getView(), parent, false);
            holder = attachViewHolder();
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        bindView(holder, mDataList.get(position), position, convertView, parent);
        return convertView;
    }
}
