/*
 * Supplies the rich-article detail screen with its HTML and relays the user's consent actions. It
 * extends the web-content view model with a page width. Its getHtmlFromTemplateList override asks
 * the template helper to build the article HTML from the template together with the skin, zoom,
 * subscriber status, ad configuration, device type, dark mode and an ad flag. Consent actions and
 * the consent script stream go straight to the shared consent helper singleton. The nested Factory
 * collects repositories and helpers from the application object and hands them, with the
 * per-screen values, to the private constructor.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.AdConfigurationRepository;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.SkinRepository;
import com.e_i.presse.repository.TemplateRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.WebMenuRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.List;

class RichContentDetailFragmentViewModel extends WebContentDetailFragmentViewModel {

    /**
     * The available width given by the fragment, passed unchanged to the template helper when the
     * HTML is built. It is the only state this subclass adds.
     */
    private int width;

    /**
     * Private, so instances come only from Factory. Every argument except width goes to the
     * parent.
     */
    private RichContentDetailFragmentViewModel(@NonNull ContentRepository contentRepository, TemplateRepository templateRepository, ZoomRepository zoomRepository, UserRepository userRepository, GlobalConfigurationRepository globalConfigurationRepository, SkinRepository skinRepository, WebMenuRepository webMenuRepository, AdConfigurationRepository adConfigurationRepository, TemplateHelper templateHelper, ContentBase content, List<ContentLight> contentList, int width, ReadLaterHelper readLaterHelper, UserCapabilitiesHelper userCapabilitiesHelper, SuggestionHelper suggestionHelper, UserPath userPath, boolean isTablet) {
        super(contentRepository, templateRepository, zoomRepository, userRepository, globalConfigurationRepository, skinRepository, webMenuRepository, adConfigurationRepository, templateHelper, content, contentList, readLaterHelper, userCapabilitiesHelper, suggestionHelper, userPath, isTablet);
        this.width = width;
    }

    /******** Didomi ********/

    public LiveData<String> getConsentJavaScriptLivaData() {
        // Returns the helper's LiveData with no transformation, so the helper alone decides when a
        // script reaches the fragment.
        return DidomiHelper.INSTANCE.getConsentJavaScriptLiveData();
    }

    /********Implémentation du parent********/
    @Override
    public LiveData<String> getHtmlFromTemplateList(TemplateList template, GlobalConfiguration globalConfiguration) {
        // Ads are shown only when all three conditions hold: the partner-ads switch is on or no
        // global configuration is loaded yet, shouldAdsBeDisplayed is true, and the ad partner is
        // ready. For example, a null configuration with ads allowed and the partner ready gives
        // true. A partner that is not ready gives false whatever the rest.
        boolean showAdvertisements = (globalConfigurationRepository.getValue() == null || globalConfigurationRepository.getValue().getPartnerAdsSwitchOn()) && userCapabilitiesHelper.shouldAdsBeDisplayed() && AdPartnerHelper.INSTANCE.isReady();
        // A skin is looked up only when the content has a non-empty skin key; otherwise null is
        // passed. The content must be a RichContent for the cast to succeed.
        return templateHelper.getRichContentHtml(template, (RichContent) content, !StringUtils.isEmpty(content.getSkinKey())? skinRepository.getSkinValueByKey(content.getSkinKey()):null, width, zoomRepository.getZoomValue(),userCapabilitiesHelper.handleAsSubscriber(), getAdConfigurationValue(),isTablet,showAdvertisements,isInDarkMode);
    }

    /******** Didomi ********/
    public void giveConsentTo(List<String> purposeIds, List<String> vendorIds) {
        // Passes the purpose and vendor ids chosen in the page to the consent helper unchanged.
        DidomiHelper.INSTANCE.authorize(purposeIds,vendorIds);
    }

    public void giveConsentToAll() {
        DidomiHelper.INSTANCE.authorizeAll();
    }

    /**
     * Each repository and helper is read once from the application when the factory is
     * constructed, then shared by the view model it creates.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final ContentRepository contentRepository;
        private final TemplateRepository templateRepository;
        private final ZoomRepository zoomRepository;
        private final UserRepository userRepository;
        private final GlobalConfigurationRepository globalConfigurationRepository;
        private final SkinRepository skinRepository;
        private final WebMenuRepository webMenuRepository;
        private final AdConfigurationRepository adConfigurationRepository;
        private final TemplateHelper templateHelper;
        private final ReadLaterHelper readLaterHelper;
        private final UserCapabilitiesHelper userCapabilitiesHelper;
        private final SuggestionHelper suggestionHelper;
        private final UserPath path;
        private final ContentBase content;
        private final List<ContentLight> contentList;
        private final int width;
        private final boolean isTablet;

        public Factory(@NonNull BaseApplication application, @NonNull ContentBase content, List<ContentLight> contentList, int width, UserPath userPath,boolean isTablet) {
            contentRepository = application.getContentRepository( );
            templateRepository = application.getTemplateRepository( );
            zoomRepository = application.getZoomRepository( );
            userRepository = application.getUserRepository();
            globalConfigurationRepository = application.getGlobalConfigurationRepository();
            skinRepository = application.getSkinRepository();
            webMenuRepository = application.getWebMenuRepository();
            adConfigurationRepository = application.getAdConfigurationRepository();
            templateHelper = application.getTemplateHelper();
            readLaterHelper = application.getReadLaterHelper();
            userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            suggestionHelper = application.getSuggestionHelper();
            path = userPath;
            this.content = content;
            this.contentList = contentList;
            this.width = width;
            this.isTablet = isTablet;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored and this view model is always built, so the unchecked cast to
            // T holds only when RichContentDetailFragmentViewModel is requested, as the fragment
            // does.
            return (T) new RichContentDetailFragmentViewModel(contentRepository, templateRepository, zoomRepository, userRepository, globalConfigurationRepository, skinRepository, webMenuRepository, adConfigurationRepository, templateHelper, content, contentList, width, readLaterHelper, userCapabilitiesHelper, suggestionHelper, path, isTablet);
        }
    }
}
