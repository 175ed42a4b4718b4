/*
 * Adapter over a list that the caller owns and fills. It keeps that reference, so calling
 * notifyDataSetChanged after changing the list is enough to redraw.
 */
package com.ixmelor.ixmelor.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.GetFriendsReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户列表（关注、粉丝、黑名单）：每行是头像和名字
 */
public class DMFriendAdapter extends BaseAdapter {

	private Activity mContext;
	private List<GetFriendsReturn.Users> mDataList;

	public DMFriendAdapter(Activity context, List<GetFriendsReturn.Users> list) {
		mContext = context;
		mDataList = list;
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
		// The row position is used as the id, so an id names a row, not a user.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated only when there is none to recycle. The holder stored as its tag
		// saves both findViewById lookups when the row is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_friend_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_friend_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetFriendsReturn.Users user = mDataList.get(position);
		// The avatar URL is ICON_PATH plus the user id, and the name is set as is. Both are set on
		// every bind, so a recycled row is fully overwritten.
		ImageLoader.getInstance().displayImage(Const.ICON_PATH + user.getUserid(), holder.ivIcon,
				BitmapUtils.getIconOptions());
		holder.tvName.setText(user.getUsername());
		return convertView;
	}

	static class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
	}
}
