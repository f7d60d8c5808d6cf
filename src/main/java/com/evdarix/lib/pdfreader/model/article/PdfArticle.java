/*
 * Holds one article entry as an optional mid and title plus the page it starts on; Summary builds
 * these from summary.json, and ReaderView moves to that page and shows the title over it.
 */
package com.evdarix.lib.pdfreader.model.article;

import androidx.annotation.Nullable;

/**
 * An article of the release; its page index is zero-based.
 */
public class PdfArticle {
    @Nullable
    private final String mid;
    @Nullable
    private final String title;
    private final int pageIndex;

    public PdfArticle(@Nullable String mid, @Nullable String title, int pageIndex) {
        this.mid = mid;
        this.title = title;
        this.pageIndex = pageIndex;
    }

    @Nullable
    public String getMid() {
        return mid;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
