/*
 * Shows a rich article in the web view inherited from the web-content base fragment and connects
 * the page to a consent module. When the view is created, it turns on DOM storage, wide viewport
 * and overview mode, and registers a JavaScript bridge that forwards the user's consent choices to
 * the view model. In the other direction, consent script coming from the view model is passed to
 * executeJsFunction once the activity exists. The hasHandledLink override turns custom link
 * authorities into calls on the host Listener for galleries, embedded HTML components and privacy
 * settings.
 */
package com.e_i.presse.view.detailcontent.webviews;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeHtmlComponent;
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeImagesComponent;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.view.detailcontent.ContentDetailFragmentListener;
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.ConsentModuleWebInterface;

import java.util.List;

public class RichContentDetailFragment extends WebContentDetailFragment<RichContentDetailFragment.Listener,RichContentDetailFragmentViewModel> implements ConsentModuleWebInterface.Listener {

    /**
     * Compared with equals, so only this exact authority opens the privacy settings.
     */
    private static final String SHOW_NOTICE_KEY = "showNotice";

    /**
     * The two link keys below are matched with contains, so any authority that includes this text
     * triggers the action.
     */
    private static final String MAIN_IMAGE_LINK_KEY = "mainImage";
    private static final String COMPONENT_LINK_KEY = "component";

    /*********Cycle de vie Fragment********/
    @Override
    public RichContentDetailFragmentViewModel createViewModel() {
        // The factory gives the view model the content, the list, the available width, the user
        // path and the tablet flag. ViewModelProvider reuses an existing instance for this
        // fragment, so these values only matter the first time the view model is created.
        RichContentDetailFragmentViewModel.Factory factory = new RichContentDetailFragmentViewModel.Factory(BaseApplication.getApplication(), content, contentList, getAvailableWidth(), getUserPath(),deviceIsTablet());
        return (new ViewModelProvider(this, factory)).get(RichContentDetailFragmentViewModel.class);
    }

    @Override
    public boolean shouldIncrementViewCount() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container, savedInstanceState);
        // The settings and the bridge are applied only when the parent has created a web view.
        if ( webView
                != null ){
            webView.getSettings( ).setDomStorageEnabled(true) ;
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Page scripts reach the bridge under the name ConsentModuleWebInterface, and its
            // callbacks arrive in this fragment as ConsentModuleWebInterface.Listener.
            webView.addJavascriptInterface(new ConsentModuleWebInterface(this), "ConsentModuleWebInterface");
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.getViewLifecycleOwner( ) != null) {
            // Tied to the view lifecycle so the observer is removed with the view. Values that
            // StringUtils.isEmpty rejects are not executed.
            viewModel.getConsentJavaScriptLivaData( ).observe(this.getViewLifecycleOwner(), consentJavaScript -> {
                if (!StringUtils.isEmpty(consentJavaScript)) {
                    executeJsFunction(consentJavaScript);
                }
            });
        }

    }

    /************Gestion des clics*************/
    @Override
    public boolean hasHandledLink(final Uri uri) {

        // Handling needs a view model with content and a link with a non-empty authority.
        // Otherwise false is returned and the link is left unhandled.
        if (viewModel != null && viewModel.getContent() != null && uri != null && !StringUtils.isEmpty(uri.getAuthority())) {

            if (uri.getAuthority().contains(MAIN_IMAGE_LINK_KEY)) {
                listener.userHasClickedOnGallery(viewModel.getContent(),viewModel.getContent().getImages());
                return true;
            }

            if (uri.getAuthority().contains(COMPONENT_LINK_KEY)) {
                String componentPath = uri.getPath();
                // The path holds the component index after a slash. For example, path "/3" gives
                // index 3. A path shorter than two characters has no index, but the link is still
                // reported as handled.
                if (componentPath == null || componentPath.length() < 2) {
                    return true;
                }
                int componentIndex;
                try {
                    // substring(1) drops the leading slash. A non-numeric index also ends here
                    // with true.
                    componentIndex = Integer.parseInt(componentPath.substring(1));
                } catch (NumberFormatException e) {
                    return true;
                }

                BaseComponent component = null;
                if (((RichContent) viewModel.getContent( )).getComponents() != null) {
                    component = ((RichContent) viewModel.getContent()).getComponents().get(componentIndex);
                }
                if (component != null) {
                    // An image component opens a gallery of its own images with the article as
                    // context. An HTML component passes its source. Any other type does nothing,
                    // but the link is still consumed.
                    if (component instanceof NativeImagesComponent) {
                        listener.userHasClickedOnGallery(viewModel.getContent(), ((NativeImagesComponent) component).getImages());
                    } else if (component instanceof NativeHtmlComponent) {
                        listener.userHasClickedOnFreeHtmlComponent(((NativeHtmlComponent) component).getSource());
                    }
                }

                return true;
            }

            if (uri.getAuthority().equals(SHOW_NOTICE_KEY)) {
                //Ouverture de la boîte de dialogue de consentement des cookies
                listener.userHasClickedOnConfidentialitySettings();
                return true;
            }
        }

        return false;
    }

    /******** Listener Didomi ********/

    @Override
    public void userHasClickedOnAuthorizeAll() {
        // These bridge callbacks are ignored while the view model is not set.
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

    /**
     * The host implements these; hasHandledLink calls them on the listener field.
     */
    public interface Listener extends ContentDetailFragmentListener {
        void userHasClickedOnGallery(ContentBase content, List<Image> images);
        void userHasClickedOnFreeHtmlComponent(String htmlCode);
        void userHasClickedOnConfidentialitySettings();
    }
}
