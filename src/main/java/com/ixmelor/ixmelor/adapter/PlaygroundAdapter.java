/*
 * Renders playground posts as list rows, drawing each PlaygroundReturn.Playground entry into one
 * row layout that holds a large and a small variant. getView inflates the row once, caches its
 * child views in a ViewHolder kept as the view's tag, and on each call shows one variant based on
 * the item's ttype and hides the other. Images, including the author avatar built from
 * Const.ICON_PATH plus the author id, load through App.btUtils.display.
 */
package com.ixmelor.ixmelor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.app.App;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.PlaygroundReturn;

import java.util.ArrayList;

public class PlaygroundAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so getCount and getView read the caller's list; changes to it
	 * appear after notifyDataSetChanged.
	 */
	private ArrayList<PlaygroundReturn.Playground> mDataList;
	private Activity mContext;

	public PlaygroundAdapter(Activity context, ArrayList<PlaygroundReturn.Playground> list) {
		mDataList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if the adapter was built with a null list.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// convertView is null only when there is no recycled row; otherwise the row was built here
		// earlier and its tag already holds a ViewHolder.
		if (convertView == null) {

			holder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(mContext);
			// attachToRoot is false so the XML layout params still apply while the list itself
			// adds the row to parent.
			convertView = inflater.inflate(R.layout.item_playground, parent,
					false);

			holder.rlytBig = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_playground_item_big);
			holder.rlytSmall = (RelativeLayout) convertView
					.findViewById(R.id.rlyt_playground_item_small);

			holder.ivImgB = (ImageView) convertView
					.findViewById(R.id.iv_playground_item_imgb);
			holder.ivImgS = (ImageView) convertView
					.findViewById(R.id.iv_playground_item_imgs);
			holder.tvSubB = (TextView) convertView
					.findViewById(R.id.tv_playground_item_subb);
			holder.tvSubS = (TextView) convertView
					.findViewById(R.id.tv_playground_item_subs);

			holder.tvMsgB = (TextView) convertView
					.findViewById(R.id.tv_playground_item_msgb);
			holder.tvNameS = (TextView) convertView
					.findViewById(R.id.tv_playground_item_classnames);
			holder.ivIconB = (ImageView) convertView
					.findViewById(R.id.iv_playground_item_iconb);
			holder.ivIconS = (ImageView) convertView
					.findViewById(R.id.iv_playground_item_icons);
			holder.tvUserB = (TextView) convertView
					.findViewById(R.id.tv_playground_item_userb);
			holder.tvUserS = (TextView) convertView
					.findViewById(R.id.tv_playground_item_users);
			holder.tvZanB = (TextView) convertView
					.findViewById(R.id.tv_playground_item_zanb);
			holder.tvZanS = (TextView) convertView
					.findViewById(R.id.tv_playground_item_zans);
			holder.tvCommentB = (TextView) convertView
					.findViewById(R.id.tv_playground_item_commentb);
			holder.tvCommentS = (TextView) convertView
					.findViewById(R.id.tv_playground_item_comments);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PlaygroundReturn.Playground item = mDataList.get(position);

		// ttype 1 selects the large variant and 0 the small one; for any other value neither
		// branch runs and the row keeps what it showed before.
		if (item.getTtype() == 1) {
			// Both visibilities are set on every call because a recycled row may last have shown
			// the other variant.
			holder.rlytBig.setVisibility(View.VISIBLE);
			holder.rlytSmall.setVisibility(View.GONE);

			App.btUtils.display(holder.ivImgB, item.getTimage());
			holder.tvSubB.setText(item.getSubject());
			holder.tvMsgB.setText(item.getMessage());
			// The avatar URL is ICON_PATH with the author id appended, e.g. id 42 gives ICON_PATH
			// followed by 42.
			App.btUtils.display(holder.ivIconB,
					Const.ICON_PATH + item.getAuthorid());
			holder.tvUserB.setText(item.getAuthor());
			// String.valueOf keeps an int count from going to setText(int), which would read it as
			// a string resource id.
			holder.tvZanB.setText(String.valueOf(item.getLikes()));
			holder.tvCommentB.setText(String.valueOf(item.getReplies()));

		} else if (item.getTtype() == 0) {
			holder.rlytBig.setVisibility(View.GONE);
			holder.rlytSmall.setVisibility(View.VISIBLE);

			App.btUtils.display(holder.ivImgS, item.getTimage());
			holder.tvSubS.setText(item.getSubject());
			holder.tvNameS.setText(item.getForumname());
			App.btUtils.display(holder.ivIconS,
					Const.ICON_PATH + item.getAuthorid());
			holder.tvUserS.setText(item.getAuthor());
			holder.tvZanS.setText(String.valueOf(item.getLikes()));
			holder.tvCommentS.setText(String.valueOf(item.getReplies()));
		}

		return convertView;
	}

	/**
	 * Lets findViewById run once per inflated row; fields ending in B belong to the large variant
	 * and those ending in S to the small one.
	 */
	static class ViewHolder {
		RelativeLayout rlytBig, rlytSmall;

		ImageView ivImgB, ivImgS;
		TextView tvSubB, tvSubS;

		TextView tvMsgB;
		TextView tvNameS;
		ImageView ivIconB, ivIconS;
		TextView tvUserB, tvUserS;
		TextView tvZanB, tvZanS;
		TextView tvCommentB, tvCommentS;
	}

}
