package com.e_i.presse.businessmodel.location;

import com.e_i.presse.businessmodel.editorial.Keyword;

import java.util.List;

/**
 * A town of the city menu: its postal codes, position, keywords (its list's URL first) and area.
 */
public class City {

    public final String name;
    public final List<String> codes;
    public final double latitude;
    public final double longitude;
    public final List<Keyword> keywordList;
    public final Area area;

    public City(String name, List<String> codes, double latitude, double longitude, List<Keyword> keywordList, Area area) {
        this.name = name;
        this.codes = codes;
        this.latitude = latitude;
        this.longitude = longitude;
        this.keywordList = keywordList;
        this.area = area;
    }
}
