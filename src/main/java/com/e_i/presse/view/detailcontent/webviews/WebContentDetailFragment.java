package com.e_i.presse.view.detailcontent.webviews;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdInformation;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.helpers.nativeads.gam.GamAdsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomChromeClient;
import com.e_i.presse.view.common.CustomWebView;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.DownloadPdfWebInterface;
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.GamAdsJavaScriptInterface;

import java.util.List;
import java.util.Map;

/**
 * Base of the detail pages shown as HTML in a WebView (article, restricted, rich content, rich
 * live). The view model builds the page from the templates; the page is loaded once the fragment
 * is visible or preloaded. Links go first to the subclass ({@link #hasHandledLink(Uri)}), then to
 * the host. GAM ads are laid over the page by {@link GamAdsHelper} when allowed.
 *
 * @param <L>  listener of the host
 * @param <VM> view model of the page
 */
public abstract class WebContentDetailFragment<L extends ContentDetailFragmentListener, VM extends WebContentDetailFragmentViewModel>
        extends FragmentBase<L>
        implements DownloadPdfWebInterface.Listener, GamAdsHelper.Listener, CustomWebView.ScrollChangeListener {

    /**
     * Authority of the link of the comments block (e.g. app://comments): opens the comment list.
     */
    private static final String COMMENTS_LINK_KEY = "comments";

    public ContentBase content;
    public List<ContentLight> contentList;
    /**
     * True when the page may load before it is visible (the current page of the pager, or a
     * neighbour that the pager preloads).
     */
    public boolean isPreloaded = false;

    protected VM viewModel;
    protected CustomWebView webView;

    private FrameLayout webViewContainer;
    private CustomWebView.NestedScrollListener nestedScrollListener;
    private GamAdsJavaScriptInterface gamAdsJavaScriptInterface;
    private GamAdsHelper gamAdsHelper;
    private String html;
    private String loadedHtml;

    public abstract VM createViewModel();

    /**
     * @return true when the subclass took care of the link
     */
    public abstract boolean hasHandledLink(Uri uri);

    public abstract boolean shouldIncrementViewCount();

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_web_content_detail_layout;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        webViewContainer = view.findViewById(R.id.webview_container);
        webView = view.findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setNestedScrollListener(nestedScrollListener);
        webView.addScrollChangeListener(this);
        webView.setWebChromeClient(new CustomChromeClient(webViewContainer, webView));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleLink(request.getUrl());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                executeWebInterfaceJavaScript();
            }
        });
        webView.addJavascriptInterface(new DownloadPdfWebInterface(this), DownloadPdfWebInterface.TAG);
        gamAdsJavaScriptInterface = new GamAdsJavaScriptInterface(requireContext());
        webView.addJavascriptInterface(gamAdsJavaScriptInterface, GamAdsJavaScriptInterface.TAG);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = createViewModel();
        // The page follows the theme shown (the user's choice, or the system's with "auto"), as the view holders do.
        viewModel.setInDarkMode(getResources().getBoolean(R.bool.isNightMode));

        if (viewModel.shouldDisplayGamAds() && webView != null) {
            gamAdsHelper = new GamAdsHelper(requireContext(), webView, webViewContainer, this, gamAdsJavaScriptInterface, new GamAdLoader(getContext()));
        }

        viewModel.getHtml().observe(getViewLifecycleOwner(), pageHtml -> {
            html = pageHtml;
            if (isPreloaded || getUserVisibleHint()) {
                loadHtml();
            }
        });
        // A zoom saved in the display settings, over this page or elsewhere, rebuilds it.
        viewModel.zoomRepository.getZoom().observe(getViewLifecycleOwner(), zoom -> viewModel.refreshHtmlIfZoomChanged());
        if (getUserVisibleHint()) {
            incrementViewCountIfNeeded();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gamAdsHelper != null) {
            gamAdsHelper.configurationHasChanged(true);
        }
    }

    @Override
    public void onDestroyView() {
        if (gamAdsHelper != null) {
            gamAdsHelper.onDestroy();
            gamAdsHelper = null;
        }
        if (webView != null) {
            webView.removeJavascriptInterface(GamAdsJavaScriptInterface.TAG);
            webView.destroy();
        }
        webView = null;
        webViewContainer = null;
        loadedHtml = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadHtml();
            incrementViewCountIfNeeded();
        }
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    private void incrementViewCountIfNeeded() {
        if (viewModel != null && shouldIncrementViewCount()) {
            viewModel.incrementViewCount();
        }
    }

    private void loadHtml() {
        if (webView != null && html != null && !html.equals(loadedHtml)) {
            loadedHtml = html;
            webView.loadDataWithBaseURL(ApplicationData.getWebsiteBaseUrl(), html, "text/html", "UTF-8", null);
        }
    }

    private boolean handleLink(Uri uri) {
        if (hasHandledLink(uri)) {
            return true;
        }
        if (listener != null && uri != null && content != null && COMMENTS_LINK_KEY.equals(uri.getAuthority())) {
            listener.userHasClickedOnComments(content);
            return true;
        }
        if (listener != null && uri != null) {
            listener.userHasClickedOnLink(null, uri.toString());
        }
        return true;
    }

    // ---- Public methods ----

    /**
     * Loads the page now, even if it is not visible yet.
     */
    public void preloadWebView() {
        isPreloaded = true;
        loadHtml();
    }

    public void setNestedScrollListener(CustomWebView.NestedScrollListener nestedScrollListener) {
        this.nestedScrollListener = nestedScrollListener;
        if (webView != null) {
            webView.setNestedScrollListener(nestedScrollListener);
        }
    }

    /**
     * Width of the page in dp, given to the templates.
     */
    public int getAvailableWidth() {
        final android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * Runs the scripts of the bridges once the page is loaded. Subclasses add theirs after this.
     */
    public void executeWebInterfaceJavaScript() {
        if (gamAdsHelper != null && gamAdsJavaScriptInterface != null) {
            executeJsFunction(gamAdsJavaScriptInterface.getJavaScript());
        }
    }

    public void executeJsFunction(String javaScript) {
        if (webView != null && javaScript != null) {
            webView.evaluateJavascript(javaScript, null);
        }
    }

    /**
     * Vertical scroll of the page, in pixels.
     */
    public void handleScroll(int oldScrollY, int scrollY) {
    }

    // ---- CustomWebView.ScrollChangeListener ----

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        handleScroll(oldt, t);
    }

    // ---- DownloadPdfWebInterface.Listener ----

    @Override
    public void onDownloadPdfFile(@NonNull String url, @Nullable String description) {
        AnalyticsHelper.Content.INSTANCE.tagPdfDownload(url, description, false);
        final CustomWebView view = webView;
        if (listener != null && view != null) {
            // Called on the bridge thread; the host opens the file on the main thread.
            view.post(() -> {
                if (listener != null) {
                    listener.userHasClickedOnLink(description, url);
                }
            });
        }
    }

    // ---- GamAdsHelper.Listener ----

    @Override
    public void onAdInformationReceived(@NonNull Map<String, AdInformation> adInformation) {
        if (gamAdsHelper != null && content != null) {
            gamAdsHelper.loadAds(adInformation, content, getAvailableWidth());
        }
    }

    @Override
    public void onGamAdsHelperReady() {
    }
}
