/*
 * Feeds a ListView of articles, giving each row one of three layouts according to the article's
 * display value. getView inflates a layout only when no recycled view is offered and stores that
 * layout's holder under a tag key of its own, so a recycled row is rebound without new lookups.
 * Large images are sized at full width and half the screen width in height. add appends and
 * refreshes the list, while reset only empties it.
 */
package com.ixmelor.ixmelor.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.util.DisplayUtils;
import com.ixmelor.ixmelor.util.ImageHelper;
import com.ixmelor.ixmelor.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class MainDataAdapter extends BaseAdapter {

    /**
     * Values must stay within 0 to getViewTypeCount() - 1, since BaseAdapter uses them as indexes
     * into its recycle bins.
     */
    private static final int TYPE_A = 0;
    private static final int TYPE_B = 1;
    private static final int TYPE_C = 2;

    protected List<Article> mDataList;
    private Context mContext;
    /**
     * Both params use half the screen width as height via sW >> 1: a 1080 px wide screen gives 540
     * px tall images. picLP is FrameLayout params for the single-image row and pic2LP LinearLayout
     * params for the big row.
     */
    private FrameLayout.LayoutParams picLP;
    private LinearLayout.LayoutParams pic2LP;
    public MainDataAdapter(Context context) {
        mContext = context;
        int sW = DisplayUtils.getScreenWidth(mContext);
        picLP = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                sW >> 1);
        pic2LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                sW >> 1);
        mDataList = new ArrayList<Article>();
    }

    @Override
    public int getItemViewType(int position) {
        int result = TYPE_A;
        int dispaly = mDataList.get(position).getDisplay();
        if(dispaly == 0){
            result = TYPE_A;
        }else if(dispaly == 1 ){
            result = TYPE_C;
        }else if(dispaly == 2){
            result = TYPE_B;
        }
        return result;
    }

    /**
     * No notifyDataSetChanged here, so the list only redraws after a following add or another
     * notify.
     */
    public void reset(){
        mDataList.clear();
    }
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct TYPE_ constants.
        return 3;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TestView testHolder = null;
        SingleImageView singleHolder = null;
        TestViewBig testViewBig = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            // All three holders are created, but only the one for this type is filled and
            // attached.
            testHolder = new TestView();
            singleHolder = new SingleImageView();
            testViewBig = new TestViewBig();
            switch (type) {
                case TYPE_A:
                    convertView = View.inflate(parent.getContext(), R.layout.main_common_item, null);
                    testHolder.title = (TextView)convertView.findViewById(R.id.title);
                    testHolder.time = (TextView) convertView.findViewById(R.id.name_tv);
                    testHolder.mHeadIV = (ImageView) convertView.findViewById(R.id.head_iv);
                    testHolder.imageView = (ImageView)convertView.findViewById(R.id.image);
                    testHolder.tag = (TextView)convertView.findViewById(R.id.tag);
                    convertView.setTag(R.id.tag_first, testHolder);
                    break;
                case TYPE_B:
                    convertView = View.inflate(parent.getContext(), R.layout.main_image_item, null);
                    singleHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
                    singleHolder.imageView.setLayoutParams(picLP);
                    convertView.setTag(R.id.tag_second, singleHolder);
                    break;
                case TYPE_C:
                    convertView = View.inflate(parent.getContext(), R.layout.main_big_item, null);
                    testViewBig.title = (TextView)convertView.findViewById(R.id.title);
                    testViewBig.desc = (TextView)convertView.findViewById(R.id.desc);
                    testViewBig.time = (TextView)convertView.findViewById(R.id.number);
                    testViewBig.imageView = (ImageView)convertView.findViewById(R.id.image);
                    testViewBig.imageView.setLayoutParams(pic2LP);
                    testViewBig.tag = (TextView)convertView.findViewById(R.id.tag);
                    convertView.setTag(R.id.tag_third, testViewBig);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_A:
                    testHolder = (TestView) convertView.getTag(R.id.tag_first);
                    break;
                case TYPE_B:
                    singleHolder = (SingleImageView) convertView.getTag(R.id.tag_second);
                    break;
                case TYPE_C:
                    testViewBig = (TestViewBig) convertView.getTag(R.id.tag_third);
                    break;
            }
        }
        final Article article = mDataList.get(position);
        String keywords = article.getKeywords();
        switch (type) {
            case TYPE_A:
                ImageHelper.showRoundedImage(parent.getContext(), testHolder.imageView, article.getThumb());
                testHolder.title.setText(article.getTitle());
                // Type 3 articles hide the name line and avatar with INVISIBLE, which keeps their
                // space so rows stay the same height.
                if(article.getType() == 3){
                    testHolder.time.setVisibility(View.INVISIBLE);
                    testHolder.mHeadIV.setVisibility(View.INVISIBLE);
                }else{
                    testHolder.time.setVisibility(View.VISIBLE);
                    testHolder.mHeadIV.setVisibility(View.VISIBLE);
                    // With a named author the avatar and name are shown; otherwise the name field
                    // holds the creation day formatted by TimeUtil.
                    if(article.getAuthor() != null && !TextUtils.isEmpty(article.getAuthor().getName())){
                        ImageHelper.showHeadPortrait(parent.getContext(), testHolder.mHeadIV, article.getAuthor().getAvatar());
                        testHolder.time.setText(article.getAuthor().getName());
                    }else {
                        testHolder.time.setText(TimeUtil.getMainFormatDay(article.getCreated_at()));
                    }
                }
                // Cleared first so a recycled row never keeps the previous article's tag. Only the
                // first comma-separated keyword is shown, wrapped in #: "love,family" becomes
                // "#love#".
                testHolder.tag.setText("");
                if(keywords != null){
                    String [] key = keywords.split(",");
                    if(key.length > 0 && key[0] != null)
                        testHolder.tag.setText("#"+key[0]+"#");
                }
                break;
            case TYPE_B:
                // The single-image row binds only the thumbnail.
                ImageHelper.showImage(parent.getContext(), singleHolder.imageView, article.getThumb());
                break;
            case TYPE_C:
                ImageHelper.showImage(parent.getContext(), testViewBig.imageView, article.getThumb());
                testViewBig.title.setText(article.getTitle());
                // An empty or null abstract hides the description with GONE, so it takes no space.
                if(TextUtils.isEmpty(article.getAbs())){
                    testViewBig.desc.setVisibility(View.GONE);
                }else {
                    testViewBig.desc.setVisibility(View.VISIBLE);
                    testViewBig.desc.setText(article.getAbs());
                }
                // Same type 3 rule as the common row, without an avatar to hide.
                if(article.getType() == 3){
                    testViewBig.time.setVisibility(View.INVISIBLE);
                }else{
                    testViewBig.time.setVisibility(View.VISIBLE);
                    if(article.getAuthor() != null && !TextUtils.isEmpty(article.getAuthor().getName())){
                        testViewBig.time.setText(article.getAuthor().getName());
                    }else {
                        testViewBig.time.setText(TimeUtil.getMainFormatDay(article.getCreated_at()));
                    }
                }
                testViewBig.tag.setText("");
                if(keywords != null) {
                    String[] key = keywords.split(",");
                    if (key.length > 0 && key[0] != null)
                        testViewBig.tag.setText("#"+key[0]+"#");
                }
                break;
        }
        return convertView;
    }

    /**
     * Appends without checking for duplicates, then redraws the list.
     */
    public void add(List<Article> data) {
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Holder for TYPE_A rows.
     */
    public class TestView{
        ImageView imageView;
        TextView tag;
        TextView time;
        TextView title;
        ImageView mHeadIV;
    }

    /**
     * Holder for TYPE_C rows.
     */
    public class TestViewBig{
        TextView title;
        TextView tag;
        ImageView imageView;
        TextView time;
        TextView desc;
    }
    /**
     * Holder for TYPE_B rows.
     */
    public class SingleImageView {
        ImageView imageView;
    }

}
