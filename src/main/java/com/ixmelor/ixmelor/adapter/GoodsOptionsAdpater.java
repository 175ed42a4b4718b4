/*
 * Turns a list of option strings into selectable cells of a CustomGridView and keeps one option
 * marked as selected. The constructor wraps each string in an OptionItem and preselects the first
 * one, and mSelectedPos holds the current index. On its first call only, getView picks the grid's
 * column count from the option's text length; on every call it binds a cell. A tap moves the
 * selection, tells the listener, then redraws so every cell shows the new state.
 */
package com.ixmelor.ixmelor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.view.CustomGridView;

import java.util.ArrayList;

/**
 * @ClassName: GoodsOptionsAdpater
 * @Description: 商品属性选择adapter
 */
public class GoodsOptionsAdpater extends BaseAdapter {

    private Context mContext;

    private ArrayList<OptionItem> mDataList;

    private OnOptionsChangeListener mListener;

    /**
     * Index into mDataList of the selected option; starts at 0 to match the item the constructor
     * preselects.
     */
    private int mSelectedPos = 0;

    /**
     * Set to 1 after the first getView call, so the column count is chosen once, from whichever
     * item is bound first.
     */
    private int iTag = 0;

    public GoodsOptionsAdpater(Context context, ArrayList<String> list, OnOptionsChangeListener listner) {
        super();
        mDataList = new ArrayList<OptionItem>();
        for (int i = 0; i < list.size(); i++) {
            OptionItem item = new OptionItem();
            item.option = list.get(i);
            // Only the first option starts selected, so the flags and mSelectedPos agree from the
            // start.
            if (i == 0) {
                item.isSelected = true;
            }
            mDataList.add(item);
        }
        mContext = context;
        mListener = listner;
    }

    /**
     * Reads the selected text through mSelectedPos rather than scanning the isSelected flags.
     */
    public String getOption() {
        return mDataList.get(mSelectedPos).option;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_options, parent, false);
            tv = (TextView) convertView.findViewById(R.id.tv_item_options);
            convertView.setTag(tv);
        } else {
            tv = (TextView) convertView.getTag();
        }
        final OptionItem item = mDataList.get(position);
        // The parent must be a CustomGridView, otherwise this cast throws a ClassCastException.
        CustomGridView cgv = (CustomGridView)parent;
        if(iTag == 0){
            // Text length maps to columns: over 8 characters gives 1, 6 to 8 gives 2, 4 or 5 gives
            // 3, and 1 to 3 gives 4; an empty string leaves the grid unchanged. For example, a
            // 7-character first option sets 2 columns for the whole grid.
            if (item.option.length() > 8) { // 列数为1
                cgv.setNumColumns(1);
            }
            if (item.option.length() > 5 && item.option.length() <= 8) { // 列数为2
                cgv.setNumColumns(2);
            }
            if (item.option.length() == 5) { // 列数为3
                cgv.setNumColumns(3);
            }
            if (item.option.length() == 4) { // 列数为3
                cgv.setNumColumns(3);
            }
            if (item.option.length() == 3) { // 列数为4
                cgv.setNumColumns(4);
            }
            if (item.option.length() == 2) { // 列数为4
                cgv.setNumColumns(4);
            }
            if (item.option.length() == 1) { // 列数为4
                cgv.setNumColumns(4);
            }
            iTag = 1;
        }
        tv.setText(item.option);
        if (item.isSelected) {
            tv.setSelected(true);
        } else {
            tv.setSelected(false);
        }
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the old flag before moving the index so only one item stays selected;
                // tapping the cell that is already selected clears and resets the same item and
                // still calls the listener.
                mDataList.get(mSelectedPos).isSelected = false;
                mSelectedPos = position;
                item.isSelected = true;
                mListener.onOptionsOptionsChange();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public interface OnOptionsChangeListener {
        public void onOptionsOptionsChange();
    }

    public class OptionItem {
        String option;

        boolean isSelected = false;
    }
}
