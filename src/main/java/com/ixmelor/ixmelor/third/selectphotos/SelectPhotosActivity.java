/*
 * Lets the user pick photos from the one phone folder that holds the most images, shown as a grid.
 * onCreate reads the limit from the "value" extra (9 by default), asks the media store for image
 * paths newest first, and groups the file names by parent folder. It then hands the largest folder
 * and the limit to MyAdapter. imageSelected, the callback registered with that adapter, rewrites
 * the done button as a count against the limit.
 */
package com.ixmelor.ixmelor.third.selectphotos;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.golbal.Const;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从手机图片最多的文件夹里选图，最多 "value" 张。选中的路径在 Const.SelectPhotosUrls 里，
 * “完成”以 RESULT_OK 返回，调用方从那里取走；返回键放弃这次选择，清空它
 */
public class SelectPhotosActivity extends BaseActivity implements MyAdapter.SelectedCallBackListener {

	private TextView mTvDone;
	private int mPages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_photos);
		setActivityTitle(R.string.title_select_photos);
		setBackIconEnble();
		mPages = getIntent().getIntExtra("value", 9);

		// 按文件夹归拢手机里的图片，取图片最多的那个
		Map<String, List<String>> folders = new HashMap<>();
		// Only the DATA column, the file path, is read; the descending DATE_MODIFIED order puts
		// the newest images first in each folder's name list.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				File file = new File(cursor.getString(0));
				// Names are keyed by parent directory: for example, /a/1.jpg, /a/2.jpg and
				// /b/3.jpg give /a with [1.jpg, 2.jpg] and /b with [3.jpg].
				if (!folders.containsKey(file.getParent())) {
					folders.put(file.getParent(), new ArrayList<String>());
				}
				folders.get(file.getParent()).add(file.getName());
			}
			cursor.close();
		}
		// Only a folder that is strictly larger replaces the current pick, so on a tie the folder
		// met first in HashMap order wins, and that order is unspecified; with no images at all,
		// names stays empty and the grid shows nothing.
		String dir = "";
		List<String> names = new ArrayList<>();
		for (Map.Entry<String, List<String>> folder : folders.entrySet()) {
			if (folder.getValue().size() > names.size()) {
				dir = folder.getKey();
				names = folder.getValue();
			}
		}

		MyAdapter adapter = new MyAdapter(this, names, R.layout.item_select_photo, dir, mPages);
		adapter.setSelectedCallBackListener(this);
		((GridView) findViewById(R.id.gv_select_photos)).setAdapter(adapter);
		mTvDone = (TextView) findViewById(R.id.tv_select_photos_done);
		mTvDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		// Called once here so the button shows the count against the limit from the start,
		// including any paths already left in Const.SelectPhotosUrls.
		imageSelected();
	}

	@Override
	public void imageSelected() {
		mTvDone.setText(getString(R.string.str_select_photos_done, Const.SelectPhotosUrls.size(), mPages));
	}

	@Override
	public void onBackPressed() {
		Const.SelectPhotosUrls.clear();
		super.onBackPressed();
	}
}
