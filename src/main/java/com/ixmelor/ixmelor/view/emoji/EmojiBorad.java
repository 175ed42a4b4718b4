/*
 * Builds a grid of emoji keys from a fixed code-point range plus a delete key and renders each key
 * as a TextView. A tap is forwarded to the listener with the EmojiBean at that position. mKeys is
 * both the adapter's data and the list the click handler indexes, so positions always match.
 */
package com.ixmelor.ixmelor.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji board: a grid of the face emoji (U+1F600 to U+1F64F) and, last, a delete key. A tap
 * hands the key's EmojiBean to the listener.
 */
public class EmojiBorad extends GridView {

	public interface OnEmojiItemClickListener {
		void onItemClick(EmojiBean emojiBean);
	}

	private static final String DELETE = "delete";

	private final List<EmojiBean> mKeys = new ArrayList<EmojiBean>();
	private OnEmojiItemClickListener mListener;

	public EmojiBorad(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This range holds 80 code points, each turned into a one-character String (a surrogate
		// pair) by toChars. With the delete key that makes 81 keys: 10 full rows of 8, with delete
		// alone on the last row.
		for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
			mKeys.add(new EmojiBean(new String(Character.toChars(codePoint))));
		}
		mKeys.add(new EmojiBean(DELETE));
		setNumColumns(8);
		setAdapter(new ArrayAdapter<EmojiBean>(context, 0, mKeys) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view may have been either kind of key, so its size and text are set
				// on every call.
				TextView key = convertView != null ? (TextView) convertView : new TextView(getContext());
				String emoji = getItem(position).getEmoji();
				key.setGravity(Gravity.CENTER);
				key.setPadding(0, 16, 0, 16);
				key.setTextSize(TypedValue.COMPLEX_UNIT_SP, DELETE.equals(emoji) ? 14 : 24);
				key.setText(DELETE.equals(emoji) ? getContext().getString(R.string.views_emoji_delete) : emoji);
				return key;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					mListener.onItemClick(mKeys.get(position));
				}
			}
		});
	}

	public void setOnEmojiItemClickListener(OnEmojiItemClickListener listener) {
		mListener = listener;
	}
}
