/*
 * Handles a web page's full-screen request, such as video, by adding the supplied view to a
 * FrameLayout container and hiding the system UI. When full screen ends, it removes that view and
 * scrolls the page back. onShowCustomView saves the WebView scroll offset and onHideCustomView
 * animates back to it, so the two are expected in that order.
 */
package com.e_i.presse.view.common;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.e_i.presse.helpers.analytics.AnalyticsHelper;

public class CustomChromeClient extends WebChromeClient {

    private View customView;
    private ViewGroup container;
    private WebView webView;

    /**
     * Scroll offset saved when full screen starts; it stays 0 if a hide arrives without a prior
     * show.
     */
    private int position;

    public CustomChromeClient(ViewGroup container, WebView webView) {
        this.container = container;
        this.webView = webView;
    }

    @Override
    public void onHideCustomView() {
        if (webView != null) {
            // Animates scrollY from wherever the page now sits back to the saved offset over 500
            // ms, undoing any jump while the custom view covered it.
            ObjectAnimator animation = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), position);
            animation.setDuration(500);
            animation.start();
        }
        if (container != null) {
            // Only a FrameLayout container gets the view added or removed; with any other
            // ViewGroup these calls do nothing beyond the scroll handling.
            if (container instanceof FrameLayout) {
                container.removeView(customView);
                customView = null;
                container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (webView != null)
            position = webView.getScrollY();
        if (container != null) {
            if (container instanceof FrameLayout) {
                customView = view;
                container.addView(view);
                container.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                AnalyticsHelper.INSTANCE.tagContentOnFullscreen();
            }
        }
    }
}
