/*
 * Full-screen, swipeable viewer for a comma-separated list of image URLs passed in the Intent,
 * with pinch-zoom pages, a page counter, saving to external pictures and optional deletion.
 * getIntentValue must run before initViews because it sets imageArray, idArray, mType, count and
 * position, which the views and adapter read. getWebImageViews builds one GestureImageView page
 * per URL, and the pager, the page listener and the save and delete actions all index these arrays
 * by the current pager item. Saving copies the image cache file for that URL, and deleting posts
 * the matching id and returns RESULT_OK to the caller.
 */
package com.ixmelor.ixmelor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmelor.ixmelor.golbal.BaseActivity;
import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.Status;
import com.ixmelor.ixmelor.utils.BitmapUtils;
import com.ixmelor.ixmelor.utils.FileUtils;
import com.ixmelor.ixmelor.utils.HttpUtils;
import com.ixmelor.ixmelor.utils.JsonUtils;
import com.ixmelor.ixmelor.utils.SPUtils;
import com.ixmelor.ixmelor.utils.ToastUtils;
import com.ixmelor.ixmelor.view.gestureimage.GestureImageView;
import com.ixmelor.ixmelor.view.gestureimage.MyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示大图的界面 图片可手动缩放和移动 长按可将图片保存到本地SDCard
 */
public class ShowImageActivity extends BaseActivity {

	/**
	 * Intent extras. IMAGE_URLS and IDS are comma-joined strings, and getStrImgPaths builds the
	 * URL form.
	 */
	public static final String IMAGE_URLS = "image_urls";
	public static final String POSITION = "position";
	/** "2": the user's own album, whose photos ("ids", comma-joined like the urls) can be deleted. */
	public static final String TYPE = "type";
	public static final String IDS = "ids";

	private MyViewPager viewPager;
	private TextView page;
	private TextView tvSave;

	private String[] imageArray;
	private String[] idArray;
	private String mType;
	/**
	 * One view per URL, filled in getWebImageViews and indexed by page position.
	 */
	private GestureImageView[] mImageViews;
	private int position;

	// 图片数量
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		setStatusBarDarkMode(false);

		getIntentValue();
		initViews();
	}

	private void getIntentValue() {
		Intent intent = getIntent();
		String urls = intent.getStringExtra(IMAGE_URLS);
		// Defaults to the first image when no position is given.
		position = intent.getIntExtra(POSITION, 0);
		imageArray = urls.split(",");
		mType = intent.getStringExtra(TYPE);
		String ids = intent.getStringExtra(IDS);
		if (ids != null) {
			// Stays null unless ids were passed; only deletePhoto reads it, and that button is
			// shown only for type "2".
			idArray = ids.split(",");
		}
		count = imageArray.length;
	}

	private void initViews() {
		tvSave = (TextView) findViewById(R.id.tv_save);
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveDra();
			}
		});
		if ("2".equals(mType)) {
			TextView tvDelete = (TextView) findViewById(R.id.tv_delete);
			tvDelete.setVisibility(View.VISIBLE);
			tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deletePhoto();
				}
			});
		}
		page = (TextView) findViewById(R.id.text_page);
		// A single image needs no counter. For several images, position 0 of 3 shows "1/3".
		if (count <= 1)
			page.setVisibility(View.GONE);
		else {
			page.setVisibility(View.VISIBLE);
			page.setText((position + 1) + "/" + count);
		}
		viewPager = (MyViewPager) findViewById(R.id.web_image_viewpager);
		viewPager.setPageMargin(20);
		viewPager.setAdapter(new ImagePagerAdapter(getWebImageViews()));
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int selected) {
				page.setText((selected + 1) + "/" + count);
				// Resets the zoom and pan of the newly selected page so it opens at its default
				// scale.
				mImageViews[selected].reset();
			}

			@Override
			public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.d("viewer", "111111");
				// Returning false leaves the long press unconsumed, so other handlers can still
				// act on it.
				return false;
			}
		});
	}

	/**
	 * 
	 * 方法名: getWebImageViews 功能描述: 为每张图片创建页面视图列表
	 * 
	 * @return List<View>
	 */
	private List<View> getWebImageViews() {
		mImageViews = new GestureImageView[count];
		LayoutInflater layoutInflater;
		layoutInflater = LayoutInflater.from(this);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			// Inflated with a null parent; the adapter attaches each page when the pager asks for
			// it.
			View view = layoutInflater.inflate(R.layout.item_show_iamge, null);
			final GestureImageView imageView = (GestureImageView) view
					.findViewById(R.id.image);
			final ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.loading);
			mImageViews[i] = imageView;
			// 加载并显示图片
			ImageLoader.getInstance().displayImage(imageArray[i],
					mImageViews[i], BitmapUtils.getImageShowOptions(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

					});
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A single tap on the image closes the viewer.
					onBackPressed();
				}
			});
			imageView.setOnTouchListener(new View.OnTouchListener() {
				long down = 0;
				long move = 0;
				long up = 0;
				int tag = 0;
				float downX, downY;
				// The system touch slop, in pixels, that separates a finger held still from a
				// drag.
				final int slop = ViewConfiguration.get(ShowImageActivity.this).getScaledTouchSlop();

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						down = System.currentTimeMillis();
						downX = event.getX();
						downY = event.getY();
						// tag = 1 marks a press that can still become a save.
						tag = 1;
						break;

					case MotionEvent.ACTION_MOVE:
						move = System.currentTimeMillis();
						// A finger that drags or pans the picture asks for no save.
						if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
							tag = 0;
						}
						break;

					// Only the lift of a secondary finger is recorded here; up is not read by the
					// save check below.
					case MotionEvent.ACTION_POINTER_UP:
						up = System.currentTimeMillis();
						break;
					}
					// 按下后超过0.5秒手指仍停在原处时保存图片
					if ((move - down) > 500 && tag == 1) {
						tag = 0;
						// 调用保存
						saveDra();
					}
					// Returning false lets the GestureImageView go on handling the same events for
					// zoom, pan and click.
					return false;
				}
			});
			views.add(view);
		}
		// Called after the loop so the pager receives a fully populated array.
		viewPager.setGestureImages(mImageViews);
		return views;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after finishing, so the image tap and deletePhoto close with the same shrink
		// animation.
		overridePendingTransition(R.anim.anim_remain, R.anim.anim_shrink);
	}

	/**
	 * 
	 * 方法名: getStrImgPaths
	 * 
	 * 功能描述: 将输入的图片地址列表转为字符串
	 * 
	 * @param pahts
	 *            图片路径列表
	 * @return String
	 */
	public static String getStrImgPaths(ArrayList<String> pahts) {
		// Joins with commas in list order, the form getIntentValue splits: ["a.jpg", "b.jpg"]
		// gives "a.jpg,b.jpg", and an empty list gives "".
		String mImgUrls = "";
		for (String s : pahts) {
			if (mImgUrls != "")
				mImgUrls += ",";
			mImgUrls += s;
		}
		return mImgUrls;
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private List<View> views;

		public ImagePagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page whenever the adapter
			// reports a data change.
			return PagerAdapter.POSITION_NONE;
		};
	}

	/**
	 * Deletes the photo shown from the user's album; once the server has deleted it, the viewer
	 * closes with RESULT_OK, so the album reloads.
	 */
	private void deletePhoto() {
		RequestParams params = new RequestParams();
		params.put("Uid", SPUtils.getUserID(this));
		// Assumes ids line up one-to-one with the URLs, so the current page index selects the
		// photo's id.
		params.put("Aid", idArray[viewPager.getCurrentItem()]);
		HttpUtils.post(this, Const.DEL_PHOTO, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				Status info = JsonUtils.parseJson(Status.class, responseString);
				if (info != null && info.getStatus().equals("0")) {
					// The result is set before onBackPressed finishes the activity, so the caller
					// receives RESULT_OK.
					setResult(RESULT_OK);
					onBackPressed();
				} else {
					ToastUtils.showShort(ShowImageActivity.this, "删除失败！");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.showShort(ShowImageActivity.this, "删除失败,请检查您的网络设置！");
			}
		});
	}

	/**
	 * 把已下载缓存的图片复制到外存储的pictures文件夹中
	 */
	private void saveDra() {
		int index = viewPager.getCurrentItem();
		// The extension is everything from the last '.', so "…/pic.jpg" gives ".jpg".
		String suffix = imageArray[index].substring(imageArray[index]
				.lastIndexOf("."));
		// The source file is read from the internal cache path plus the URL's hashCode, with no
		// extension. The copy is named with the same hash plus the extension.
		String name = String.valueOf(imageArray[index].hashCode());
		String oriPath = FileUtils.getSDCardPicturesSavePath() + name + suffix;
		String srcPath = FileUtils.getInStoreCachePath(this) + name;
		if (FileUtils.copyFile(new File(srcPath), new File(oriPath))) {
			Toast.makeText(this, "图片已保存至 " + oriPath, Toast.LENGTH_SHORT).show();
			// The media scan broadcast makes the new file show up in gallery apps.
			Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(oriPath));
			intent2.setData(uri);
			sendBroadcast(intent2);
		} else {
			Toast.makeText(this, "保存失败!", Toast.LENGTH_SHORT).show();
		}
	}
}
