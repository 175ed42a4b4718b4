package com.ixmelor.ixmelor.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter.
 */
public interface WheelViewAdapter {
	/**
	 * 获取item的数量
	 * 
	 * @return
	 */
	public int getItemsCount();

	/**
	 * 返回对应position下item包含的view
	 * 
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getItem(int position, View convertView, ViewGroup parent);

	/**
	 * 空的item
	 * 
	 * @param convertView
	 * @param parent
	 * @return
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册
	 * 
	 * @param observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消注册
	 * 
	 * @param observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
