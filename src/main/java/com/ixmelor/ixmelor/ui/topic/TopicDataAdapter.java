/*
 * Supplies square comment cards to the topic grid from an in-memory list. getView reuses row views
 * through a holder, colours each card from a fixed palette by position, and wires a like button
 * that updates the comment in place and posts a praise event on EventBus. add, addFirst and reset
 * change the list, and the first two notify the grid.
 */
package com.ixmelor.ixmelor.ui.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.type.TopicData;
import com.ixmelor.ixmelor.util.DisplayUtils;
import com.ixmelor.ixmelor.util.FontUtils;
import com.ixmelor.ixmelor.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class TopicDataAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The activity reads this list through getCount and getItem to build danmaku items, so its
     * order is also the order the cards appear in.
     */
    protected List<TopicData.TopicComment> mDataList;

    private AbsListView.LayoutParams layoutParams;

    private final Random mRandom;
    /**
     * Holds colour resource ids, not colour values; getView passes them to setBackgroundResource.
     */
    private final ArrayList<Integer> mBackgroundColors;

    public TopicDataAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
        mRandom = new Random();
        // Half the screen width is used as both width and height, e.g. 1080 >> 1 = 540 gives 540 x
        // 540 cells.
        int w = DisplayUtils.getScreenWidth(context) >> 1;
        layoutParams = new AbsListView.LayoutParams(w, w);
        mBackgroundColors = new ArrayList<>();
        mBackgroundColors.add(R.color.topic_color1);
        mBackgroundColors.add(R.color.topic_color2);
        mBackgroundColors.add(R.color.topic_color3);
        mBackgroundColors.add(R.color.topic_color4);
        mBackgroundColors.add(R.color.topic_color5);
        mBackgroundColors.add(R.color.topic_color6);
        mBackgroundColors.add(R.color.topic_color7);
    }

    public List<TopicData.TopicComment> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public TopicData.TopicComment getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        TestView holder;
        // A new row is inflated and its children looked up only once; recycled rows carry their
        // holder in the tag.
        if (convertView == null) {
            holder = new TestView();
            convertView = View.inflate(parent.getContext(), R.layout.topic_item, null);
            convertView.setLayoutParams(layoutParams);
            holder.textView = (TextView) convertView.findViewById(R.id.message);
            holder.mLike = (TextView) convertView.findViewById(R.id.like);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mShare = (ImageView) convertView.findViewById(R.id.share);
            holder.mHead = (ImageView) convertView.findViewById(R.id.head);
            holder.mCu = (RelativeLayout) convertView.findViewById(R.id.cu);
            holder.mIsGod = (ImageView) convertView.findViewById(R.id.is_god);
            holder.mSpace = convertView.findViewById(R.id.space);
            convertView.setTag(holder);
        } else {
            holder = (TestView) convertView.getTag();
        }

        final TopicData.TopicComment comment = mDataList.get(position);
        holder.textView.setText(comment.getContent());
        holder.textView.setTextSize(FontUtils.getSize(comment.getContent()));
        int backgroundIndex = position;
        // Cycles through the seven colours, e.g. position 9 gives 9 % 7 = 2, the third colour.
        if (position >= mBackgroundColors.size()) {
            backgroundIndex = position % mBackgroundColors.size();
        }
        holder.mCu.setBackgroundResource(mBackgroundColors.get(backgroundIndex));
        holder.mName.setText(comment.getNickname());
        holder.mLike.setText(String.valueOf(comment.getPraises()));
        // Liked comments get no listener, so a recycled view does not keep the listener of an
        // earlier comment.
        if (comment.getIs_praises() == 1) {
            holder.mLike.setSelected(true);
            holder.mLike.setOnClickListener(null);
        } else {
            holder.mLike.setSelected(false);
            holder.mLike.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is rechecked so repeated taps count the like once; the comment is
                    // the object held in mDataList, so the new count survives rebinding.
                    if (comment.getIs_praises() == 0) {
                        v.setSelected(true);
                        comment.setIs_praises(1);
                        comment.setPraises(comment.getPraises() + 1);
                        ((TextView)v).setText(String.valueOf(comment.getPraises()));
                        // The changed comment is posted as a praise task for any EventBus
                        // subscriber to handle.
                        EventBus.getDefault().post(TaskData.getOkTaskData(DataRepository.L_PRAISES, comment));
                    }
                }
            });
        }
        if (comment.isGod()) {
            holder.mIsGod.setVisibility(View.VISIBLE);
        } else {
            holder.mIsGod.setVisibility(View.INVISIBLE);
        }
        // Even positions show the spacer and odd ones hide it, e.g. positions 0 and 2 show it.
        if (position % 2 == 0) {
            holder.mSpace.setVisibility(View.VISIBLE);
        } else {
            holder.mSpace.setVisibility(View.GONE);
        }
        ImageHelper.showHeadPortrait(mContext, holder.mHead, comment.getAvatar());
        return convertView;
    }

    public void add(List<TopicData.TopicComment> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void addFirst(TopicData.TopicComment data) {
        mDataList.add(0, data);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the grid; setDatas calls add right after, which does.
     */
    public void reset() {
        mDataList.clear();
    }

    /**
     * Holder for one card's child views, stored as the row view's tag.
     */
    public class TestView {
        ImageView mHead;
        TextView mName;
        TextView mLike;
        ImageView mShare;
        TextView textView;
        RelativeLayout mCu;
        ImageView mIsGod;
        View mSpace;
    }

}
