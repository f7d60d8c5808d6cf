/*
 * Shows election results in a WebView under a toolbar with a loading indicator, and turns taps on
 * links in the page into navigation requests for the host listener. onCreateView sets up the
 * toolbar and WebView. onActivityCreated then builds the view model from the public url field,
 * loads that address, and observes the view model's link-analysis results and election
 * configuration. Taps on links to the site go through handleLink, which either opens election
 * settings or asks the view model to analyze the link. The analyzed result comes back through the
 * observer, which dispatches it by type to the listener or loads another election page in the same
 * WebView.
 */
package com.e_i.presse.view.election;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.entity.Entity;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.DeepLinkResult;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;
import com.e_i.presse.view.utils.NavigationUtils;

import java.util.HashMap;

/**
 * The host must implement Listener; every navigation leaves this screen through that listener, and
 * each call is skipped while it is null.
 */
public class ElectionResultFragment extends FragmentBase<ElectionResultFragment.Listener> implements CustomToolbar.Listener {

    private CustomToolbar toolbar;
    private LoadingView loadingView;
    private WebView webView;
    private ElectionResultFragmentViewModel viewModel;
    /**
     * Authority that marks a link as the election settings shortcut; handleLink compares a parsed
     * link's authority with it, so a link whose authority is settings opens settings instead of
     * being analyzed.
     */
    private static final String ELECTION_SETTINGS_LINK_KEY = "settings";

    /**
     * Starting page address, set by the caller before the fragment reaches onActivityCreated,
     * because the factory reads it there when the view model is first created.
     */
    public String url;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_election_result_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ElectionResultFragmentViewModel.Factory factory = new ElectionResultFragmentViewModel.Factory(BaseApplication.getApplication(), url);
        // The provider is scoped to this fragment, so a recreated view gets the same view model,
        // and the url it captured on first creation is reused rather than reread from the field.
        viewModel = new ViewModelProvider(this, factory).get(ElectionResultFragmentViewModel.class);

        if (viewModel.getUrl() != null) {
            // The address goes through the consent helper before loading; the ELECTION case below
            // does the same for pages opened from inside the results.
            webView.loadUrl(DidomiHelper.INSTANCE.addDisableNoticeParam(viewModel.getUrl()));
        }

        // Observers are bound to the view lifecycle, so they are removed with the view and
        // re-registered when a new view is created.
        if (getViewLifecycleOwner() != null) {
            viewModel.getUrlResult().observe(getViewLifecycleOwner(), event -> {
                if (event != null) {
                    // A null content is skipped, so nothing is dispatched and the loading view
                    // keeps its state.
                    DeepLinkResult deepLinkResult = event.getContentIfNotHandled();
                    if (deepLinkResult != null){
                        // An analysis result has arrived, so the indicator shown for the page can
                        // go; only the ELECTION case shows it again.
                        loadingView.setVisibility(View.GONE);

                        Object data = deepLinkResult.getContent();
                        HashMap<String, String> tagSource = deepLinkResult.getTrackingProperties();

                        // Each case casts the content to the class that its result type carries,
                        // for example a String address for EXTERNAL and ELECTION. Types not listed
                        // do nothing beyond hiding the loader.
                        switch (deepLinkResult.getType()) {
                            case CONTENT:
                                userHasClickedOnInternalContent((ContentLight) data, tagSource);
                                break;
                            case LIST:
                                userHasClickedOnInternalContentList((MenuListContent) data);
                                break;
                            case EXTERNAL:
                                userHasClickedOnExternalContent((String) data);
                                break;
                            case ENTITY:
                                userHasClickedOnInternalEntity((Entity) data);
                                break;
                            case KIOSK:
                                if (listener != null) {
                                    listener.userHasClickedOnKioskLink();
                                }
                                break;
                            case ELECTION:
                                // Stays in this WebView instead of leaving the screen; the loader
                                // shown here is hidden again by onPageFinished.
                                if (loadingView != null && webView != null) {
                                    loadingView.setVisibility(View.VISIBLE);
                                    webView.loadUrl(DidomiHelper.INSTANCE.addDisableNoticeParam((String) data));
                                }

                        }
                    }
                }
            });

            viewModel.getElectionConfiguration().observe(getViewLifecycleOwner(), new Observer<ElectionConfiguration>() {
                @Override
                public void onChanged(@Nullable ElectionConfiguration electionConfiguration) {
                    if (electionConfiguration != null) {
                        // Replaces the default title set in onCreateView with the configured
                        // election name once the configuration has loaded; a null configuration
                        // keeps the default.
                        toolbar.setLabelText(electionConfiguration.getName());
                    }
                }
            });

            // Runs on each call of onActivityCreated, so each new view records one screen tag.
            viewModel.tagElectionResultScreen();
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The base class supplies the inflated view, which may be null; in that case nothing is
        // set up and null is returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            toolbar = view.findViewById(R.id.custom_toolbar);
            toolbar.setToolbarTextColor(getResources().getColor(R.color.invariant_white));
            toolbar.setLabelText(getString(R.string.election_label_title));
            toolbar.setListener(this);

            loadingView = view.findViewById(R.id.loading_view);

            webView = view.findViewById(R.id.webview);
            // JavaScript must be on both for the result pages and for the consent script injected
            // in onPageFinished; wide viewport with overview mode makes the page fit the screen
            // width.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Hides the loader first, then injects the session's consent script when one
                    // exists, so each finished page receives the user's consent; the script's
                    // return value is ignored.
                    if (loadingView != null){
                        loadingView.setVisibility(View.GONE);
                    }

                    if (view != null) {
                        SessionData sessionData = SessionData.INSTANCE;

                        if (sessionData.getUserAuthorisation() != null && !StringUtils.isEmpty(sessionData.getUserAuthorisation().getJavascriptConsent())) {
                            view.evaluateJavascript(sessionData.getUserAuthorisation().getJavascriptConsent(), new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        }
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true for every address means the WebView never navigates by
                    // itself. Addresses outside the website go to the listener as external
                    // content, and site addresses go through handleLink.
                    if (!NavigationUtils.INSTANCE.isUrlOfWebsite(url)){
                        if (listener != null){
                            listener.userHasClickedOnExternalContent(url);
                        }
                    }else {
                        handleLink(url);
                    }

                    return true;
                }
            });

            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Hides the keyboard while the user drags; returning false lets the WebView
                    // still handle the touch and scroll.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        ViewUtils.INSTANCE.hideKeyboard(v.getContext(), webView);
                    }
                    return false;
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the toolbar listener and drops view references so the fragment does not hold
        // destroyed views.
        toolbar.setListener(null);
        toolbar = null;

        webView = null;
        super.onDestroyView();
    }

    /**
     * Does nothing without a listener or with an empty link. A link whose authority equals
     * settings opens election settings directly. Any other link is sent to the view model, and its
     * result arrives later through the getUrlResult observer in onActivityCreated.
     */
    public void handleLink(String link){
        if (listener != null && !StringUtils.isEmpty(link)) {
            Uri uri = Uri.parse(link);
            if (uri.getAuthority().equals(ELECTION_SETTINGS_LINK_KEY)) {
                try {
                    if (listener != null) {
                        listener.userHasClickedOnElectionSettings();
                    }
                } catch (Exception ignored) {
                }
            } else {
                viewModel.checkUrl(link);
            }
        }
    }

    private void userHasClickedOnExternalContent(String url) {
        if (listener != null) {
            listener.userHasClickedOnExternalContent(url);
        }
    }

    private void userHasClickedOnInternalContent(ContentLight content, HashMap<String, String> tagSourceParams) {
        if (listener != null) {
            listener.userHasClickedOnInternalContent(content, tagSourceParams);
        }
    }

    /**
     * Lists and entities opened from this screen carry no tracking properties, so null is passed.
     * Only CONTENT forwards the result's properties.
     */
    private void userHasClickedOnInternalContentList(MenuListContent menuListContent) {
        if (listener != null) {
            listener.userHasClickedOnInternalContentList(menuListContent, null);
        }
    }

    private void userHasClickedOnInternalEntity(Entity entity) {
        if (listener != null) {
            listener.userHasClickedOnInternalEntity(entity, null);
        }
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        // The results page takes the whole screen, so the bottom navigation bar is hidden.
        return true;
    }

    @Override
    public void userHasClickedOnToolbar() {

    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {

    }

    /**
     * Navigation callbacks the host must provide; the tracking maps may be null, as the list and
     * entity calls above show.
     */
    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnElectionSettings();
        void userHasClickedOnKioskLink();
        void userHasClickedOnInternalContent(ContentLight content, HashMap<String, String> tagSourceParams);
        void userHasClickedOnInternalContentList(MenuListContent menuListContent, HashMap<String, String> tagSourceParams);
        void userHasClickedOnInternalEntity(Entity entity, HashMap<String, String> tagSourceParams);
        void userHasClickedOnExternalContent(String content);
    }
}
