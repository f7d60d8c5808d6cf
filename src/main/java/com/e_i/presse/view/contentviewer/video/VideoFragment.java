/*
 * Shows either a video or a block of HTML in a full-screen WebView. onCreateView sets up the
 * WebView: JavaScript, DOM storage, a JavaScript bridge and a client that adds a window message
 * listener after each page load. It also moves the back button below the status bar.
 * onActivityCreated builds the view model from contentBase and loads whichever of its two LiveData
 * values exists, either a plain URL or an iframe document; a null value from either one closes the
 * screen through the back-button callback. contentBase and html must be set before
 * onActivityCreated, and the WebView must already exist by then. playerHasPlayed, the
 * DigitekaWebInterface.Listener callback, sends an analytics tag carrying the content's relative
 * URL.
 */
package com.e_i.presse.view.contentviewer.video;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomChromeClient;
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.DigitekaWebInterface;

public class VideoFragment extends FragmentBase implements DigitekaWebInterface.Listener {

    /**
     * Constant true for every instance, so this screen always asks to hide the bottom navigation
     * bar.
     */
    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        return false;
    }

    /**
     * Assigned in onActivityCreated and null before it, which is why playerHasPlayed checks it.
     */
    private VideoFragmentViewModel viewModel;

    /**
     * Must be set by the creator before onActivityCreated, because it goes into the view model
     * factory there; only a Video produces something to load.
     */
    public ContentBase contentBase;

    /** Without a video, the HTML given here is shown: a rich content's free HTML component. */
    public String html;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_free_html_component;
    }

    // ---- WebView ----

    private WebView webView;

    // ---- Life Cycle ----

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        VideoFragmentViewModel.Factory factory = new VideoFragmentViewModel.Factory(contentBase);
        // ViewModelProvider returns the view model already scoped to this fragment if one exists,
        // so on recreation the factory and any new contentBase are not used.
        viewModel = new ViewModelProvider(this, factory).get(VideoFragmentViewModel.class);

        final LifecycleOwner lifecycleOwner = this.getViewLifecycleOwner();

        // Without a view lifecycle owner nothing is observed and neither the video nor the html is
        // loaded.
        if (lifecycleOwner == null) {
            return;
        }

        // The view model creates at most one of its two LiveData values, so at most one of these
        // observers is registered; for content that is not a Video, neither is.
        if (viewModel.getUrlVideo() != null) {
            viewModel.getUrlVideo().observe(lifecycleOwner, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String url) {
                    if (url != null) {
                        // The URL is passed through DidomiHelper.addDisableNoticeParam before
                        // loading.
                        webView.loadUrl(DidomiHelper.INSTANCE.addDisableNoticeParam(url));
                    } else if (listener != null) {
                        listener.userHasClickedOnBackButton();
                    }
                }
            });
        }

        // Loaded right away with the website base URL, so relative links resolve against the site.
        // LiveData delivers values only once the view lifecycle is started, so a video value
        // arriving afterwards replaces this page.
        if (html != null) {
            webView.loadDataWithBaseURL(ApplicationData.getWebsiteBaseUrl(), html, "text/html", "UTF-8", null);
        }

        if (viewModel.getDigitekaIframe() != null) {
            viewModel.getDigitekaIframe().observe(lifecycleOwner, new Observer<String>() {
                @Override
                public void onChanged(@Nullable String iframe) {
                    if (iframe != null) {
                        // A null MIME type makes WebView use text/html; the base URL also goes
                        // through addDisableNoticeParam.
                        webView.loadDataWithBaseURL(DidomiHelper.INSTANCE.addDisableNoticeParam(ApplicationData.getWebsiteBaseUrl()), iframe, null, null, null);
                    } else if (listener != null) {
                        listener.userHasClickedOnBackButton();
                    }
                }
            });
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            webView = view.findViewById(R.id.webview_free_html);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.background));
            // The bridge appears to page scripts as window.DigitekaWebInterface, the name the
            // script injected in onPageFinished calls.
            webView.addJavascriptInterface(new DigitekaWebInterface(this), "DigitekaWebInterface");
            webView.setWebChromeClient(new CustomChromeClient(container, webView));
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // evaluateJavascript must run on the main thread
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        view.evaluateJavascript("window.addEventListener('message',function(e){window.DigitekaWebInterface.onMessageReceived(e.data)},false);", null);
                    } else {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.evaluateJavascript("window.addEventListener('message',function(e){window.DigitekaWebInterface.onMessageReceived(e.data)},false);", null);
                            }
                        });
                    }
                }
            });

            ImageView backButton = view.findViewById(R.id.back_button);

            // Assumes the back button's layout params are MarginLayoutParams. The top margin grows
            // by the status bar height and the right and bottom margins are forced to 0; for
            // example, 16 px plus a 24 px status bar gives 40 px. The params come from a fresh
            // inflation each time, so the offset does not add up.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin,
                    layoutParams.topMargin + ViewUtils.INSTANCE.getStatusBarHeight(view.getContext()),
                    0,
                    0);

            backButton.setLayoutParams(layoutParams);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener may be absent, in which case the click does nothing.
                    if (listener != null) {
                        listener.userHasClickedOnBackButton();
                    }
                }
            });
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        // Loading about:blank replaces the playing page before the reference is dropped, so its
        // media and scripts stop with the view.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView = null;
        }

        super.onDestroyView();
    }

    // ---- Functions ----

    @Override
    public void playerHasPlayed() {
        // An empty relative URL is sent to analytics as an empty string.
        if (viewModel != null && viewModel.getContent() != null) {
            AnalyticsHelper.INSTANCE.tagUserHasLaunchedDigitekaPlayerInDetailContent(StringUtils.isEmpty(viewModel.getContent().getRelativeUrl()) ? "" : viewModel.getContent().getRelativeUrl());
        }
    }
}
