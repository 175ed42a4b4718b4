/*
 * Shows one numbered reply of a homework thread on its own screen: the author's avatar, name,
 * time, text and attached pictures, followed by the replies nested under it. The reply and an
 * optional nested reply message arrive as serializable intent extras set by start. The nested
 * replies are listed through CommentAdapter, whose rows and the optional message both open the
 * reply-to-reply screen for a result under request code 1. Tapping the avatar opens that author's
 * profile, and tapping a picture opens the picture viewer at its index.
 */
package com.ixmelor.ixmelor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.adapter.PageAdapter;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.pojo.HomeworkDetailReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.view.MyListView;
import com.ixmelor.ixmelor.view.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 类描述：双层楼展示
 * <p/>
 */
public class DoubleDeckActivity extends BaseActivity implements View.OnClickListener {
    private static final String DATA = "data";
    private static final String DATA1 = "data1";
    private HomeworkDetailReturn.HomeworkReply mHomeworkReply;
    private ImageView ivIcon;
    private TextView tvName, tvTime, tvMsg, tvMum;
    private LinearLayout llyt_replay_imgs;
    private MyListView mLv_replay2replay;
    private HomeworkDetailReturn.ReplayMessage mReplayMessage;


    /**
     * replayMessage may be null; onCreate then only shows the reply instead of also opening the
     * reply screen.
     */
    public static void start(Activity activity, HomeworkDetailReturn.HomeworkReply homeworkReply, HomeworkDetailReturn.ReplayMessage replayMessage) {
        Intent intent = new Intent();
        intent.setClass(activity, DoubleDeckActivity.class);
        intent.putExtra(DATA, homeworkReply);
        intent.putExtra(DATA1, replayMessage);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_deck);
        setBackIconEnble();
        mHomeworkReply = (HomeworkDetailReturn.HomeworkReply) getIntent().getSerializableExtra(DATA);
        // The title is the reply's number followed by 楼, the same text shown in tvMum below.
        setActivityTitle(mHomeworkReply.getMum() + "楼");
        mReplayMessage = (HomeworkDetailReturn.ReplayMessage) getIntent().getSerializableExtra(DATA1);
        ivIcon = (ImageView) findViewById(R.id.iv_item_homeworkreply_icon);
        tvName = (TextView) findViewById(R.id.tv_item_homeworkreply_name);
        tvTime = (TextView) findViewById(R.id.tv_item_homeworkreply_time);
        tvMsg = (TextView) findViewById(R.id.tv_item_homeworkreply_msg);
        tvMum = (TextView) findViewById(R.id.tv_item_homeworkreply_mum);
        llyt_replay_imgs = (LinearLayout) findViewById(R.id.llyt_item_homeworkreply_imgs);
        mLv_replay2replay = (MyListView) findViewById(R.id.lv_item_homeworkreply2replay);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The avatar is loaded by appending the author id to a fixed image path.
        imageLoader.displayImage("http://api.service.example/Public/getUserHeadimg/Userid/" + mHomeworkReply.getAuthorid(), ivIcon, BitmapUtils.getInfoNoAnimOptions());
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DoubleDeckActivity.this, CMUserInfoActivity.class).putExtra("Userid", mHomeworkReply.getAuthorid()));
            }
        });
        tvName.setText(mHomeworkReply.getAuthor());
        tvTime.setText(mHomeworkReply.getDateline());
        tvMsg.setText(mHomeworkReply.getMessage());
        tvMum.setText(mHomeworkReply.getMum() + "楼");
        //设置图片
        ArrayList<String> imageList = mHomeworkReply.getPiclist();
        // A null list and an empty one (whose toString is "[]") both end up as an empty list, so
        // the loop below adds no pictures and getStrImgPaths is never given null.
        if (imageList == null || "[]".equals(imageList.toString())) {
            imageList = new ArrayList<>();
        }
        // Clears the container before adding, so the picture views are only the ones built here.
        llyt_replay_imgs.removeAllViews();
        // All picture paths are joined into one string once, and each thumbnail passes that same
        // string plus its own index, so the viewer can page through every picture starting from
        // the tapped one.
        final String urls = ShowImageActivity.getStrImgPaths(imageList);
        for (int i = 0; i < imageList.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setAdjustViewBounds(true);
            Global.imageAdapter(iv, imageList.get(i), BitmapUtils.getInfoNoAnimOptions(), 5f, 2, this);
            final int index = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DoubleDeckActivity.this, ShowImageActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("position", index);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_boost, R.anim.anim_remain);
                }
            });
            llyt_replay_imgs.addView(iv);
        }
        mHomeworkReply.getReplies();
                // The adapter reads its rows from the reply's own replies list; the position
                // argument 0 is only stored.
                CommentAdapter mAdapter = new CommentAdapter(this, mHomeworkReply, 0);
                mLv_replay2replay.setAdapter(mAdapter);
        // When a nested message was passed in, the reply screen opens straight away, quoting that
        // message's author and rid, with the signed-in user's name as author, under request code
        // 1.
        if (mReplayMessage != null) {
            Intent intent = new Intent(this, CRHomeWorkReply2ReplayActivity.class);
            intent.putExtra("mPid", mHomeworkReply.getPid());
            intent.putExtra("author", SPUtils.getUserInfo(this).getUsername());
            intent.putExtra("quote", mReplayMessage.getQuote());
            intent.putExtra("position", 0);
            intent.putExtra("rid", mReplayMessage.getRid());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Lists the replies nested under one reply, one styled line per reply; the list given to the
     * superclass is read again by position in setHolderVal.
     */
    static class CommentAdapter extends PageAdapter {
        private HomeworkDetailReturn.HomeworkReply mReplayItem;
        private int mPosition;
        private DoubleDeckActivity mContext;

        public CommentAdapter(DoubleDeckActivity context, HomeworkDetailReturn.HomeworkReply item, int position) {
            super(context, item.getReplies());
            mReplayItem = item;
            mContext = context;
            mPosition = position;
        }

        /**
         * Holds the one text view of an item_comment row so it is looked up once in initHolder.
         */
        private class ViewHolder extends Holder {
            // 评论
            public MyTextView mComment;
        }

        @Override
        protected Holder getHolder() {
            return new ViewHolder();
        }

        @Override
        protected int getConvertViewId() {
            return R.layout.item_comment;
        }

        @Override
        protected void initHolder(Holder holder, View convertView) {
            super.initHolder(holder, convertView);

            ViewHolder hThis = (ViewHolder) holder;
            hThis.mComment = (MyTextView) convertView.findViewById(R.id.tv_item_comment);
        }

        /**
         * Builds one line per reply with three span styles: textstyle0 for names, textstyle1 for
         * the linking word and message, textstyle2 for the two spaces and time. Each span end is
         * the running sum of the lengths placed before it, so the last span ends exactly at the
         * text length.
         */
        protected void setHolderVal(Holder holder, final int position) {
            ViewHolder hThis = (ViewHolder) holder;
            ArrayList<HomeworkDetailReturn.ReplayMessage> mDataList = mReplayItem.getReplies();

            final HomeworkDetailReturn.ReplayMessage replayMessage = mDataList.get(position);

            String author = replayMessage.getAuthor(); // 作者

            String author_id = replayMessage.getAuthorid(); // 作者ID
            String Pid = mReplayItem.getPid(); // PID
            String original_author = mReplayItem.getAuthor(); // 原作者
            String ReplId = replayMessage.getRid(); //ReplId,RId
            String App = replayMessage.getQuote(); // 原作者
            String ApplyId = replayMessage.getQuoteid(); //原作者ID
            String content = mDataList.get(position).getMessage(); // 内容
            String time = mDataList.get(position).getAddtime(); // 时间

            SpannableString styledText = null;

            // A reply without a quoted name is a direct message. Example: author "Li", content
            // "hi", time "10:00" gives "Li:hi  10:00" of length 12; spans are [0,2) and [2,3)
            // textstyle0, [3,5) textstyle1 and [5,12) textstyle2, where the +2 in the last end
            // covers the two spaces.
            if (App == null) {
                // 发布留言
                // 作者
                styledText = new SpannableString(author + ":" + content + "  " + time);
                styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), 0, author.length(), 33);
                styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), author.length(), author.length() + 1, 33);
                styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle1), author.length() + 1, author.length() + 1 + content.length(), 33);
                styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle2), author.length() + 1 + content.length(), author.length() + 1 + content.length() + time.length() + 2, 33);
            } else {
                // 回复留言
                // 作者
                styledText = new SpannableString(author + " 回复 " + App + ":" + content + "  " + time);
                // Quoting a name adds the four-character " 回复 " and the colon. With author "Li",
                // quoted "Wu", content "hi", time "10:00" the text has length 18: [0,2) name,
                // [2,6) linking word, [6,9) quoted name plus colon, [9,11) message and [11,18)
                // spaces and time. The flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), 0, author.length(), 33);
                styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle1), author.length(), author.length() + 4, 33);
                styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle0), author.length() + 4, author.length() + 5 + App.length(), 33);
                styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle1), author.length() + 5 + App.length(), author.length() + 5 + App.length() + content.length(), 33);
                styledText.setSpan(new TextAppearanceSpan(mContext, R.style.textstyle2), author.length() + 5 + App.length() + content.length(), author.length() + 5 + App.length() + content.length() + time.length() + 2, 33);

            }
            /** 设置内容到TextView **/
            hThis.mComment.setText(styledText, TextView.BufferType.SPANNABLE);

            hThis.mComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A visitor with no stored user id is sent to login; otherwise the reply
                    // screen opens quoting this row's author and rid, with the same extras and
                    // request code as the automatic open in onCreate.
                    if (SPUtils.getUserID(mContext) == null) {
                        Global.loginActivity(mContext, R.anim.anim_boost, R.anim.anim_fade_out);
                    } else {
                        Intent intent = new Intent(mContext, CRHomeWorkReply2ReplayActivity.class);
                        intent.putExtra("mPid", mReplayItem.getPid());
                        intent.putExtra("author", SPUtils.getUserInfo(mContext).getUsername());
                        intent.putExtra("quote", replayMessage.getQuote());
                        intent.putExtra("position", 0);
                        intent.putExtra("rid", replayMessage.getRid());
                        mContext.startActivityForResult(intent, 1);
                    }
                }
            });
        }
    }
}
