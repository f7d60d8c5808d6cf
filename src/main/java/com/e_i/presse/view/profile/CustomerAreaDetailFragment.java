/*
 * Shows one customer-area web page in a WebView for the WebMenu that the host puts in the public
 * menu field before the fragment's activity is created. onCreateView finds the views and installs
 * the file-chooser client. onActivityCreated then builds the view model from menu, sets the title,
 * loads the URL and installs the navigation client. Consent JavaScript from the view model is run
 * on the page, but a script that arrives while a page is loading is held in consentJs until
 * onPageFinished fires. Links that leave the first page are either rewritten to the app variant of
 * the customer-area path or handed to another app.
 */
package com.e_i.presse.view.profile;

import android.animation.ObjectAnimator;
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;

public class CustomerAreaDetailFragment extends FragmentBase implements CustomToolbar.Listener {

    /**
     * Path segment that links are rewritten from: any link containing it is reloaded in the
     * WebView with CUSTOMER_AREA_PATH_APP in its place.
     */
    private static final String CUSTOMER_AREA_PATH = "/espace-client/";
    private static final String CUSTOMER_AREA_PATH_APP = "/espace-client-app/";

    private LoadingView loadingView;
    private WebView webView;
    private CustomToolbar toolbar;
    public WebMenu menu;

    /**
     * One-slot holder for the consent script waiting for the current page to finish. A newer
     * script overwrites an older one, so only the last one queued runs.
     */
    private final String[] consentJs = new String[1];
    /**
     * Starts true because no page has finished loading yet. onPageStarted sets it and
     * onPageFinished clears it.
     */
    private boolean isWebViewLoading = true;

    /**
     * Pending file-chooser callback from the page. onActivityResult completes and clears it, or it
     * is completed with null when a new chooser request replaces it.
     */
    private ValueCallback<Uri[]> uploadMessage;
    /**
     * Request code that ties onActivityResult back to the chooser started in onShowFileChooser.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;

    /**
     * Runs a script on the page, or stores it for onPageFinished when there is no WebView yet or a
     * page is loading. Calls made on the main thread run directly, and calls from any other thread
     * are posted to the WebView to run there.
     */
    private void executeJsFunction(final String jsFunction) {
        //  If the page is actually loading => queue the js function
        if (webView == null || isWebViewLoading) {
            consentJs[0] = jsFunction;
            return;
        }

        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            webView.evaluateJavascript(jsFunction, null);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(jsFunction, null);
                }
            });
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_customer_area_detail_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CustomerAreaDetailFragmentViewModel.Factory factory =
                new CustomerAreaDetailFragmentViewModel.Factory(menu);

        // ViewModelProvider keeps the view model across configuration changes, so the menu handed
        // to the factory is only used when the view model is first created.
        CustomerAreaDetailFragmentViewModel mViewModel = new ViewModelProvider(this, factory).get(CustomerAreaDetailFragmentViewModel.class);

        // Blank scripts are ignored; others go through executeJsFunction, which may queue them
        // until the page finishes.
        mViewModel.getConsentJavaScriptLiveData().observe(getViewLifecycleOwner(), s -> {
            if (!StringUtils.isEmpty(s)) {
                executeJsFunction(s);
            }
        });

        // A missing menu leaves the toolbar title empty.
        toolbar.setLabelText(mViewModel.getMenu() != null ? mViewModel.getMenu().getTitle() : "");

        // fullUrl is kept so shouldOverrideUrlLoading can tell whether the WebView is still on the
        // first page.
        final String fullUrl = DidomiHelper.INSTANCE.addDisableNoticeParam(mViewModel.getUrl());
        webView.loadUrl(fullUrl);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);

                // Hides the spinner, marks loading as done and runs any queued consent script,
                // then clears the slot so the same script is not run again after the next page.
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }

                isWebViewLoading = false;
                if (!StringUtils.isEmpty(consentJs[0])) {
                    synchronized (consentJs) {
                        executeJsFunction(consentJs[0]);
                        consentJs[0] = null;
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Any navigation, including a rewritten customer-area link, makes new consent
                // scripts queue until that page finishes.
                isWebViewLoading = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // While the current page is still the first URL, taps get the WebView's default
                // handling and load inside it. After navigating away, this code handles every link
                // and returns true so the WebView does not load it itself. Example: a link ending
                // in /espace-client/factures loads the same address ending in
                // /espace-client-app/factures with the loading view shown, while a link without
                // that path opens in an external app.
                if (!view.getUrl().equals(fullUrl)) {
                    if (url.contains(CUSTOMER_AREA_PATH)) {
                        view.loadUrl(url.replace(CUSTOMER_AREA_PATH, CUSTOMER_AREA_PATH_APP));
                        if (loadingView != null) {
                            loadingView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            view.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No installed app handles this link, so it is ignored.
                        }
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });


        // The screen analytics tag is sent each time the activity is created for this fragment.
        mViewModel.tagCustomerAreaDetailScreen();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseResult gives null when the user cancels, which still completes the callback so the
        // page can ask for a file again.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                uploadMessage = null;
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            loadingView = view.findViewById(R.id.loading_view);
            webView = view.findViewById(R.id.customer_area_webview);
            WebSettings webSettings = webView.getSettings();
            // JavaScript has to be on for the consent scripts run through evaluateJavascript.
            webSettings.setJavaScriptEnabled(true);
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public boolean onShowFileChooser(
                        WebView webView, ValueCallback<Uri[]> filePathCallback,
                        WebChromeClient.FileChooserParams fileChooserParams) {
                    // Any earlier callback still unanswered is completed with null before the new
                    // one is kept.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    uploadMessage = filePathCallback;

                    Intent intent = fileChooserParams.createIntent();
                    try {
                        startActivityForResult(intent, FILECHOOSER_RESULTCODE);
                    } catch (ActivityNotFoundException e) {
                        // With no app to pick a file, the callback is dropped and false tells the
                        // WebView that no chooser was shown.
                        uploadMessage = null;
                        return false;
                    }
                    return true;
                }
            });
            toolbar = view.findViewById(R.id.toolbar);
            toolbar.setListener(this);
        }
        return view;
    }


    @Override
    public void onDestroyView() {
        toolbar.setListener(null);

        if (webView != null) {
            // Loading a blank page stops the customer-area page before the WebView reference is
            // dropped.
            webView.loadUrl("about:blank");
            webView = null;
        }

        loadingView = null;
        toolbar = null;
        super.onDestroyView();
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public boolean shouldSecureContentFragment() {
        return true;
    }

    @Override
    public void userHasClickedOnToolbar() {
        if (webView != null) {
            // Animates the WebView's vertical scroll offset from its current value back to the top
            // over 500 ms.
            ObjectAnimator anim = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);
            anim.setDuration(500).start();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {

    }

    @Override
    public void userHasClickedOnBackButton() {
        // Back presses are forwarded to the host when one is attached; otherwise nothing happens.
        FragmentBaseListener hostComponent = this.listener;
        if (hostComponent != null) {
            hostComponent.userHasClickedOnBackButton();
        }
    }
}
