/*
 * A mutable holder for a location record: coordinates, accuracy, provider and time, plus the
 * address parts from province down to district and a description. Every field is a String with a
 * getter and a setter, and there is no constructor, so an instance starts with every field null
 * and is filled field by field. Unlike the response classes, it does not extend Status.
 */
package com.ixmelor.ixmelor.pojo;

/**
 * The user's last location, as stored on the phone.
 */
public class LocationReturn {
    private String accuracy;
    /**
     * adCode and cityCode are plain strings, with no format checks.
     */
    private String adCode;
    private String city;
    private String cityCode;
    private String desc;
    private String district;
    /**
     * Latitude and longitude are strings; Double.parseDouble converts them, and it throws on null
     * or non-numeric text.
     */
    private String geoLat;
    private String geoLng;
    private String provider;
    /**
     * The time is a free string; no format is enforced here.
     */
    private String time;
    private String province;

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getGeoLat() {
        return geoLat;
    }

    public void setGeoLat(String geoLat) {
        this.geoLat = geoLat;
    }

    public String getGeoLng() {
        return geoLng;
    }

    public void setGeoLng(String geoLng) {
        this.geoLng = geoLng;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
