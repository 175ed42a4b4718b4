/*
 * Binds grid cells for photos in one folder and keeps a selection shared across folders. Each cell
 * shows the image at folder path plus file name and a select marker. Tapping toggles that full
 * path in Const.SelectPhotosUrls, up to mPages entries, then notifies the optional callback.
 * Because the list is static, a selection made in one folder's adapter still shows as checked when
 * another adapter binds the same path.
 */
package com.ixmelor.ixmelor.third.selectphotos;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.utils.ToastUtils;

import java.util.List;

public class MyAdapter extends CommonAdapter<String>
{
	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	/**
	 * 允许选择的最多的图片总数
	 */
	private final int mPages;
	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath, int pages)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
		this.mPages = pages;
	}

	/**
	 * Every bind first resets the image, the marker and the color filter, and only the check at
	 * the end reapplies the selected look. Without the reset, views bound again for another path
	 * would keep the previous path's checked state.
	 */
	@Override
	public void convert(final ViewHolder helper, final String item)
	{
		//设置no_pic  图片占位符
		helper.setImageResource(R.id.id_item_image, R.mipmap.pic_loading);
		//设置no_selected 选择按钮占位符
		helper.setImageResource(R.id.id_item_select,R.drawable.shape_redcircleborder);
		//设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
        Log.d("wxf",mDirPath + "/" + item);
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect= (ImageView) helper.getView(R.id.id_item_select);

		mImageView.setColorFilter(null);
		//设置ImageView的点击事件，选择则对选择队列相应的数据增加或删除
		mImageView.setOnClickListener(new View.OnClickListener()
		{
			//选择，则将图片变暗，反之为选择则变亮
			@Override
			public void onClick(View v)
			{
				if(Const.SelectPhotosUrls.contains(mDirPath + "/" + item))
				{
					Const.SelectPhotosUrls.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.shape_redcircleborder);
					mImageView.setColorFilter(null);
				}else{
					// The limit is tested only when adding. For example, with mPages 9 and nine
					// paths chosen, a tap on a tenth shows a toast and returns before the
					// callback, while a tap on a chosen one still removes it.
					if(Const.SelectPhotosUrls.size()==mPages){
						ToastUtils.showShort(mContext,"最多选择"+mPages+"张图片！");
						return;
					}
					else{
						Const.SelectPhotosUrls.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.mipmap.icon_check);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					}
				}
				// The callback runs after both an add and a remove, so a listener can reread the
				// list size on each change.
				if(mSelectedCallBackListener!=null){
					mSelectedCallBackListener.imageSelected();
				}
			}
		});

		if(Const.SelectPhotosUrls.contains(mDirPath+"/"+item)){
			mSelect.setImageResource(R.mipmap.icon_check);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}

    private SelectedCallBackListener mSelectedCallBackListener;
    /**
     * 选择完成回调接口
     */
    public interface SelectedCallBackListener{
        void imageSelected();
    }
	public void setSelectedCallBackListener(SelectedCallBackListener selectedCallBackListener){
        mSelectedCallBackListener=selectedCallBackListener;
    }
}
