/*
 * Shows the terms-of-use web page inside a toolbar screen, with an optional validate action. The
 * host calls activateValidationMode before the view is built, so that onCreateView picks the
 * validation title and keeps the validation group visible, and it calls setListener to receive the
 * validation. While a page loads, the WebView is hidden behind the loading view, and the two swap
 * back when loading finishes. The validate action and the toolbar back button both go through the
 * base listener's back handling, and onDestroyView drops every view reference and the custom
 * listener.
 */
package com.e_i.presse.view.connection;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;

public class CguFragment extends FragmentBase implements CustomToolbar.Listener {

    /**
     * Concatenated to the website base URL with no separator added, so a base ending in a slash
     * would produce a doubled slash.
     */
    private static final String CGU_RELATIVE_URL = "/espace-client-app/cgau";

    CustomToolbar toolbar;
    private WebView cguWebView;
    private TextView validateTextView;
    private Group validationGroup;
    /**
     * Read only in onCreateView, so changing it affects the screen only when the view is next
     * created.
     */
    private Boolean isValidationMode = false;
    LoadingView loadingView;

    public interface CguFragmentListener {
        void userHasValidatedCgu();
    }

    private CguFragmentListener customListener;

    private String getCguUrl() {
        return ApplicationData.getWebsiteBaseUrl() + CGU_RELATIVE_URL;
    }

    /**
     * Must run before onCreateView to take effect; nothing resets the flag, so it stays on for the
     * fragment's lifetime.
     */
    public void activateValidationMode() {
        this.isValidationMode = true;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_cgu_layout;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getFragmentLayout; when it returns null, all wiring is skipped
        // but the screen is still tagged.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {

            toolbar = view.findViewById(R.id.cgu_toolbar);
            toolbar.setListener(this);
            if (isValidationMode) {
                toolbar.setLabelText(R.string.account_validate_cgu);
            } else {
                toolbar.setLabelText(R.string.account_action_cgu);
            }

            cguWebView = view.findViewById(R.id.cgu_web_view);
            cguWebView.getSettings().setJavaScriptEnabled(true);
            // The callbacks use the fragment fields rather than their view parameter, and the null
            // checks cover events that arrive after onDestroyView cleared the fields, or before
            // loadingView is assigned further down, after loadUrl.
            cguWebView.setWebViewClient(new WebViewClient() {

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (cguWebView != null && loadingView != null) {
                        cguWebView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (cguWebView != null && loadingView != null) {
                        cguWebView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The Didomi helper rewrites the URL before it is loaded, so the WebView never loads
            // getCguUrl unchanged.
            String cguWebPath = DidomiHelper.INSTANCE.addDisableNoticeParam(getCguUrl());
            cguWebView.loadUrl(cguWebPath);

            validateTextView = view.findViewById(R.id.cgu_action_validate);
            // Both the custom listener and the base listener must be set; if either is missing,
            // the click does nothing at all.
            validateTextView.setOnClickListener(v -> {
                if (customListener != null &&
                        this.listener != null) {
                    // Exit (the host may destroy this view at once, which clears customListener)
                    CguFragmentListener cguListener = customListener;
                    this.listener.userHasClickedOnBackButton();
                    // Process result
                    cguListener.userHasValidatedCgu();
                }
            });
            validationGroup = view.findViewById(R.id.cgu_validation_group);
            // Outside validation mode the validate action is hidden, leaving a read-only page.
            if (!isValidationMode) {
                validationGroup.setVisibility(View.GONE);
            }
            loadingView = view.findViewById(R.id.cgu_loading_view);
        }
        // Fires on every view creation, including recreations and a null inflated view.
        AnalyticsHelper.INSTANCE.tagCguScreen();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Click and toolbar listeners are detached before the fields are nulled, so the views do
        // not keep this fragment reachable.
        toolbar.setListener(null);
        validateTextView.setOnClickListener(null);
        toolbar = null;
        cguWebView = null;
        validateTextView = null;
        validationGroup = null;
        loadingView = null;
        customListener = null;
    }

    public void setListener(CguFragmentListener listener) {
        this.customListener = listener;
    }

    public void userHasClickedOnRightButton() {
        // Do nothing
    }

    public void userHasClickedOnToolbar() {
        // Do nothing
    }

    /**
     * The same base-listener call the validate action makes before it reports the validation.
     */
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }
}
