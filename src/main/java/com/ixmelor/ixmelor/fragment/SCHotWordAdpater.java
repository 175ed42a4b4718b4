/*
 * Binds each entry's word into the single TextView of a grid cell, reusing the cells the grid
 * hands back.
 */
package com.ixmelor.ixmelor.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.pojo.HotWordReturn;

import java.util.ArrayList;

/**
 * @类文件描述:搜索页热词的adapter，每格一个热词
 */
class SCHotWordAdpater extends BaseAdapter {
  /**
   * The fragment owns this list and fills it, then calls notifyDataSetChanged.
   */
  private final ArrayList<HotWordReturn.WordsListEntity> mDataList;
  private final Context mContext;

  public SCHotWordAdpater(Context context, ArrayList<HotWordReturn.WordsListEntity> list) {
    mContext = context;
    mDataList = list;
  }

  @Override
  public int getCount() { return mDataList.size(); }

  @Override
  public Object getItem(int position) { return mDataList.get(position); }

  /**
   * The position is used as the id.
   */
  @Override
  public long getItemId(int position) { return position; }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView word;
    // A cell is inflated only when none is recycled. Its TextView is stored as the view's tag, so
    // a reused cell needs no lookup.
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_hot, parent, false);
      word = (TextView) convertView.findViewById(R.id.text);
      convertView.setTag(word);
    } else {
      word = (TextView) convertView.getTag();
    }
    // The word is set as is, and a null word leaves the cell empty.
    word.setText(mDataList.get(position).getWord());
    return convertView;
  }
}
