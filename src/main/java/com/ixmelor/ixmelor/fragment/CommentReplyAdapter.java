/*
 * Binds comment-reply entries into item_comment_tome rows, showing avatar, user name, date,
 * message and content. When an entry quotes another, it also shows a styled "@quote: message"
 * line. Tapping the content opens CRHomeWorkDetailActivity for that entry's tid. The adapter keeps
 * the list passed to it rather than a copy, and getCount follows that list's size.
 */
package com.ixmelor.ixmelor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRHomeWorkDetailActivity;
import com.ixmelor.ixmelor.pojo.CommentReplyReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class CommentReplyAdapter extends BaseAdapter {


    private Activity mContext;
    private ArrayList<CommentReplyReturn.ReplyListEntity> mDataList;

    public CommentReplyAdapter(Activity context, ArrayList<CommentReplyReturn.ReplyListEntity> dataList) {
        this.mContext = context;
        mDataList = dataList;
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
        ViewHolder holder;
        // Inflates and caches the row's children only when no view is recycled; every call then
        // rebinds all text, the avatar and the click listener for the current entry.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_comment_tome, parent, false);
            holder.mIv_icon = (ImageView) convertView.findViewById(R.id.iv_comment_tome_icon);
            holder.mTv_ater = (TextView) convertView.findViewById(R.id.tv_comment_tome_ater);
            holder.mTv_add_Time = (TextView) convertView.findViewById(R.id.tv_comment_tome_addtime);
            holder.mTv_Tome = (TextView) convertView.findViewById(R.id.tv_comment_tome);
            holder.mTv_Sub = (TextView) convertView.findViewById(R.id.tv_comment_tome_sub);
            holder.mTv_ToUser = (TextView) convertView.findViewById(R.id.tv_comment_touser);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(mDataList.get(position).getHeadimgurl(), holder.mIv_icon, BitmapUtils.getIconOptions());
        holder.mTv_ater.setText(mDataList.get(position).getUsername());
        holder.mTv_add_Time.setText(mDataList.get(position).getDateline());
        holder.mTv_Tome.setText(mDataList.get(position).getMessage());
        holder.mTv_Sub.setText(mDataList.get(position).getContent());
        // A quoteid of "0" means no quote; the quote line is then set INVISIBLE, so it still keeps
        // its space in the row.
        if (!"0".equals(mDataList.get(position).getQuoteid())) {
            SpannableString spstr = new SpannableString("@" + mDataList.get(position).getQuote() + ": " + mDataList.get(position).getQuotemessage());
            // The spans split on the quote length. For example, quote "abc" with message "msg"
            // gives "@abc: msg" (9 chars): textstyle0 covers 0 to 5, "@abc:", and textstyle3
            // covers 5 to 9, " msg", to the end.
            spstr.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0),
                    0, mDataList.get(position).getQuote().length() + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spstr.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle3),
                    mDataList.get(position).getQuote().length() + 2, mDataList.get(position).getQuote().length() + 3 + mDataList.get(position).getQuotemessage().length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.mTv_ToUser.setText(spstr, TextView.BufferType.SPANNABLE);
            // a recycled row may have hidden this view
            holder.mTv_ToUser.setVisibility(View.VISIBLE);
        } else {
            holder.mTv_ToUser.setVisibility(View.INVISIBLE);
        }
        // A final copy for the listener; because the listener is set on every bind, a recycled row
        // opens the tid of the entry it now shows.
        final int mPosition = position;
        holder.mTv_Sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, CRHomeWorkDetailActivity.class).putExtra("tid", mDataList.get(mPosition).getTid()));
            }
        });

        return convertView;
    }


    static class ViewHolder {
        public ImageView mIv_icon;
        public TextView mTv_ater;
        public TextView mTv_add_Time;
        public TextView mTv_Tome;
        public TextView mTv_Sub;
        public TextView mTv_ToUser;
    }
}
