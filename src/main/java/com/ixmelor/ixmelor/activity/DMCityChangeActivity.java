/*
 * Shows a pinned-section list of provinces and their cities, read from an XML asset, and sends the
 * chosen "中国 province city" string to the server as the user's new city. initProvinceDatas must
 * run before the adapter is built, because LocalCityAdapter flattens provinceList into section
 * rows and city rows in its constructor. Tapping the located-city header or any city row calls
 * changeCity. changeCity shows a progress dialog during the request and, when the server returns
 * status "0", sets RESULT_OK and finishes the activity.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.pojo.CityModel;
import com.ixmelor.ixmelor.pojo.ProvinceModel;
import com.ixmelor.ixmelor.pojo.UserInfoReturn;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.widget.CustomProgressDialog;
import com.ixmelor.ixmelor.view.pulltorefresh.PinnedSectionListView.PinnedSectionListAdapter;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshBase.Mode;
import com.ixmelor.ixmelor.view.pulltorefresh.PullToRefreshPinnedSectionListView;
import com.ixmelor.ixmelor.view.wheelview.XmlParserHandler;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class DMCityChangeActivity extends BaseActivity {

	/**
	 * Filled by initProvinceDatas; it stays null if the asset cannot be read or parsed, because
	 * the exception is only printed.
	 */
	private List<ProvinceModel> provinceList;
	private LayoutInflater inflater;
	private PullToRefreshPinnedSectionListView mpPullToRefreshPinnedSectionListView;
	private LocalCityAdapter mAdapter;
	private ListView mRunListView;

	private TextView mLocal;

	/**
	 * Points to this activity and serves as the Context inside the anonymous HTTP handler.
	 */
	private DMCityChangeActivity instance;
	private CustomProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedData) {
		super.onCreate(savedData);
		setContentView(R.layout.activity_city_change);
		setBackIconEnble();
		setActivityTitle(R.string.title_city_change);
		instance = this;
		initView();
	}

	private void initView() {
		// Must come first, because the adapter built at the end of this method reads provinceList.
		initProvinceDatas();
		mLocal = (TextView) findViewById(R.id.tv_city_local);
		mDialog = CustomProgressDialog.createCustomDialog(this, "修改中...");
		String localCity = null;
		// Builds the header text from the stored province and city. When no province is stored,
		// the header shows a not-located message and tapping it does nothing, because
		// finalLocalCity stays null.
		if (SPUtils.getUserLocationInfo(this).getProvince() != null) {
			localCity = "中国 " + (SPUtils.getUserLocationInfo(this).getProvince())
					+ " " + SPUtils.getUserLocationInfo(this).getCity();
			mLocal.setText(localCity);
		} else {
			mLocal.setText("未定位到当前位置");
		}
		final String finalLocalCity = localCity;
		mLocal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (finalLocalCity != null) {
					changeCity(finalLocalCity);
				}
			}
		});

		inflater = LayoutInflater.from(this);

		if (mpPullToRefreshPinnedSectionListView == null) {
			mpPullToRefreshPinnedSectionListView = (PullToRefreshPinnedSectionListView) findViewById(R.id.ptrpslv_city_all);
			// Mode.DISABLED turns off pull-to-refresh, so the widget serves only as a
			// pinned-section list.
			mpPullToRefreshPinnedSectionListView
					.setMode(Mode.DISABLED);
		}
		mRunListView = mpPullToRefreshPinnedSectionListView.getRefreshableView();
		mAdapter = new LocalCityAdapter(this, provinceList, inflater);
		
		mRunListView.setAdapter(mAdapter);
	}

	/**
	 * One flattened list row: either a SECTION holding a province, or an ITEM holding a province
	 * and one of its cities. type selects the layout and doubles as the ListView view type.
	 */
	static class Item {
		  /**
		   * ListView items type (1 for section, 0 for item).
		   */
		  public final int type;

		  public static final int ITEM = 0;

		  /**
		   * section position in adapter data set.
		   */
		  public int sectionPosition;

		  /**
		   * position in ListView.
		   */
		  public int listPosition;

		  /**
		   * Section text.
		   */
		  private ProvinceModel ProvinceList;
		  
		  public ProvinceModel getProvinceList() {
			  return ProvinceList;
		  }
		  
		  public void setProvinceList(ProvinceModel typeList) {
			  ProvinceList = typeList;
		}
		  
		  private ProvinceModel mProvinceModel;
		  
		  public CityModel getCityList() {
			  return CityList;
		  }
		  
		  public ProvinceModel getProvinceModel () {
			  return mProvinceModel;
		  }
		  
		  public void setCityList(CityModel forumList) {
			  CityList = forumList;
		  }

		  /**
		   * City item.
		   */
		  private CityModel CityList;

		  public static final int SECTION = 1;

		  public Item(int type) {
		    this.type = type;
		  }

		  /**
		   * Returns this so construction and setup chain in one expression, as in the loop that
		   * flattens the data.
		   */
		  protected Item setSectins(ProvinceModel forumProvinceListEntity) {
			ProvinceList = forumProvinceListEntity;
		    return this;
		  }

		  public Item setItems(ProvinceModel provinceModel,CityModel forumlistEntity) {
			CityList = forumlistEntity;
			mProvinceModel = provinceModel;
		    return this;
		  }
		}

	class LocalCityAdapter extends ArrayAdapter<Item> implements
			PinnedSectionListAdapter {

		private Context mContext;
		private final List<ProvinceModel> mDataList;
		private final LayoutInflater mInflater;

		public LocalCityAdapter(Context context, List<ProvinceModel> List,
				LayoutInflater inflater) {
			super(context, 0);
			mContext = context;
			mDataList = List;
			mInflater = inflater;
			intance();
		}

		/**
		 * Flattening example: province A with two cities and province B with one city produce
		 * A(section 0, list 0), A1(0,1), A2(0,2), B(1,3), B1(1,4). listPosition counts every row,
		 * while sectionPosition counts only provinces.
		 */
		private void intance() {
			
			int sectionsNumber = mDataList.size();
			  int sectionPosition = 0, listPosition = 0;
			  for (int i = 0; i < sectionsNumber; i++) {
			    Item section = new Item(Item.SECTION).setSectins(mDataList.get(i));
			    section.sectionPosition = sectionPosition;
			    section.listPosition = listPosition++;
			    add(section);

			    // Every ProvinceModel must have a non-null city list; a province with an empty
			    // list still gets a section row, just with no city rows after it.
			    int itemsNumber = mDataList.get(i).getCityList().size();
			    for (int j = 0; j < itemsNumber; j++) {
			      Item item = new Item(Item.ITEM).setItems(mDataList.get(i),mDataList.get(i).getCityList().get(j));
			      item.sectionPosition = sectionPosition;
			      item.listPosition = listPosition++;
			      add(item);
			    }

			    sectionPosition++;
			  }
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item = getItem(position);
			
			// Section rows use item_provinces and city rows use item_cities. Because
			// getItemViewType returns the type, the ListView hands back only views of the same
			// type, so the cast of the tag matches.
			if(item.type == Item.SECTION) {
				ViewHolders holder ;
				if (convertView == null || convertView == mInflater.inflate(R.layout.item_cities, parent, false)) {
					holder = new ViewHolders();
					convertView = mInflater.inflate(R.layout.item_provinces, parent, false);
					holder.provinces = (TextView) convertView.findViewById(R.id.tv_provinces);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolders) convertView.getTag();
				}
				holder.provinces.setText(item.getProvinceList().getName());
			}else {
				ViewHolderi holder ;
				if (convertView == null || convertView == mInflater.inflate(R.layout.item_provinces, parent, false)) {
					holder = new ViewHolderi();
					convertView = mInflater.inflate(R.layout.item_cities, parent, false);
					holder.cities = (TextView) convertView.findViewById(R.id.tv_cities);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolderi) convertView.getTag();
				}
				// Uses the same format as the located-city string, for example "中国 广东 深圳". The
				// listener is replaced on every bind, so a recycled row always sends its current
				// city.
				final String city = "中国 " + item.getProvinceModel().getName() + " " + item.getCityList().getName();
				holder.cities.setText(city);
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						changeCity(city);
					}
				});
			}
			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types, matching ITEM 0 and SECTION 1; every type value must stay within 0
			// to count minus 1.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).type;
		}


		@Override
		public boolean isItemViewTypePinned(int viewType) {
			// Only province headers stick to the top while the list scrolls.
			return viewType == Item.SECTION;
		}

		class ViewHolders{
			public  TextView provinces; 
		}
		
		class ViewHolderi{
			public  TextView cities; 
		}
	}

	/**
	 * Parses province_data.xml with SAX through XmlParserHandler; any Throwable is caught and
	 * printed, which leaves provinceList as it was.
	 */
	protected void initProvinceDatas() {
		AssetManager asset = getAssets();
		try {
			InputStream input = asset.open("province_data.xml");
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 解析xml
			SAXParser parser = spf.newSAXParser();
			XmlParserHandler handler = new XmlParserHandler();
			parser.parse(input, handler);
			input.close();
			// 获取解析出来的数据
			provinceList = handler.getDataList();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the user id and the full city string as a GET request. A parsed status of "0" shows
	 * success, returns RESULT_OK to the caller and closes. Any other status only dismisses the
	 * dialog, and a network failure shows the failure toast.
	 */
	private void changeCity(String city) {
		RequestParams params = new RequestParams();
 	    params.put("Userid", SPUtils.getUserID(instance));
 	    params.put("NewCityName", city);
 	    HttpUtils.get(instance,"http://api.shop.example/User/uptCity",params, new TextHttpResponseHandler() {
 			@Override
 			public void onStart() {
 				mDialog.show();	
 			}
 			@Override
 			public void onFinish() {
 				mDialog.dismiss();
 			}
 			@Override
 			public void onSuccess(int statusCode, Header[] headers,String json) {
 				UserInfoReturn info = JsonUtils.parseJson(UserInfoReturn.class, json);
 				if(info != null && info.getStatus().equals("0")) {
 					ToastUtils.showShort(instance, "地址修改成功！");		
 					instance.setResult(RESULT_OK);
 					finish();
 				} 
 			}
 			@Override
 			public void onFailure(int statusCode, Header[] headers,
 					String responseString, 	Throwable throwable) {
 				ToastUtils.showShort(instance, "地址修改失败！");		
 			}
 		});
	}
	
}
