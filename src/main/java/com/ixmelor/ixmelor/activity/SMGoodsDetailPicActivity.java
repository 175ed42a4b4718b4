/*
 * Shows a product's detail pictures. The URLs arrive as an ArrayList in the "goodspic" extra, and
 * each one becomes an ImageView, loaded through Global.imageAdapter and appended in list order to
 * llyt_goodsdetail_pic. A missing extra leaves the page empty.
 */
package com.ixmelor.ixmelor.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.global.Global;
import com.ixmelor.ixmelor.utils.BitmapUtils;

import java.util.ArrayList;

public class SMGoodsDetailPicActivity extends BaseActivity {

	private ArrayList<String> mPiclistDetail;
	private LinearLayout mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetail_pic);
		setActivityTitle("图文详情");
		setBackIconEnble();
		mPiclistDetail = (ArrayList<String>) getIntent().getSerializableExtra(
				"goodspic");
		mContent = (LinearLayout) findViewById(R.id.llyt_goodsdetail_pic);

		if (mPiclistDetail != null) {
			for (int i = 0; i < mPiclistDetail.size(); i++) {
				ImageView iv = new ImageView(this);
				Global.imageAdapter(iv, mPiclistDetail.get(i),
						BitmapUtils.getInfoNoAnimOptions(), 0f, 0, this);
				mContent.addView(iv);
			}
		}
	}
}
