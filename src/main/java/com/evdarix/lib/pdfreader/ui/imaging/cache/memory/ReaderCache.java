/*
 * Keeps decoded page bitmaps in one process-wide LRU map keyed by file path, so ReaderView can
 * reuse a page image instead of decoding it again.
 */
package com.evdarix.lib.pdfreader.ui.imaging.cache.memory;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Page bitmaps kept in memory while the reader is open.
 */
public final class ReaderCache {
    /**
     * sizeOf makes the limit count bytes: 16 MiB is 16,777,216 bytes, so at 4 bytes a pixel two
     * 1000 by 1500 pages (6,000,000 bytes each) fit, and a third evicts the least recently used.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private ReaderCache() {
    }

    public static Bitmap get(String key) {
        return CACHE.get(key);
    }

    public static void put(String key, Bitmap bitmap) {
        CACHE.put(key, bitmap);
    }

    public static void clear() {
        CACHE.evictAll();
    }
}
