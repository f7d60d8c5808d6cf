/*
 * Shows a help page in a WebView under a toolbar and applies consent JavaScript delivered by a
 * helper's LiveData. A script that arrives while the page is loading, or before the WebView
 * exists, is stored and run from onPageFinished; otherwise it runs at once, posted to the WebView
 * when the caller is off the main thread. Links whose scheme starts with tel open the dialer
 * instead of loading. For the fragment's life the window uses adjust-resize soft input, and the
 * earlier mode is restored in onDestroy.
 */
package com.e_i.presse.view.purchase;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;

@SuppressWarnings("ALL")
public class InAppPurchaseHelpFragment extends FragmentBase implements CustomToolbar.Listener {

    /**
     * Appended to the website base URL, then passed through the helper's addDisableNoticeParam
     * before loading.
     */
    private static final String url = "/app/abonnes-essentiel-android";
    private static final String TEL_LINK = "tel";
    private CustomToolbar toolbar;
    private WebView webView;
    /**
     * Holds only the most recent script received while it could not run; a newer one overwrites an
     * older one.
     */
    private String consentJs;
    /**
     * Starts true so a script delivered before the first page starts loading is stored instead of
     * evaluated.
     */
    private boolean isWebViewLoading = true;
    /**
     * Stays null when there was no activity window in onCreate; onDestroy then leaves the mode
     * alone.
     */
    private Integer softInputMode = null;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_in_app_purchase_help_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null && getActivity().getWindow() != null) {
            // Keep the previous mode so it can be restored in onDestroy
            softInputMode = getActivity().getWindow().getAttributes().softInputMode;
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if(view != null) {
            webView = view.findViewById(R.id.help_webview);
            // Needed for the consent scripts passed to evaluateJavascript.
            webView.getSettings().setJavaScriptEnabled(true);
            toolbar = view.findViewById(R.id.custom_toolbar);

            toolbar.setListener(this);
            toolbar.setLabelText(getString(R.string.essential_label_title));

            // Bound to the view lifecycle, so scripts stop arriving once the view is destroyed;
            // empty scripts are skipped.
            getConsentJavaScriptLiveData().observe(getViewLifecycleOwner(), js -> {
                if(!StringUtils.isEmpty(js)) {
                    executeJsFunction(js);
                }
            });

            webView.loadUrl(DidomiHelper.INSTANCE.addDisableNoticeParam(ApplicationData.getWebsiteBaseUrl() + url));
            WebViewClient webViewClient = new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Cleared before running the stored script; otherwise executeJsFunction would
                    // see the page as loading and just store it again.
                    isWebViewLoading = false;
                    if(!StringUtils.isEmpty(consentJs)) {
                        synchronized (consentJs) {
                            executeJsFunction(consentJs);
                            // Cleared after running so a later page finish does not apply the same
                            // script twice.
                            consentJs = null;
                        }
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Each new navigation sends incoming scripts back to the store until that page
                    // finishes.
                    isWebViewLoading = true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean didOverride = false;
                    Uri uri = Uri.parse(url);

                    // Returning true for tel links keeps the WebView from loading them; every
                    // other scheme returns false and loads in the WebView.
                    if(uri.getScheme().startsWith(TEL_LINK)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app on this device can dial; the link is ignored.
                        }
                        didOverride = true;
                    }

                    return didOverride;
                }
            };
            webView.setWebViewClient(webViewClient);
        }

        // Sent on every view creation, even when the base class returned no view.
        AnalyticsHelper.INSTANCE.tagInAppPurchaseHelpScreen();

        return view;
    }

    @Override
    public void onDestroy() {
        // Restores the mode captured in onCreate only if one was captured and the window is still
        // reachable.
        if(getActivity() != null && getActivity().getWindow() != null && softInputMode != null) {
            getActivity().getWindow().setSoftInputMode(softInputMode);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the toolbar listener before dropping view references so the toolbar no longer
        // calls back into this fragment.
        toolbar.setListener(null);
        toolbar = null;
        webView = null;
        super.onDestroyView();
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public void userHasClickedOnBackButton() {
        // FragmentBase is used raw here, so the listener has to be cast to reach the back
        // callback.
        if(listener != null) {
            ((FragmentBaseListener) listener).userHasClickedOnBackButton();
        }
    }

    /**
     * The toolbar's right button has no action on this screen.
     */
    @Override
    public void userHasClickedOnRightButton() {

    }

    /**
     * Taps on the toolbar itself are ignored.
     */
    @Override
    public void userHasClickedOnToolbar() {

    }

    private LiveData<String> getConsentJavaScriptLiveData() {
        return DidomiHelper.INSTANCE.getConsentJavaScriptLiveData();
    }

    private void executeJsFunction(String function) {
        // Until the page has loaded, keep the script so onPageFinished can run it
        if(webView == null || isWebViewLoading) {
            consentJs = function;
        }
        else {
            // WebView calls must run on the main thread, so calls from other threads are posted to
            // the view.
            if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
                webView.evaluateJavascript(function, null);
            }
            else {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(function, null);
                    }
                });
            }
        }
    }
}
