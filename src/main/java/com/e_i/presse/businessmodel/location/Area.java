package com.e_i.presse.businessmodel.location;

/**
 * An area (département) of the city menu.
 */
public class Area {

    public final String code;
    public final String name;

    public Area(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
