/*
 * Room row of the area table, keyed by a non-null area code.
 */
package com.e_i.presse.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.e_i.presse.core.extensions.StringExtensionKt;

/**
 * An area (département) of the city menu. The search name is the area name normalized.
 */
@Entity(tableName = "area")
public class AreaEntity {

    /**
     * Supplied by the caller, not generated; two areas cannot share a code.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "area_code")
    public String areaCode;

    @ColumnInfo(name = "area_name")
    public String areaName;

    @ColumnInfo(name = "search_name")
    public String searchName;

    public AreaEntity(String areaCode, String areaName) {
        this.areaCode = areaCode;
        this.areaName = areaName;
        // Computed only here: setting areaName later leaves searchName unchanged, and a null name
        // keeps searchName null.
        this.searchName = areaName == null ? null : StringExtensionKt._normalize(areaName);
    }
}
