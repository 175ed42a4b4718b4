package com.ixmelor.ixmelor.view;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {

    /**
     * 是否在滑动的时候保持ZoomView的大小比例
     *
     * @return
     */
    public boolean isParallax();

    /**
     * 是否支持下拉放大
     *
     * @return
     */
    public boolean isPullToZoomEnabled();

    /**
     * 下拉时是否隐藏头部
     *
     * @return
     */
    public boolean isHideHeader();

    /**
     * 获取头部缩放的View
     *
     * @return
     */
    public View getZoomView();

    /**
     * 获取头部View
     *
     * @return
     */
    public View getHeaderView();

    /**
     * 获取根View
     *
     * @return
     */
    public T getPullRootView();

    /**
     * 处理设置的属性
     *
     * @param localTypedArray
     */
    public void handleStyledAttributes(TypedArray localTypedArray);

    /**
     * 是否下拉中
     *
     * @return
     */
    public boolean isZooming();

}
