/*
 * A province name with its list of cities.
 */
package com.ixmelor.ixmelor.pojo;

import java.util.ArrayList;
import java.util.List;

public class ProvinceModel {
    private String name;
    private List<CityModel> cityList;

    public ProvinceModel(String name) {
        this.name = name;
        // The list starts empty and never null. Cities are added through getCityList, which
        // returns this same live list.
        cityList = new ArrayList<CityModel>();
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }
}
