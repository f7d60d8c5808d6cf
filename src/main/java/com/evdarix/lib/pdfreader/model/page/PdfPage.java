package com.evdarix.lib.pdfreader.model.page;

/**
 * A page of the release, by zero-based index.
 */
public class PdfPage {
    private final int index;

    public PdfPage(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
