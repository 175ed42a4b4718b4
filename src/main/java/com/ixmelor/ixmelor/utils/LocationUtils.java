/*
 * Starting asks the AMap client for a position; the first answer, good or bad, stops and destroys
 * the client. A good fix is copied field by field into a LocationReturn, stored through SPUtils,
 * and then its longitude and latitude strings are posted with the user id to the location upload
 * address. Nothing reads the server's answer.
 */
package com.ixmelor.ixmelor.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.ixmelor.ixmelor.golbal.Const;
import com.ixmelor.ixmelor.pojo.LocationReturn;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Locates the logged-in user once: the position is stored (SPUtils.getUserLocationInfo reads it,
 * e.g. for the classmates nearby) and sent to the server, so that others find the user nearby.
 */
public class LocationUtils implements AMapLocationListener {

    private final Context mContext;
    private final AMapLocationClient mClient;

    public LocationUtils(Context context) {
        mContext = context;
        // The client gets the application context, while mContext, used for storage and the
        // request, is the context as passed.
        mClient = new AMapLocationClient(context.getApplicationContext());
        mClient.setLocationListener(this);
    }

    public void startAmap() {
        mClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Stopped and destroyed before the error check, so a failed fix ends the client too; the
        // caller is told nothing, and another try needs a new LocationUtils.
        mClient.stopLocation();
        mClient.onDestroy();
        // An error code of 0 is a good fix; on any other code nothing is stored or sent, and the
        // location stored before stays.
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        LocationReturn info = new LocationReturn();
        info.setAccuracy(String.valueOf(location.getAccuracy()));
        info.setAdCode(location.getAdCode());
        info.setCity(location.getCity());
        info.setCityCode(location.getCityCode());
        info.setDesc(location.getAddress());
        info.setDistrict(location.getDistrict());
        info.setGeoLat(String.valueOf(location.getLatitude()));
        info.setGeoLng(String.valueOf(location.getLongitude()));
        info.setProvider(location.getProvider());
        // getTime is in milliseconds; it is written in the device's time zone as year-month-day
        // and 24-hour time.
        info.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(location.getTime())));
        info.setProvince(location.getProvince());
        // Stored before the upload, so the stored location is there even when the request fails.
        SPUtils.putUserLocationInfo(mContext, info);

        RequestParams params = new RequestParams();
        params.put("Userid", SPUtils.getUserID(mContext));
        params.put("Lng", info.getGeoLng());
        params.put("Lat", info.getGeoLat());
        // Both handlers are empty: a failed upload is neither retried nor reported.
        HttpUtils.post(mContext, Const.UPLOAD_LOCATION, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }
}
