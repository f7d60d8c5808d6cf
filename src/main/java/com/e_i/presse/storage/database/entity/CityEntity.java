package com.e_i.presse.storage.database.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.core.extensions.StringExtensionKt;

import java.util.List;

/**
 * A town of the city menu, with its postal codes and the code of its area. The search name is the
 * town name normalized, for prefix searches.
 */
@Entity(tableName = "city")
public class CityEntity {

    @PrimaryKey(autoGenerate = true)
    public long id;

    @ColumnInfo(name = "city_name")
    public String cityName;

    @ColumnInfo(name = "city_code")
    public List<String> cityListCodes;

    @ColumnInfo(name = "search_name")
    public String searchName;

    @ColumnInfo(name = "id_code_area")
    public String idAreaCode;

    public Double latitude;

    public Double longitude;

    @ColumnInfo(name = "keywords")
    public List<Keyword> keywordList;

    public CityEntity(String cityName, List<String> cityListCodes, String idAreaCode, Double latitude, Double longitude,
                      List<Keyword> keywordList) {
        this.cityName = cityName;
        this.cityListCodes = cityListCodes;
        this.searchName = cityName == null ? null : StringExtensionKt._normalize(cityName);
        this.idAreaCode = idAreaCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.keywordList = keywordList;
    }
}
