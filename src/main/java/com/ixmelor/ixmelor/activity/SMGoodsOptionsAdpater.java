/*
 * Supplies one attribute group's options to a MyGridview and tracks one selected entry, which
 * starts at the first option. A tap moves the selection, calls the OnOptionsChangeListener, then
 * redraws the grid; getOption returns the current choice. getView casts its parent to MyGridview,
 * so the adapter works only inside that grid.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.view.MyGridview;

import java.util.ArrayList;

class SMGoodsOptionsAdpater extends BaseAdapter {

	private ArrayList<OptionItem> mDataList = new ArrayList<OptionItem>();
	private Context mContext;
	/**
	 * Index of the selected entry; the click handler clears this entry's flag before moving it, so
	 * only one item stays selected.
	 */
	private int mSelectedPos = 0;
	private OnOptionsChangeListener mListener;
	/**
	 * Changes from 0 to 1 once getView has set the column count.
	 */
	private int iTag = 0;

	public SMGoodsOptionsAdpater(Context context, ArrayList<String> list,
			OnOptionsChangeListener listner) {
		super();
		for (int i = 0; i < list.size(); i++) {
			OptionItem item = new OptionItem();
			item.option = list.get(i);
			if (i == 0) {
				item.isSelected = true;
			}
			mDataList.add(item);
		}
		this.mContext = context;
		this.mListener = listner;
	}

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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_goods_selectoptions, parent, false);
			tv = (TextView) convertView.findViewById(R.id.tv_item_options);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		final OptionItem item = mDataList.get(position);

		// Column count is chosen once, from the length of the first option laid out
		MyGridview cgv = (MyGridview) parent;
		// Columns by option length: more than 8 characters gives 1 column, 6 to 8 gives 2, 4 or 5
		// gives 3, and 1 to 3 gives 4. An empty option leaves the grid's own setting.
		if (iTag == 0) {
			if (item.option.length() > 8) {
				cgv.setNumColumns(1);
			}
			if (item.option.length() > 5 && item.option.length() <= 8) {
				cgv.setNumColumns(2);
			}
			if (item.option.length() == 5) {
				cgv.setNumColumns(3);
			}
			if (item.option.length() == 4) {
				cgv.setNumColumns(3);
			}
			if (item.option.length() == 3) {
				cgv.setNumColumns(4);
			}
			if (item.option.length() == 2) {
				cgv.setNumColumns(4);
			}
			if (item.option.length() == 1) {
				cgv.setNumColumns(4);
			}
			iTag = 1;
		}

		tv.setText(item.option);
		
		if (item.isSelected) {
			tv.setSelected(true);
		}else{
			tv.setSelected(false);
		}
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs after mSelectedPos changes, so changeOptionNum reads the new
				// choice, and notifyDataSetChanged then redraws the selected states.
				mDataList.get(mSelectedPos).isSelected = false;
				mSelectedPos = position;
				item.isSelected = true;
	
				mListener.onOptionsOptionsChange();
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public class OptionItem {
		String option;
		boolean isSelected = false;
	}

	public static interface OnOptionsChangeListener {
		public void onOptionsOptionsChange();
	}

}
