// Stand-in for Taboola's com.taboola.android.TaboolaWidget (the Taboola SDK is not served): an empty view that
// holds its placement settings and counts its fetches. No recommendation server is reached, so it stays empty.
package com.taboola.android;

import android.content.Context;
import android.widget.FrameLayout;

public class TaboolaWidget extends FrameLayout {
    private String publisher;
    private String pageType;
    private String pageUrl;
    private String targetType;
    private boolean interceptScroll;
    private String mode;
    private String placement;
    private String viewId;
    private int fetchCount;
    private boolean destroyed;

    public TaboolaWidget(Context context) {
        super(context);
    }

    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public String getPageType() { return pageType; }
    public void setPageType(String pageType) { this.pageType = pageType; }
    public String getPageUrl() { return pageUrl; }
    public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }
    public String getTargetType() { return targetType; }
    public void setTargetType(String targetType) { this.targetType = targetType; }
    public boolean getInterceptScroll() { return interceptScroll; }
    public void setInterceptScroll(boolean interceptScroll) { this.interceptScroll = interceptScroll; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getPlacement() { return placement; }
    public void setPlacement(String placement) { this.placement = placement; }
    public String getViewId() { return viewId; }
    public void setViewId(String viewId) { this.viewId = viewId; }

    public int getFetchCount() {
        return fetchCount;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Only counts the call, and not after destroy(); unlike the SDK's widget, nothing is loaded
     * into the view.
     */
    public void fetchContent() {
        if (!destroyed) {
            fetchCount++;
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
