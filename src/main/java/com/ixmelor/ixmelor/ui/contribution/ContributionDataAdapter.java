/*
 * List adapter for a contribution's comments. It draws each comment's name, text, like count, time
 * and avatar, and lets the user like a comment once. A like updates the comment object in place
 * and posts an L_CONTRIBUTION_PRAISES event, which ContributionPresenter turns into a server
 * request. The activity fills the list with add, addFirst and reset.
 */
package com.ixmelor.ixmelor.ui.contribution;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.type.ContributionData;
import com.ixmelor.ixmelor.util.ImageHelper;
import com.ixmelor.ixmelor.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContributionDataAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list that the activity appends to for each page; positions index straight into it.
     */
    protected List<ContributionData.ContributionComment> mDataList;

    public ContributionDataAdapter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<ContributionData.ContributionComment>();
    }

    public List<ContributionData.ContributionComment> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public ContributionData.ContributionComment getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        getItemViewType(position);
        TestView holder;
        // Row views are reused: a new row stores its child views in a TestView tag, and a recycled
        // row reads them back instead of looking them up again.
        if (convertView == null) {
            holder = new TestView();
            convertView = View.inflate(parent.getContext(), R.layout.contribution_item, null);
            holder.mMessage = (TextView) convertView.findViewById(R.id.message);
            holder.mLike = (TextView) convertView.findViewById(R.id.praise);
            holder.mName = (TextView) convertView.findViewById(R.id.name);
            holder.mHead = (ImageView) convertView.findViewById(R.id.head);
            holder.mTime = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (TestView) convertView.getTag();
        }
        final ContributionData.ContributionComment comment = mDataList.get(position);
        holder.mName.setText(comment.getNickname());
        holder.mMessage.setText(comment.getContent());
        holder.mLike.setText(String.valueOf(comment.getPraises()));
        // A comment already liked shows as selected and takes no clicks.
        if (comment.getIs_praises() == 1) {
            holder.mLike.setSelected(true);
            // a recycled view may still carry the listener of another comment
            holder.mLike.setOnClickListener(null);
        } else {
            holder.mLike.setSelected(false);
            // The listener holds this row's comment and changes it directly, so the new count
            // survives when the row is drawn again. For example, a count of 4 becomes 5 and
            // is_praises becomes 1.
            holder.mLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again inside the click so a second tap before the row is redrawn
                    // does not count twice.
                    if (comment.getIs_praises() == 0) {
                        v.setSelected(true);
                        comment.setIs_praises(1);
                        comment.setPraises(comment.getPraises() + 1);
                        ((TextView) v).setText(String.valueOf(comment.getPraises()));
                        // ContributionPresenter sends the like to the server and reloads
                        // everything if the request fails.
                        EventBus
                                .getDefault()
                                .post(TaskData.getOkTaskData(DataRepository.L_CONTRIBUTION_PRAISES,
                                        comment));
                    }
                }
            });
        }

        holder.mTime.setText(TimeUtil.getMainFormatDay(comment.getCreated_at()));
        ImageHelper.showHeadPortrait(mContext, holder.mHead, comment.getAvatar());
        return convertView;
    }

    /**
     * Appends a page in order and redraws.
     */
    public void add(List<ContributionData.ContributionComment> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Inserts at position 0 so a newly posted comment appears first.
     */
    public void addFirst(ContributionData.ContributionComment comment) {
        this.mDataList.add(0, comment);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list; the caller has to add data or notify afterwards.
     */
    public void reset() {
        mDataList.clear();
    }

    /**
     * Row holder stored in each row view's tag.
     */
    public class TestView {
        TextView mName;
        ImageView mHead;
        TextView mTime;
        TextView mMessage;
        TextView mLike;
    }
}
