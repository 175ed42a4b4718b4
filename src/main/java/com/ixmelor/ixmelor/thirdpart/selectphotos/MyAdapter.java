/*
 * Fills each cell of a photo-picking grid for one folder, where item is a file name inside that
 * folder. The selection lives in the shared list Const.SelectPhotosUrls, not in the adapter. Picks
 * made in other folders therefore count too and survive a rebuilt adapter. A tap toggles a photo
 * in or out of that list, capped at eight, then tells the optional SelectedCallBackListener.
 */
package com.ixmelor.ixmelor.thirdpart.selectphotos;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ixmelor.ixmelor.R;
import com.ixmelor.ixmelor.constant.Const;
import com.ixmelor.ixmelor.utils.ToastUtils;

import java.util.List;

public class MyAdapter extends CommonAdapter<String>{

    /**
     * The folder that item names are relative to. Each full path is mDirPath + "/" + item, which
     * is the form stored in the shared selection list.
     */
    private String mDirPath;
    private SelectedCallBackListener mSelectedCallBackListener;

	/**
	 * Told after each tap that changed the selection; a tap refused by the cap does not call it.
	 */
	public interface SelectedCallBackListener{
		void imageSelected();
	}

    public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
                     String dirPath)
    {
        super(context, mDatas, itemLayoutId);
        mDirPath = dirPath;
    }

    /**
     * Cells are recycled, so each call first resets the picture, check mark and dimming to the
     * unselected look. It re-applies the selected look at the end if the path is in the shared
     * list. Without the reset, a cell would show a previous item's state.
     */
    @Override
    public void convert(final ViewHolder helper, final String item)
    {
        //设置no_pic
        helper.setImageResource(R.id.id_item_image, R.drawable.pic_loading);
        //设置no_selected
        helper.setImageResource(R.id.id_item_select,
                R.drawable.check0);
        //设置图片
        helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
        Log.d("wxf",mDirPath + "/" + item);
        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);

        // Clears any dimming a recycled cell may still carry.
        mImageView.setColorFilter(null);
        //设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener()
        {
            //选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v)
            {

                // A selected path is removed and undimmed; an unselected one is added only while
                // fewer than eight are chosen.
                if (Const.SelectPhotosUrls.contains(mDirPath + "/" + item))
                {
                    Const.SelectPhotosUrls.remove(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.check0);
                    mImageView.setColorFilter(null);
                } else
                {
                    // At eight, the tap is refused with a toast and returns before the callback.
                    if (Const.SelectPhotosUrls.size() == 8) {
                        ToastUtils.showShort(mContext, "最多选择8张图片！");
                        return;
                    }
                    Const.SelectPhotosUrls.add(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.check1);
                    // #77000000 lays a semi-transparent black over the picture.
                    mImageView.setColorFilter(Color.parseColor("#77000000"));
                }
                if (mSelectedCallBackListener != null) {
                	mSelectedCallBackListener.imageSelected();
                }
            }
        });

        /**
         * 已经选择过的图片，显示出选择过的效果
         */
        if (Const.SelectPhotosUrls.contains(mDirPath + "/" + item))
        {
            // The same look as a fresh pick, so a cell scrolled back into view shows its
            // selection.
            mSelect.setImageResource(R.drawable.check1);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }

    }

    /**
     * May be null, in which case taps change the selection without notifying anyone.
     */
    public void setSelectedCallBackListener(
			SelectedCallBackListener selectedCallBackListener) {
		mSelectedCallBackListener = selectedCallBackListener;
	}

}
