/*
 * Supplies the rows of a chat-style list that pairs the user's entries with replies built from
 * AliQuestion results, each stored as a LocalWisdomData. Callers append entries through the add
 * methods, and for user entries they add an empty row first and fill its text afterwards.
 * getItemViewType picks one of eight row layouts from the entry's who value, question type and,
 * for TURING replies, the item code. getView inflates or reuses a row for that layout, caches its
 * views in a per-type holder, then binds text, child rows and click handlers. Clicks either open
 * WebActivity with a link or post the chosen option on the default EventBus.
 */
package com.ixmelor.ixmelor.ui.wisdom;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.data.DataRepository;
import com.ixmelor.ixmelor.data.TaskData;
import com.ixmelor.ixmelor.data.type.AliQuestion;
import com.ixmelor.ixmelor.data.type.AliQuestion.RadioQuestionItem;
import com.ixmelor.ixmelor.data.type.AliQuestion.RadioQuestionList;
import com.ixmelor.ixmelor.data.type.AliQuestion.TuringCookBookItem;
import com.ixmelor.ixmelor.data.type.AliQuestion.TuringItem;
import com.ixmelor.ixmelor.data.type.AliQuestion.TuringNewsItem;
import com.ixmelor.ixmelor.data.type.Article;
import com.ixmelor.ixmelor.data.type.LocalWisdomData;
import com.ixmelor.ixmelor.ui.web.WebActivity;
import com.ixmelor.ixmelor.util.DisplayUtils;
import com.ixmelor.ixmelor.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Row layouts are keyed by the TYPE_ constants, which must stay within 0..7 to match
 * getViewTypeCount. Entries live in mDataList in display order, with the newest last.
 */
public class WisdomDataAdapter extends BaseAdapter {
	private static final int TYPE_HE = 0;
	private static final int TYPE_ME = 1;
	private static final int TYPE_H5 = 2;
	private static final int TYPE_OP = 3;
	private static final int TYPE_SURE = 4;
	private static final int TYPE_TURING_URL = 5;
	private static final int TYPE_TURING_NEWS = 6;
	private static final int TYPE_TURING_COOKBOOK = 7;
	
	protected List<LocalWisdomData> mDataList;
    private Context mContext;
    /**
     * One shared width and height, computed once in the constructor, applied to every article
     * image in H5 rows.
     */
    private LinearLayout.LayoutParams mLayouParams;

	/**
	 * Appends the user's entry. Its text is filled in later by setMeContent.
	 */
	public void addMe(String content) {
		LocalWisdomData me = new LocalWisdomData();
		me.setWho(1);
		mDataList.add(me);
		notifyDataSetChanged();
	}
	
	/**
	 * Writes to whatever entry is last, so it must follow addMe with no other add in between; on
	 * an empty list get(-1) throws IndexOutOfBoundsException.
	 */
	public void setMeContent(String content) {
		mDataList.get(mDataList.size() - 1).setMessage(content);
		notifyDataSetChanged();
	}
	
	/**
	 * Reads the message of the last entry; throws IndexOutOfBoundsException when the list is
	 * empty.
	 */
	public String getContent() {
		return mDataList.get(mDataList.size() - 1).getMessage();
	}
	
	/**
	 * A reply's text comes from question.getSpeak(), and the question is kept so getItemViewType
	 * and getView can read its type, articles and data later.
	 */
	public void addHe(AliQuestion question) {
		LocalWisdomData he = new LocalWisdomData();
		he.setWho(0);
		he.setQuestion(question);
		he.setMessage(question.getSpeak());
		mDataList.add(he);
		notifyDataSetChanged();
	}
	
	/**
	 * Adds a reply with a fixed error message and no question, so getItemViewType treats it as a
	 * plain TYPE_HE row.
	 */
	public void addErrorHe() {
		LocalWisdomData he = new LocalWisdomData();
		he.setWho(0);
		he.setMessage("我脑子烧坏啦~过一会在问我");
		mDataList.add(he);
		notifyDataSetChanged();
	}
	
	public WisdomDataAdapter(Context context) {
		mContext = context;
		mDataList = new ArrayList<LocalWisdomData>();
		// Image width is the screen width less 48 dp converted to pixels, and height keeps a
		// 750:500 ratio with integer division; for a 1080 px screen at density 3.0, w = 1080 - 144
		// = 936 and h = 936 * 500 / 750 = 624.
		int w = DisplayUtils.getScreenWidth(context) - (int)(48.0*DisplayUtils.getScreenDensity(mContext));
		int h = w*500/750;
		mLayouParams = new LinearLayout.LayoutParams(w, h);
	}
	
	@Override
	public int getItemViewType(int position) {
		// Any case not matched below stays TYPE_HE: a reply with no question, an unknown question
		// type, a TURING code other than URL, NEWS or COOKBOOK, or a who value other than 0 or 1.
		int result = TYPE_HE;
		LocalWisdomData data = mDataList.get(position);
		int who = data.getWho();
		if (who == 0) {
			// A null question leaves type null, and every equals check below is called on a
			// constant, so a null type falls through without throwing.
			String type = null;
			if (data.getQuestion() == null) {
				result = TYPE_HE;
			} else {
				type = data.getQuestion().getType();
			}
			if (AliQuestion.NORMAL.equals(type)) {
				result = TYPE_HE;
			} else if (AliQuestion.SEARCH.equals(type)) {
				result = TYPE_HE;
			} else if (AliQuestion.ARTICLE.equals(type)) {
				result = TYPE_H5;
			} else if (AliQuestion.RADIO_SEARCH.equals(type)) {
				result = TYPE_OP;
			} else if (AliQuestion.TURING.equals(type)) {
				// TURING replies are assumed to carry a TuringItem as data; any other object type
				// causes a ClassCastException here.
				TuringItem turingItem = (TuringItem) data.getQuestion().getData();
				if (turingItem.getCode() == TuringItem.TYPE_URL) {
					result = TYPE_TURING_URL;
				} else if (turingItem.getCode() == TuringItem.TYPE_NEWS) {
					result = TYPE_TURING_NEWS;
				} else if (turingItem.getCode() == TuringItem.TYPE_COOKBOOK) {
					result = TYPE_TURING_COOKBOOK;
				}
			}
		} else if (who == 1) {
			result = TYPE_ME;
		}
		
		return result;
	}
	
	/**
	 * Like addDatas, this does not call notifyDataSetChanged, so the list shows the change only
	 * after a later notification.
	 */
	public void reset () {
		mDataList.clear();
	}
	
	public void addDatas (LocalWisdomData data) {
		mDataList.add(data);
	}
	
	/**
	 * Replaces the whole list with the given entries, then refreshes; the entries are added by
	 * reference.
	 */
	public void addOlodDatas (List<LocalWisdomData> list) {
		mDataList.clear();
		mDataList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount() {
		// ListView keeps a separate recycle pool for each view type, and every value
		// getItemViewType returns must be below this count.
		return 8;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public LocalWisdomData getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeView meViewHolder = null;
		HeView heViewHolder = null;
		H5View h5ViewHolder = null;
		OPView opViewHolder = null;
		SureView sureViewHolder = null;
		TuringUrlView turingUrlView = null;
		TuringNewsView turingNewsView = null;
		TuringCookbookView turingCookbookView = null;
		int type = getItemViewType(position);

		// All eight holders are created, but only the one for this row's type is filled and
		// tagged. Each type stores its holder under its own tag id, and ListView only hands back a
		// convertView of the same type, so the matching getTag lookup in the else branch finds it.
		if (convertView == null) {
			meViewHolder = new MeView();
			heViewHolder = new HeView();
			h5ViewHolder = new H5View();
			opViewHolder = new OPView();
			sureViewHolder = new SureView();
			turingUrlView = new TuringUrlView();
			turingNewsView = new TuringNewsView();
			turingCookbookView = new TuringCookbookView();
			switch (type) {
			case TYPE_ME:
				convertView = View.inflate(parent.getContext(), R.layout.wisdom_me_item, null);
				meViewHolder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(R.id.tag_second, meViewHolder);
				break;
			case TYPE_HE:
				convertView = View.inflate(parent.getContext(), R.layout.wisdom_he_item, null);
				heViewHolder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(R.id.tag_first, heViewHolder);
				break;
			case TYPE_H5:
				convertView = View.inflate(parent.getContext(), R.layout.wisdom_h5_item, null);
				h5ViewHolder.content = (TextView) convertView.findViewById(R.id.content);
				h5ViewHolder.h5LL = (LinearLayout) convertView.findViewById(R.id.h5LL);
				convertView.setTag(R.id.tag_third, h5ViewHolder);
				break;
			case TYPE_OP:
				convertView = View.inflate(parent.getContext(), R.layout.wisdom_op_item, null);
				opViewHolder.content = (TextView) convertView.findViewById(R.id.content);
				opViewHolder.opLL = (LinearLayout) convertView.findViewById(R.id.opLL);
				convertView.setTag(R.id.tag_four, opViewHolder);
				break;
			case TYPE_SURE:
				convertView = View.inflate(parent.getContext(), R.layout.wisdom_sure_item, null);
				sureViewHolder.content = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(R.id.tag_five, sureViewHolder);
				break;
			case TYPE_TURING_URL:
				convertView = View.inflate(parent.getContext(), R.layout.wisdom_turing_url_item, null);
				turingUrlView.content = (TextView) convertView.findViewById(R.id.content);
				turingUrlView.url = (TextView) convertView.findViewById(R.id.url);
				convertView.setTag(R.id.tag_six, turingUrlView);
				break;
			case TYPE_TURING_NEWS:
				convertView = View.inflate(parent.getContext(), R.layout.wisdom_turing_news_item, null);
				turingNewsView.content = (TextView) convertView.findViewById(R.id.content);
				turingNewsView.newsLL = (LinearLayout) convertView.findViewById(R.id.newsLL);
				convertView.setTag(R.id.tag_seven, turingNewsView);
				break;
			case TYPE_TURING_COOKBOOK:
				convertView = View.inflate(parent.getContext(), R.layout.wisdom_turing_cookbook_item, null);
				turingCookbookView.content = (TextView) convertView.findViewById(R.id.content);
				turingCookbookView.cookBooksLL = (LinearLayout) convertView.findViewById(R.id.cooksLL);
				convertView.setTag(R.id.tag_eight, turingCookbookView);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_ME:
				meViewHolder = (MeView) convertView.getTag(R.id.tag_second);
				break;
			case TYPE_HE:
				heViewHolder = (HeView) convertView.getTag(R.id.tag_first);
				break;
			case TYPE_H5:
				h5ViewHolder = (H5View) convertView.getTag(R.id.tag_third);
				break;
			case TYPE_OP:
				opViewHolder = (OPView) convertView.getTag(R.id.tag_four);
				break;
			case TYPE_SURE:
				sureViewHolder = (SureView) convertView.getTag(R.id.tag_five);
				break;
			case TYPE_TURING_URL:
				turingUrlView = (TuringUrlView) convertView.getTag(R.id.tag_six);
				break;
			case TYPE_TURING_NEWS:
				turingNewsView = (TuringNewsView) convertView.getTag(R.id.tag_seven);
				break;
			case TYPE_TURING_COOKBOOK:
				turingCookbookView = (TuringCookbookView) convertView.getTag(R.id.tag_eight);
				break;
			default:
				break;
			}
		}
		// Recycled rows may carry a handler from an earlier entry, so the click listener is
		// cleared before binding; only TURING_URL rows set a row-level listener again.
		final LocalWisdomData wisdom = mDataList.get(position);
		convertView.setOnClickListener(null);
		switch (type) {
		case TYPE_ME:
			meViewHolder.content.setText(wisdom.getMessage());
			convertView.setOnClickListener(null);
			break;
		case TYPE_HE:
			heViewHolder.content.setText(wisdom.getMessage());
			convertView.setOnClickListener(null);
			break;
		case TYPE_H5:
			h5ViewHolder.content.setText(wisdom.getMessage());
			// Child rows are rebuilt on every bind; without removeAllViews a recycled row would
			// keep the articles of its previous entry and add new ones after them.
			h5ViewHolder.h5LL.removeAllViews();
			// The null-and-size check lets an ARTICLE reply with no articles show only its
			// message.
			if (wisdom.getQuestion().getArticles() != null && wisdom.getQuestion().getArticles().size() > 0) {
				List<Article> list = wisdom.getQuestion().getArticles();
				for (int i = 0; i < list.size(); i++) {
					final Article article = list.get(i);
					View viewItem = View.inflate(parent.getContext(), R.layout.wisdom_h52_item, null);
					h5ViewHolder.h5LL.addView(viewItem);
					TextView title = (TextView) viewItem.findViewById(R.id.title);
					ImageView image = (ImageView) viewItem.findViewById(R.id.image);
					// Sets the shared mLayouParams on each image, so all article images get the
					// size computed in the constructor.
					image.setLayoutParams(mLayouParams);
					title.setText(article.getTitle());
					ImageHelper.showImage(parent.getContext(), image, article.getThumb());
					viewItem.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Uses mContext, the constructor's context, to start WebActivity on
							// the article's redirect URL.
							mContext.startActivity(WebActivity.getIntent(mContext, article.getRedirect_url()));
						}
						
					});
				}
			}
			break;
		case TYPE_OP:
			opViewHolder.content.setText(wisdom.getMessage());
			opViewHolder.opLL.removeAllViews();
			// RADIO_SEARCH replies must carry a RadioQuestionList as data, otherwise the cast
			// throws.
			List<RadioQuestionItem> opList = ((RadioQuestionList) wisdom.getQuestion().getData()).getLists();
			for (RadioQuestionItem item : opList) {
				View viewItem = View.inflate(parent.getContext(), R.layout.wisdom_op2_item, null);
				Button option = (Button) viewItem.findViewById(R.id.option);
				option.setText(item.getQuestion());
				// The option text is stored as the button's tag so the shared click code can read
				// it back from the clicked view.
				option.setTag(item.getQuestion());
				option.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String string = (String) v.getTag();
						// The chosen option is not handled here; it is posted as a successful
						// TaskData under L_WISDOM_OPTION for an EventBus subscriber to act on.
						EventBus.getDefault().post(TaskData.getOkTaskData(DataRepository.L_WISDOM_OPTION, string));
					}
				});
				opViewHolder.opLL.addView(viewItem);
			}
			break;
		case TYPE_SURE:
			sureViewHolder.content.setText(wisdom.getMessage());
			break;
		case TYPE_TURING_URL:
			turingUrlView.content.setText(wisdom.getMessage());
			final TuringItem turingItem = (TuringItem) wisdom.getQuestion().getData();
			// The entire row is clickable and opens the TuringItem's URL; the holder's url view is
			// never given text in this method.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(WebActivity.getIntent(mContext, turingItem.getUrl()));
				}
				
			});
			break;
		case TYPE_TURING_NEWS:
			turingNewsView.content.setText(wisdom.getMessage());
			turingNewsView.newsLL.removeAllViews();
			// getList is cast without a check to the element type that matches the NEWS code;
			// items of another type fail only when read in the loop.
			List<TuringNewsItem> newsList = (List<TuringNewsItem>) ((TuringItem) wisdom.getQuestion().getData()).getList();
			for (final TuringNewsItem item : newsList) {
				View viewItem = View.inflate(parent.getContext(), R.layout.wisdom_turing_news2_item, null);
				Button option = (Button) viewItem.findViewById(R.id.option);
				option.setText(item.getArticle());
				option.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each news button captures its own item, so it opens that item's detail
						// URL.
						mContext.startActivity(WebActivity.getIntent(mContext, item.getDetailurl()));
					}
				});
				turingNewsView.newsLL.addView(viewItem);
			}
			break;
		case TYPE_TURING_COOKBOOK:
			turingCookbookView.content.setText(wisdom.getMessage());
			// Rebuilt on each bind for the same reason as the H5 and option rows: recycled rows
			// would otherwise keep old recipe rows.
			turingCookbookView.cookBooksLL.removeAllViews();
			List<TuringCookBookItem> cookBookList = (List<TuringCookBookItem>) ((TuringItem) wisdom.getQuestion().getData()).getList();
			for (final TuringCookBookItem item : cookBookList) {
				View viewItem = View.inflate(parent.getContext(), R.layout.wisdom_turing_cookbook2_item, null);
				TextView title = (TextView) viewItem.findViewById(R.id.title);
				TextView info = (TextView) viewItem.findViewById(R.id.info);
				ImageView image = (ImageView) viewItem.findViewById(R.id.image);
				title.setText(item.getName());
				info.setText(item.getInfo());
				// Recipe images load through ImageHelper at the size their layout gives them, not
				// mLayouParams.
				ImageHelper.showImage(parent.getContext(), image, item.getIcon());
				viewItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mContext.startActivity(WebActivity.getIntent(mContext, item.getDetailurl()));
					}
				});
				turingCookbookView.cookBooksLL.addView(viewItem);
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Holder classes cache the views found after inflation, so rebinding a recycled row needs no
	 * further findViewById calls.
	 */
	public class MeView {
		TextView content;
	}
	
	public class HeView {
		TextView content;
	}
	
	public class H5View {
		TextView content;
		LinearLayout h5LL;
	}
	
	public class OPView {
		TextView content;
		LinearLayout opLL;
	}
	
	public class SureView {
		TextView content;
	}
	
	/**
	 * url is looked up when the row is inflated but is not written to by getView.
	 */
	public class TuringUrlView {
		TextView content;
		TextView url;
	}
	
	public class TuringNewsView {
		TextView content;
		LinearLayout newsLL;
	}
	
	public class TuringCookbookView {
		TextView content;
		LinearLayout cookBooksLL;
	}
}
