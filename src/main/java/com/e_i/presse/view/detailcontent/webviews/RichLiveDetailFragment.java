/*
 * Shows a rich live in the base fragment's WebView, adding DOM storage and a consent bridge whose
 * calls feed the view model. Links whose authority names the main image or the notice go to the
 * Listener, and others fall back to the base's handling. The view model's consent script runs in
 * the page when it changes. Each return from a pause asks the view model to reload the live, and
 * the result reaches the refresh listener.
 */
package com.e_i.presse.view.detailcontent.webviews;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.ConsentModuleWebInterface;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Rich live page: the instants and the summary of a live in a WebView. Coming back to the page
 * reloads the live (grdc/detail) and hands the new content to the {@link RefreshListener}. Consent
 * is handled as on the rich content page.
 */
public class RichLiveDetailFragment extends WebContentDetailFragment<RichLiveDetailFragment.Listener, RichLiveDetailFragmentViewModel>
        implements ConsentModuleWebInterface.Listener {

    private static final String SHOW_NOTICE_KEY = "showNotice";
    private static final String MAIN_IMAGE_LINK_KEY = "mainImage";

    /**
     * Weak and null until setRefreshListener; updates arriving while it is missing or collected
     * are dropped.
     */
    private WeakReference<RefreshListener> refreshListener;
    /**
     * Keeps the first onResume after creation from reloading a live that was just loaded.
     */
    private boolean hasBeenPaused = false;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = new WeakReference<>(refreshListener);
    }

    @Override
    public RichLiveDetailFragmentViewModel createViewModel() {
        // getAvailableWidth turns the screen width into dp; for example, 1080 px at density 2.625
        // gives 411.
        RichLiveDetailFragmentViewModel.Factory factory = new RichLiveDetailFragmentViewModel.Factory(BaseApplication.getApplication(),
                content, contentList, getAvailableWidth(), getUserPath(), deviceIsTablet());
        return new ViewModelProvider(this, factory).get(RichLiveDetailFragmentViewModel.class);
    }

    @Override
    public boolean shouldIncrementViewCount() {
        // True, so the base counts a view each time the page is made visible.
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base has set up the WebView and enabled JavaScript; this adds DOM storage and
        // registers the consent bridge under its TAG, so the page's script can reach the authorize
        // callbacks below.
        if (webView != null) {
            webView.getSettings().setDomStorageEnabled(true);
            webView.addJavascriptInterface(new ConsentModuleWebInterface(this), ConsentModuleWebInterface.TAG);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // super must run first, because the base creates viewModel there and the observers below
        // need it.
        super.onActivityCreated(savedInstanceState);
        viewModel.getConsentJavaScriptLivaData().observe(getViewLifecycleOwner(), consentJavaScript -> {
            // A null or empty script is skipped; executeJsFunction also does nothing once the
            // WebView is gone.
            if (!StringUtils.isEmpty(consentJavaScript)) {
                executeJsFunction(consentJavaScript);
            }
        });
        viewModel.getContentLiveData().observe(getViewLifecycleOwner(), updatedContent -> {
            if (updatedContent != null && refreshListener != null && refreshListener.get() != null) {
                refreshListener.get().contentHasBeenUpdate(updatedContent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        hasBeenPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasBeenPaused && viewModel != null) {
            // Cleared before the reload, so that a later resume without a pause does not reload
            // again.
            hasBeenPaused = false;
            viewModel.updateContent();
        }
    }

    @Override
    public boolean hasHandledLink(Uri uri) {
        if (listener != null && viewModel != null && viewModel.getContent() != null && uri != null && !StringUtils.isEmpty(uri.getAuthority())) {
            if (uri.getAuthority().contains(MAIN_IMAGE_LINK_KEY)) {
                listener.userHasClickedOnGallery(viewModel.getContent(), viewModel.getContent().getImages());
                return true;
            }
            if (uri.getAuthority().equals(SHOW_NOTICE_KEY)) {
                listener.userHasClickedOnConfidentialitySettings();
                return true;
            }
        }
        // False lets the base check for the comments link and then pass the URL to the host.
        return false;
    }

    @Override
    public void userHasClickedOnAuthorizeAll() {
        if (viewModel != null) {
            viewModel.giveConsentToAll();
        }
    }

    @Override
    public void userHasClickedOnAuthorizeExternalContent(List<String> purposeIds, List<String> vendorIds) {
        if (viewModel != null) {
            viewModel.giveConsentTo(purposeIds, vendorIds);
        }
    }

    public interface Listener extends ContentDetailFragmentListener {
        void userHasClickedOnGallery(ContentBase content, List<Image> images);

        void userHasClickedOnConfidentialitySettings();
    }

    public interface RefreshListener {
        void contentHasBeenUpdate(@NonNull ContentBase contentBase);
    }
}
