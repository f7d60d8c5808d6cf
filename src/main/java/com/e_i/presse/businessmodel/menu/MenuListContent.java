package com.e_i.presse.businessmodel.menu;

import java.util.Date;

/**
 * A menu entry listing the contents of a keyword, from targetPage. Java, because Kotlin callers read keyword both
 * as a property and through getKeyword().
 */
public class MenuListContent extends MenuItemBase {

    private final String keyword;
    private int targetPage = 1;

    public MenuListContent(String key, String title, Date startDate, Date endDate, String keyword) {
        super(key, title, startDate, endDate);
        this.keyword = keyword;
        getTagInformation().setUrl(keyword);
    }

    public String getKeyword() {
        return keyword;
    }

    public int getTargetPage() {
        return targetPage;
    }

    public void setTargetPage(int targetPage) {
        this.targetPage = targetPage;
    }
}
