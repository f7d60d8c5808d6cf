// Stand-in for Taboola's com.taboola.android.js.TaboolaJs (the Taboola SDK is not served): keeps the web views
// registered with it, their click listeners and the fetches asked for.
package com.taboola.android.js;

import android.content.Context;
import android.webkit.WebView;

import com.taboola.android.api.TaboolaOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TaboolaJs {
    private static final TaboolaJs INSTANCE = new TaboolaJs();

    private boolean initialized;
    private final List<WebView> webViews = new ArrayList<>();
    private final Map<WebView, TaboolaOnClickListener> listeners = new HashMap<>();
    private final List<WebView> fetched = new ArrayList<>();

    private TaboolaJs() {
    }

    public static TaboolaJs getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Only records the web view, once; unlike the SDK, nothing is attached to it, so its page gets
     * no content.
     */
    public void registerWebView(WebView webView) {
        if (!webViews.contains(webView)) {
            webViews.add(webView);
        }
    }

    public void unregisterWebView(WebView webView) {
        webViews.remove(webView);
        listeners.remove(webView);
    }

    public void setOnClickListener(WebView webView, TaboolaOnClickListener listener) {
        if (listener == null) {
            listeners.remove(webView);
        } else {
            listeners.put(webView, listener);
        }
    }

    /**
     * Records every call, repeats included, and loads nothing into the web view.
     */
    public void fetchContent(WebView webView) {
        fetched.add(webView);
    }

    public List<WebView> getRegisteredWebViews() {
        return new ArrayList<>(webViews);
    }

    public List<WebView> getFetchedWebViews() {
        return new ArrayList<>(fetched);
    }
}
