package com.evdarix.lib.pdfreader.core.util;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The live web views of a kind; iterating works on a snapshot, so views may be removed meanwhile.
 */
public class WebViewList<T> implements Iterable<T> {
    private final CopyOnWriteArrayList<T> views = new CopyOnWriteArrayList<>();

    public void add(T view) {
        views.addIfAbsent(view);
    }

    public void remove(T view) {
        views.remove(view);
    }

    @NonNull
    @Override
    public Iterator<T> iterator() {
        return views.iterator();
    }
}
