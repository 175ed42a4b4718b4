/*
 * Renders emotional question entries as list rows on top of the shared object adapter base.
 * getView and attachViewHolder give the base class the row layout and the holder type, and
 * bindView fills one holder from one data item. The holder's widget fields are assigned by the
 * generated binding class from the ids in their annotations. Each row shows title, author nickname
 * and avatar, the creation day, a sex icon and the keywords.
 */
package com.ixmelor.ixmelor.ui.emotional;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.comm.BaseObjectAdapter;
import com.ixmelor.ixmelor.data.type.EmotionalQuestionData;
import com.ixmelor.ixmelor.data.type.SexEnum;
import com.ixmelor.ixmelor.util.ImageHelper;
import com.ixmelor.ixmelor.util.TimeUtil;

public class EmotionalQuestionAdapter extends BaseObjectAdapter<EmotionalQuestionAdapter.EmotionalQuestionHolder, EmotionalQuestionData> {

    public EmotionalQuestionAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getView() {
        return R.layout.emotional_question_item;
    }

    @Override
    protected EmotionalQuestionHolder attachViewHolder() {
        return new EmotionalQuestionHolder();
    }

    @Override
    protected void bindView(EmotionalQuestionHolder holder, EmotionalQuestionData data, int position, View view, ViewGroup parent) {
        holder.mTitle.setText(data.getTitle());
        holder.mName.setText(data.getAuthor().getNickname());
        ImageHelper.showHeadPortrait(mContext, holder.mHead, data.getAuthor().getAvatar());
        holder.mTime.setText(TimeUtil.getMainFormatDay(data.getCreated_at()));
        ImageHelper.showImage(mContext, holder.mSex, SexEnum.getSex(data.getAuthor().getSex()).getDrawableId());
        holder.mTag.setText(data.getKeywords());
    }

    /**
     * Plain field holder; each field is filled from the row view by the id in its annotation,
     * through the generated binding class.
     */
    static class EmotionalQuestionHolder {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.head)
        ImageView mHead;
        @BindView(R.id.tag)
        TextView mTag;
        @BindView(R.id.time)
        TextView mTime;
        @BindView(R.id.sex_iv)
        ImageView mSex;
    }
}
