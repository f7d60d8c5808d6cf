package com.e_i.presse.view.menu.viewitem;

/**
 * A row of the burger menu as the text rows bind it: its text, and whether it draws the bottom shadow.
 */
public class Item {

    public String title;
    public boolean shouldShowSeparator;

    public Item(String title) {
        this.title = title;
    }
}
