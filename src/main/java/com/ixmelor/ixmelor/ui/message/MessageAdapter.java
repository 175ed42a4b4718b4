/*
 * Adapts a list of MessageData to rows built from the message_item layout, reusing an
 * EmotionalQuestionHolder per row. BaseObjectAdapter calls getView for the layout,
 * attachViewHolder for a new holder and bindView to fill it.
 */
package com.ixmelor.ixmelor.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.BaseObjectAdapter;
import com.ixmelor.ixmelor.data.type.MessageData;

public class MessageAdapter extends BaseObjectAdapter<MessageAdapter.EmotionalQuestionHolder, MessageData> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getView() {
        return R.layout.message_item;
    }

    @Override
    protected EmotionalQuestionHolder attachViewHolder() {
        return new EmotionalQuestionHolder();
    }

    @Override
    protected void bindView(EmotionalQuestionHolder holder, MessageData data, int position, View convertView, ViewGroup parent) {
        // Only the content view is filled, and it gets the item's title; mTitle keeps whatever the
        // layout sets.
        holder.mContent.setText(data.getTitle());
    }

    /**
     * Fields are package-private so the generated binding class in this package can assign them.
     */
    static class EmotionalQuestionHolder {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.content)
        TextView mContent;

    }
}
