package com.ixmelor.library.widget;

import android.view.View;

import java.util.List;

/**
 * Gives AutoFlowLayout one view per item of a list.
 */
public abstract class FlowAdapter<T> {

    protected List<T> mList;

    public FlowAdapter(List<T> list) {
        mList = list;
    }

    public abstract View getView(int position);

    public T getItem(int position) {
        return mList.get(position);
    }

    public int getCount() {
        return mList.size();
    }
}
