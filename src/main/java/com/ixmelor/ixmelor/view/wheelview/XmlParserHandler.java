/*
 * SAX callbacks build a province list: each province element starts a new ProvinceModel, and city
 * elements attach to the most recent one. getDataList returns the same list the parse fills.
 */
package com.ixmelor.ixmelor.view.wheelview;

import com.ixmelor.ixmelor.pojo.CityModel;
import com.ixmelor.ixmelor.pojo.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the province list of assets/province_data.xml: each &lt;province name="..."&gt; holds its
 * &lt;city name="..."/&gt; elements.
 */
public class XmlParserHandler extends DefaultHandler {

    private final List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
    private ProvinceModel province;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("province")) {
            province = new ProvinceModel(attributes.getValue("name"));
            provinceList.add(province);
        } else if (qName.equals("city") && province != null) {
            province.getCityList().add(new CityModel(attributes.getValue("name")));
        }
    }
}
