/*
 * Turns each nested reply of a floor into one styled line for a list row. setHolderVal joins
 * author, an optional " 回复 quote" part, message and time. It then applies TextAppearanceSpan
 * styles to each part by offsets computed from the part lengths. getHolder, initHolder and
 * getConvertViewId supply the item_comment layout and the holder that keeps its TextView.
 */
package com.ixmelor.ixmelor.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.PageAdapter;
import com.ixmelor.ixmelor.pojo.PostsRepliesReturn;

import java.util.ArrayList;

class CRCommentDetailsAdapter extends PageAdapter {

    /**
     * The activity's own list, so rows reflect what loadData adds once notifyDataSetChanged is
     * called.
     */
    private ArrayList<PostsRepliesReturn.replay> mReplayItem;
    /**
     * The Context used to build every TextAppearanceSpan from the textstyle resources.
     */
    private CRCommentDetailsActivity mContext;
    private final String mPid;

    public CRCommentDetailsAdapter(CRCommentDetailsActivity context , ArrayList<PostsRepliesReturn.replay> item,String pid) {
        super(context, item);
        mReplayItem = item;
        mContext = context;
        mPid = pid;
    }

    /**
     * Created by getHolder and cast back in initHolder and setHolderVal, so the three must use the
     * same type.
     */
    private class ViewHolder extends PageAdapter.Holder {
        public TextView mComment;
    }

    @Override
    protected PageAdapter.Holder getHolder() {
        return new ViewHolder();
    }

    @Override
    protected int getConvertViewId() {
        return R.layout.item_comment;
    }



    @Override
    protected void setHolderVal(PageAdapter.Holder holder, int position) {
        ViewHolder hThis = (ViewHolder) holder;

        String author=mReplayItem.get(position).getAuthor();
        mReplayItem.get(position).getAuthorid();
        String quote=mReplayItem.get(position).getQuote();
        mReplayItem.get(position).getQuoteid();
        String message=mReplayItem.get(position).getMessage();
        String time=mReplayItem.get(position).getAddtime();
        SpannableString styledText;
        // Only an empty quote gives the plain "author:message  time" form. Example: "Li", "hi" and
        // "10:00" give "Li:hi  10:00" (12 chars). Spans 0-2 and 2-3 take textstyle0, 3-5 takes
        // textstyle1, and 5-12 takes textstyle2 for the two spaces and the time.
        if ("".equals(quote)) {
            styledText = new SpannableString(author + ":" + message + "  " + time);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), 0, author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), author.length(), author.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle1), author.length() + 1, author.length() + 1 + (message.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle2), author.length() + 1 + (message.length()), author.length() + 1 + (message.length()) + (time.length()) + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            // " 回复 " is four characters long, followed by the quoted name and ":"
            styledText = new SpannableString(author + " 回复 " + quote + ":" + message + "  " + time);
            // Example: "Li" replying to "Wu" with "ok" at "9:00" gives "Li 回复 Wu:ok  9:00" (17
            // chars). The spans are 0-2 textstyle0, 2-6 textstyle1, 6-9 textstyle0 for "Wu:", 9-11
            // textstyle1 and 11-17 textstyle2. The offsets must stay in step with the string built
            // above.
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), 0, (author.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle1), author.length(), author.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), author.length() + 4, (author.length() + 5 + (quote.length())), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle1), author.length() + 5 + (quote.length()), (author.length() + 5 + (quote.length())) + (message.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle2), (author.length() + 5 + (quote.length())) + (message.length()), ((author.length() + 5 + (quote.length())) + (message.length()) + (time.length())) + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // SPANNABLE keeps the styled ranges on the text stored in the view.
        hThis.mComment.setText(styledText, TextView.BufferType.SPANNABLE);
    }



    @Override
    protected void initHolder(PageAdapter.Holder holder, View convertView) {
        super.initHolder(holder, convertView);
        ViewHolder hThis = (ViewHolder) holder;
        // Finds the row's TextView once, so setHolderVal can write into it for each position.
        hThis.mComment = (TextView) convertView.findViewById(R.id.tv_item_comment);


    }




}
