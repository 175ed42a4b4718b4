/*
 * Shows a mixed list of text-entry and image blocks, held as EmotionalTypeData items, through a
 * BaseAdapter. Callers append blocks with add, addEdit and addImg, and addImg always follows the
 * image with an empty text block. getView maps each item's type string to one of three view types
 * and inflates a fresh row on every call. Edits in a text row are written straight back into that
 * item's content by a text watcher, so mList holds the current text.
 */
package com.ixmelor.ixmelor.ui.emotional_answers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.local.EmotionalTypeData;
import com.ixmelor.ixmelor.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class EmotionalAnwserAdapter extends BaseAdapter {

    /**
     * Row view type ids returned by getItemViewType; BaseAdapter needs them to lie in 0 to
     * getViewTypeCount() - 1, so with a count of 3 they are numbered 0 to 2.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMG = 2;
    private List<EmotionalTypeData> mList = new ArrayList<>();
    private Context mContext;

    public EmotionalAnwserAdapter(Context context){
        mContext = context;
    }

    public void add(EmotionalTypeData data) {
        mList.add(data);
        notifyDataSetChanged();
    }

    public void addEdit() {
        EmotionalTypeData data = new EmotionalTypeData();
        data.setType(EmotionalTypeData.TYPE_TEXT);
        data.setContent("");
        mList.add(data);
        notifyDataSetChanged();
    }

    /**
     * Image items store the image URL as content. Only addEdit calls notifyDataSetChanged, so the
     * image row and the new text row after it appear in one refresh.
     */
    public void addImg(String url) {
        EmotionalTypeData data = new EmotionalTypeData();
        data.setType(EmotionalTypeData.TYPE_IMG);
        data.setContent(url);
        mList.add(data);
        addEdit();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        String type = mList.get(position).getType();
        if (EmotionalTypeData.TYPE_IMG.equals(type)) {
            return TYPE_IMG;
        } else if (EmotionalTypeData.TYPE_TEXT.equals(type)) {
            return TYPE_TEXT;
        } else if (EmotionalTypeData.TYPE_OTHER.equals(type)) {
            return TYPE_OTHER;
        }
        return TYPE_OTHER;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // All three holders are created on every call, but only the one matching the type is
        // filled and tagged.
        EditView editHolder = new EditView();
        SingleImageView imageHolder = new SingleImageView();
        OtherView otherHolder = new OtherView();
        switch (type) {
            case TYPE_TEXT:
                // A new row is inflated each time, so a convertView passed in is replaced rather
                // than reused. Each holder kind is stored under its own tag key.
                convertView = View.inflate(parent.getContext(), R.layout.emotional_anwser_edit_item,null);
                editHolder.editText = (EditText) convertView.findViewById(R.id.edit);
                convertView.setTag(R.id.tag_first, editHolder);
                break;
            case TYPE_IMG:
                convertView = View.inflate(parent.getContext(), R.layout.emotional_anwser_img_item,null);
                imageHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(R.id.tag_second, imageHolder);
                break;
            case TYPE_OTHER:
                convertView = View.inflate(parent.getContext(), R.layout.emotional_anwser_item,null);
                convertView.setTag(R.id.tag_third, otherHolder);
                break;
        }
        // data is final so the watcher below can capture it; each onTextChanged overwrites this
        // item's content with the full current text.
        final EmotionalTypeData data = mList.get(position);
        switch (type) {
            case TYPE_TEXT:
                // setText runs before the watcher is attached, so loading the saved content does
                // not write it back.
                editHolder.editText.setText(data.getContent());
                editHolder.editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        data.setContent(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                break;
            case TYPE_IMG:
                ImageHelper.showImage(parent.getContext(), imageHolder.imageView, data.getContent());
                break;
            // Rows of this type show only the inflated layout; no data is bound.
            case TYPE_OTHER:

                break;
        }
        return convertView;
    }

    /**
     * Holders attached to the row view with setTag, under tag_second for images, tag_first for
     * text and tag_third for other rows.
     */
    public class SingleImageView {
        ImageView imageView;
    }

    public class EditView {
        EditText editText;
    }

    public class OtherView {
        TextView viewText;
    }

}
