/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves. No
 * satellite, network or server is used: startLocation reports one fixed position, on the main
 * thread, once per start. It is the centre of Beijing until a test sets another with setPosition.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static AMapLocation sPosition = beijing();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = new AMapLocation(sPosition);
            location.setTime(System.currentTimeMillis());
            mListener.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** The position that every client reports from now on. */
    public static void setPosition(AMapLocation position) {
        sPosition = position;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        mHandler.post(mReport);
    }

    /** A report not yet delivered is dropped. */
    public void stopLocation() {
        mHandler.removeCallbacks(mReport);
    }

    /** The client is done: a report not yet delivered is dropped. */
    public void onDestroy() {
        mHandler.removeCallbacks(mReport);
    }

    private static AMapLocation beijing() {
        AMapLocation location = new AMapLocation("lbs");
        location.setLatitude(39.9087);
        location.setLongitude(116.3975);
        location.setAccuracy(30);
        location.setProvince("北京市");
        location.setCity("北京市");
        location.setCityCode("010");
        location.setDistrict("东城区");
        location.setAdCode("110101");
        location.setAddress("北京市东城区东长安街");
        return location;
    }
}
