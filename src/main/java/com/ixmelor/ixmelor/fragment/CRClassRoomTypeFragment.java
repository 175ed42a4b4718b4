/*
 * Shows a pull-to-refresh list of classroom categories, each followed by its classrooms, below a
 * banner header, with category rows pinned while scrolling. loadData fetches JSON over HTTP and
 * parses it into ClassRoomTypeReturn. It copies the category list into mDataList and builds a new
 * FastScrollAdapter, whose constructor flattens the categories and their forums into one run of
 * SECTION and ITEM rows. Tapping a SECTION row opens the category detail screen for a result, and
 * an OK result calls loadData again, as does pulling down from the start. Tapping an ITEM row
 * opens the classroom detail screen with that row's fid.
 */
package com.ixmelor.ixmelor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.activity.CRClassRoomDetailActivity;
import com.ixmelor.ixmelor.activity.CRClassRoomTypeDetailActivity;
import com.ixmelor.ixmelor.pojo.ClassRoomTypeReturn;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.view.pulltorefresh.PinnedSectionListView;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

/**
 * 课堂分类列表
 */
public class CRClassRoomTypeFragment extends BaseFragment {

    /**
     * Request code passed when opening the category detail screen.
     */
    private static final int CLASSTYPEDETAIL_BACK = 1;
    private PullToRefreshPinnedSectionListView mpPullToRefreshPinnedSectionListView;
    private ListView mRunListView;
    private SimpleAdapter mAdapter;
    private LayoutInflater inflater;

    /**
     * Shared with every adapter built in loadData; it is cleared and refilled in place, and the
     * adapter reads it only in its constructor.
     */
    private ArrayList<ClassRoomTypeReturn.ForumTypeListEntity> mDataList;
    private ImageView mIvAdver;
    private View headerImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classroomtype, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built from mActivity rather than the inflater passed to onCreateView; it inflates the
        // header and is handed to each adapter.
        inflater = LayoutInflater.from(mActivity);

        initView();
    }

    private void initView() {
        // The list view is looked up only once per fragment instance and kept if initView runs
        // again.
        if (mpPullToRefreshPinnedSectionListView == null) {
            mpPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) getView().findViewById(R.id.ptrpslv_classroomtype);
        }
        // Only pulling down from the top triggers a refresh; there is no pull-up load.
        mpPullToRefreshPinnedSectionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRunListView = mpPullToRefreshPinnedSectionListView.getRefreshableView();

        mDataList = new ArrayList<>();
        // The header is inflated without a parent and added here, before setAdapter runs in
        // loadData's callback.
        headerImage = inflater.inflate(R.layout.header_classroomtype, null);
        mIvAdver = (ImageView) headerImage.findViewById(R.id.iv_classroomtype_adver);
        mRunListView.addHeaderView(headerImage);

        mpPullToRefreshPinnedSectionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新课堂
                loadData();
            }
        });

        mpPullToRefreshPinnedSectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView positions include headerImage and one more leading row ahead of the
                // adapter's rows, so positions 0 and 1 are ignored and two is subtracted; tapping
                // position 5 reads adapter item 3.
                if (position > 1) {
                    int mPosition = position - 2;
                    Item item = mAdapter.getItem(mPosition);
                    if (item.type == Item.SECTION) {
                        //课堂分类详情
                        Intent intent = new Intent(mActivity, CRClassRoomTypeDetailActivity.class);
                        // The category's tid, ename, name and timage travel as extras so the
                        // detail screen can show them; its result returns to onActivityResult.
                        intent.putExtra("tid", item.getTypeList().getTid());
                        intent.putExtra("ename", item.getTypeList().getEname());
                        intent.putExtra("name", item.getTypeList().getName());
                        intent.putExtra("timage", item.getTypeList().getTimage());
                        startActivityForResult(intent, CLASSTYPEDETAIL_BACK);
                    } else {
                        //课堂详情
                        String mFid = item.getForumList().getFid();
                        Intent intent = new Intent(mActivity, CRClassRoomDetailActivity.class);
                        intent.putExtra("fid", mFid);
                        startActivity(intent);
                    }
                }

            }
        });
        // Hidden until the first successful response makes it visible; a failed request hides it
        // again.
        mpPullToRefreshPinnedSectionListView.setVisibility(View.INVISIBLE);
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the whole list, whatever the requestCode.
        if (resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    private void loadData() {
        String url = "http://app.example/Forum/getForumTypeListAndMax6Frm";
        // onFinish runs after both onSuccess and onFailure, so the pull-to-refresh indicator is
        // reset either way.
        HttpUtils.get(mActivity, url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                mpPullToRefreshPinnedSectionListView.setVisibility(View.VISIBLE);
                ClassRoomTypeReturn info = JsonUtils.parseJson(ClassRoomTypeReturn.class, responseString);
                // Only a parsed response whose status is "0" touches the banner and rows; any
                // other response leaves the list as it was, though now visible.
                if (info != null && info.getStatus().equals("0")) {
                    ArrayList<ClassRoomTypeReturn.ForumTypeListEntity> list = info.getForumTypeList();
                    // A missing banner URL removes the image from the header layout; otherwise the
                    // banner is loaded asynchronously into the header.
                    if (info.getBanner() == null) {
                        mIvAdver.setVisibility(View.GONE);
                    } else {
                        mIvAdver.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(info.getBanner(), mIvAdver, BitmapUtils.getInfoOptions());
                    }
                    // An empty or missing list keeps the previous entries, so a reload that
                    // returns no categories still shows the old rows.
                    if (list != null && list.size() > 0) {
                        mDataList.clear();
                        mDataList.addAll(list);
                    }
                    // A new adapter is built on every successful load because SimpleAdapter
                    // flattens the data only in its constructor.
                    mAdapter = new FastScrollAdapter(mActivity, mDataList, inflater);
                    mRunListView.setAdapter(mAdapter);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mpPullToRefreshPinnedSectionListView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFinish() {
                mpPullToRefreshPinnedSectionListView.onRefreshComplete();
            }
        });
    }

    /**
     * Turns mDataList into a flat ArrayAdapter of Items: a SECTION row per category followed by an
     * ITEM row per forum, with two view types and pinned category headers.
     */
    static class SimpleAdapter extends ArrayAdapter<Item> implements PinnedSectionListView.PinnedSectionListAdapter {

        private final ArrayList<ClassRoomTypeReturn.ForumTypeListEntity> mDataList;
        private final LayoutInflater mInflater;

        public SimpleAdapter(Context context, ArrayList<ClassRoomTypeReturn.ForumTypeListEntity> List, LayoutInflater inflater) {
            // The resource id 0 is unused because getView inflates its own layouts.
            super(context, 0);
            this.mDataList = List;
            this.mInflater = inflater;
            intance();
        }

        /**
         * For each category, adds one SECTION then one ITEM per forum. sectionPosition is the
         * category index shared by the header and its rows, and listPosition is the running row
         * index. Two categories with 2 and 1 forums give rows S(0,0), I(0,1), I(0,2), S(1,3),
         * I(1,4).
         */
        private void intance() {
            int sectionsNumber = mDataList.size();

            int sectionPosition = 0, listPosition = 0;
            for (int i = 0; i < sectionsNumber; i++) {
                Item section = new Item(Item.SECTION).setSectins(mDataList.get(i));
                section.sectionPosition = sectionPosition;
                section.listPosition = listPosition++;
                add(section);

                final int itemsNumber = mDataList.get(i).getForumList().size();
                for (int j = 0; j < itemsNumber; j++) {
                    Item item = new Item(Item.ITEM).setItems(mDataList.get(i).getForumList().get(j));
                    item.sectionPosition = sectionPosition;
                    item.listPosition = listPosition++;
                    add(item);
                }

                sectionPosition++;
            }
        }

        /**
         * Cached child views of a category header row, stored as the row's tag.
         */
        static class ViewHolders {
            public ImageView mIndexImg;
            public TextView mIndexName;
            public TextView mIndexEname;
            public TextView mIndexTotal;
            public ImageView mEnter;
        }


        /**
         * Cached child views of a classroom row, stored as the row's tag.
         */
        static class ViewHolderi {
            public TextView mSubject;
            public TextView mAllusers;
            public TextView mAllThreads;
            public ImageView mClassroomsImg;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Item item = getItem(position);

            // The layout and holder class are chosen by item type; category rows use
            // item_classroomtype_index and classroom rows use item_classroomtype.
            if (item.type == Item.SECTION) {
                ViewHolders mHolders;
                if (convertView == null || convertView == mInflater.inflate(R.layout.item_classroomtype, parent, false)) {
                    mHolders = new ViewHolders();
                    convertView = mInflater.inflate(R.layout.item_classroomtype_index, parent, false);
                    mHolders.mIndexImg = (ImageView) convertView.findViewById(R.id.iv_classroomtype_index);
                    mHolders.mIndexName = (TextView) convertView.findViewById(R.id.tv_classroomtype_name);
                    mHolders.mIndexEname = (TextView) convertView.findViewById(R.id.tv_classroomtype_ename);
                    mHolders.mIndexTotal = (TextView) convertView.findViewById(R.id.tv_classroomtype_total);
                    mHolders.mEnter = (ImageView) convertView.findViewById(R.id.iv_classroomtype_enter);
                    convertView.setTag(mHolders);
                } else {
                    // The cast relies on ListView only handing back a recycled view of the same
                    // type reported by getItemViewType for this position.
                    mHolders = (ViewHolders) convertView.getTag();
                }

                mHolders.mIndexName.setText(item.getTypeList().getName());
                mHolders.mIndexEname.setText(item.getTypeList().getEname());
                // Shows the category's forum count from getAllforums inside the text "共N个课堂".
                mHolders.mIndexTotal.setText("共" + item.getTypeList().getAllforums() + "个课堂");
                ImageLoader.getInstance().displayImage(item.getTypeList().getTimage(), mHolders.mIndexImg, BitmapUtils.getIconOptions());


            } else {
                ViewHolderi mHolderi;
                if (convertView == null || convertView == mInflater.inflate(R.layout.item_classroomtype_index, parent, false)) {
                    mHolderi = new ViewHolderi();
                    convertView = mInflater.inflate(R.layout.item_classroomtype, parent, false);
                    mHolderi.mSubject = (TextView) convertView.findViewById(R.id.tv_classerooms_subject);
                    mHolderi.mAllusers = (TextView) convertView.findViewById(R.id.tv_classerooms_allusers);
                    mHolderi.mAllThreads = (TextView) convertView.findViewById(R.id.tv_classerooms_allthreads);
                    mHolderi.mClassroomsImg = (ImageView) convertView.findViewById(R.id.iv_classerooms_image);
                    convertView.setTag(mHolderi);
                } else {
                    mHolderi = (ViewHolderi) convertView.getTag();
                }

                // Fills the classroom row's subject, user and thread counts and image from the
                // forum entity.
                mHolderi.mSubject.setText(item.getForumList().getForumname());
                mHolderi.mAllusers.setText(item.getForumList().getAllusers());
                mHolderi.mAllThreads.setText(item.getForumList().getAllthreads());
                ImageLoader.getInstance().displayImage(item.getForumList().getFimage(), mHolderi.mClassroomsImg, BitmapUtils.getInfoOptions());
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            // Two view types match Item.ITEM (0) and Item.SECTION (1); getItemViewType returns the
            // type directly, so the type values must stay within 0 to 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Item item = getItem(position);
            return item.type;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only category header rows stay pinned at the top while their classrooms scroll
            // beneath.
            return viewType == Item.SECTION;
        }
    }

    /**
     * A basic item wrapping a type and listPosition
     */
    static class Item {

        /**
         * These values double as the adapter's view-type ids.
         */
        public static final int ITEM = 0;
        public static final int SECTION = 1;

        /**
         * Fixed at construction. SECTION items carry TypeList and ITEM items carry ForumList, and
         * the other field stays null.
         */
        public final int type;

        /**
         * Set by SimpleAdapter.intance: the category index, and the row's index in the flattened
         * list.
         */
        public int sectionPosition;
        public int listPosition;

        public ClassRoomTypeReturn.ForumTypeListEntity getTypeList() {
            return TypeList;
        }

        public void setTypeList(ClassRoomTypeReturn.ForumTypeListEntity typeList) {
            TypeList = typeList;
        }

        public ClassRoomTypeReturn.ForumTypeListEntity.ForumListEntity getForumList() {
            return ForumList;
        }

        public void setForumList(ClassRoomTypeReturn.ForumTypeListEntity.ForumListEntity forumList) {
            ForumList = forumList;
        }

        private ClassRoomTypeReturn.ForumTypeListEntity TypeList;
        private ClassRoomTypeReturn.ForumTypeListEntity.ForumListEntity ForumList;

        public Item(int type) {
            this.type = type;
        }

        /**
         * Returns this so intance can build and fill an Item in one expression.
         */
        protected Item setSectins(ClassRoomTypeReturn.ForumTypeListEntity forumTypeListEntity) {
            this.TypeList = forumTypeListEntity;
            return this;
        }

        public Item setItems(ClassRoomTypeReturn.ForumTypeListEntity.ForumListEntity forumlistEntity) {
            this.ForumList = forumlistEntity;
            return this;
        }
    }

    /**
     * Adds SectionIndexer lookups over SimpleAdapter's rows, using the sections array and each
     * Item's sectionPosition and listPosition.
     */
    static class FastScrollAdapter extends SimpleAdapter implements SectionIndexer {

        /**
         * Holds category header Items indexed by sectionPosition, sized by prepareSections and
         * filled by onSectionAdded.
         */
        private Item[] sections;

        public FastScrollAdapter(Context context, ArrayList<ClassRoomTypeReturn.ForumTypeListEntity> resource, LayoutInflater textViewResourceId) {
            super(context, resource, textViewResourceId);
        }

        protected void prepareSections(int sectionsNumber) {
            sections = new Item[sectionsNumber];
        }

        protected void onSectionAdded(Item section, int sectionPosition) {
            sections[sectionPosition] = section;
        }

        @Override
        public Item[] getSections() {
            return sections;
        }

        @Override
        public int getPositionForSection(int section) {
            // A section index past the end is clamped to the last one. With 3 sections, asking for
            // 5 uses section 2 and returns that header's listPosition.
            if (section >= sections.length) {
                section = sections.length - 1;
            }
            return sections[section].listPosition;
        }

        @Override
        public int getSectionForPosition(int position) {
            // A position past the end is clamped to the last row. With the rows in intance's
            // example, position 4 returns section 1.
            if (position >= getCount()) {
                position = getCount() - 1;
            }
            return getItem(position).sectionPosition;
        }

    }


}
