/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: a
 * position (latitude, longitude, accuracy, time, provider, as Android's Location has them) with
 * its place in China's divisions and its address.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String mProvince;
    private String mCity;
    private String mCityCode;
    private String mDistrict;
    private String mAdCode;
    private String mAddress;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(AMapLocation location) {
        super(location);
        mProvince = location.mProvince;
        mCity = location.mCity;
        mCityCode = location.mCityCode;
        mDistrict = location.mDistrict;
        mAdCode = location.mAdCode;
        mAddress = location.mAddress;
    }

    /** 0: located; the stand-in has no failures. */
    public int getErrorCode() {
        return 0;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public String getAdCode() {
        return mAdCode;
    }

    public void setAdCode(String adCode) {
        mAdCode = adCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }
}
