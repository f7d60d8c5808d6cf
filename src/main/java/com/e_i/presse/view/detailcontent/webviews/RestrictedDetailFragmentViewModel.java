/*
 * Builds the view model behind the restricted-content web page. A factory collects the
 * application's repositories and helpers plus the per-screen content, width, user path and tablet
 * flag, and the constructor passes all but the width to the shared web-content base. Besides the
 * width, it holds two flags the fragment reads and writes: whether a paywall display may still be
 * tagged, and whether the current page uses the Poool paywall. Building the HTML recomputes the
 * Poool flag and the ad decision, then fills the restricted template.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.utils.StringUtils;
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

class RestrictedDetailFragmentViewModel extends WebContentDetailFragmentViewModel {

    private int width;
    /**
     * One-shot guard for the paywall display tag. It starts true, the fragment clears it when it
     * tags, and each page view sets it again.
     */
    public boolean canTagPaywall;
    /**
     * False until the first HTML build; the fragment reads it in link handling to choose analytics
     * tags.
     */
    public boolean isPooolPaywall;

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final ContentRepository contentRepository;
        @NonNull
        private final TemplateRepository templateRepository;
        @NonNull
        private final ZoomRepository zoomRepository;
        @NonNull
        private final UserRepository userRepository;
        @NonNull
        private final GlobalConfigurationRepository globalConfigurationRepository;
        @NonNull
        private final SkinRepository skinRepository;
        @NonNull
        private final WebMenuRepository webMenuRepository;
        @NonNull
        private final AdConfigurationRepository adConfigurationRepository;
        @NonNull
        private final TemplateHelper templateHelper;
        @NonNull
        private final ReadLaterHelper readLaterHelper;
        @NonNull
        private final UserCapabilitiesHelper userCapabilitiesHelper;
        @NonNull
        private final SuggestionHelper suggestionHelper;
        @NonNull
        private final UserPath path;

        private final ContentBase content;
        private final List<ContentLight> contentList;
        private final int width;
        private final boolean isTablet;

        public Factory(@NonNull BaseApplication baseApplication, @NonNull ContentBase content, List<ContentLight> contentList, int width, UserPath userPath,
                       boolean isTablet) {
            super();
            contentRepository = baseApplication.getContentRepository();
            templateRepository = baseApplication.getTemplateRepository();
            zoomRepository = baseApplication.getZoomRepository();
            userRepository = baseApplication.getUserRepository();
            globalConfigurationRepository = baseApplication.getGlobalConfigurationRepository();
            skinRepository = baseApplication.getSkinRepository();
            webMenuRepository = baseApplication.getWebMenuRepository();
            adConfigurationRepository = baseApplication.getAdConfigurationRepository();
            templateHelper = baseApplication.getTemplateHelper();
            readLaterHelper = baseApplication.getReadLaterHelper();
            userCapabilitiesHelper = baseApplication.getUserCapabilitiesHelper();
            suggestionHelper = baseApplication.getSuggestionHelper();
            path = userPath;
            this.content = content;
            this.contentList = contentList;
            this.width = width;
            this.isTablet = isTablet;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

            // Arguments follow this class's constructor order, which puts templateHelper before
            // adConfigurationRepository and readLaterHelper before width. The requested class is
            // not inspected, so the unchecked cast holds only for
            // RestrictedDetailFragmentViewModel.
            return (T) new RestrictedDetailFragmentViewModel(contentRepository, templateRepository,
                    zoomRepository, userRepository, globalConfigurationRepository, skinRepository,
                    webMenuRepository, templateHelper, adConfigurationRepository, content, contentList, readLaterHelper, width,
                    userCapabilitiesHelper, suggestionHelper, path, isTablet);
        }
    }
    private RestrictedDetailFragmentViewModel(@NonNull ContentRepository contentRepository, @NonNull TemplateRepository templateRepository,
                                              @NonNull ZoomRepository zoomRepository, @NonNull UserRepository userRepository,
                                              @NonNull GlobalConfigurationRepository globalConfigurationRepository,
                                              @NonNull SkinRepository skinRepository, @NonNull WebMenuRepository webMenuRepository,
                                              @NonNull TemplateHelper templateHelper,
                                              @NonNull AdConfigurationRepository adConfigurationRepository,
                                              ContentBase content, List<ContentLight> contentList, @NonNull ReadLaterHelper readLaterHelper, int width,
                                              @NonNull UserCapabilitiesHelper userCapabilitiesHelper,
                                              @NonNull SuggestionHelper suggestionHelper, @NonNull UserPath path, boolean isTablet) {
        // Puts the services back into the base's expected order, with adConfigurationRepository
        // before templateHelper. Width is kept here because the base does not take it.
        super(contentRepository, templateRepository, zoomRepository, userRepository, globalConfigurationRepository,
                skinRepository, webMenuRepository, adConfigurationRepository, templateHelper, content, contentList,
                readLaterHelper, userCapabilitiesHelper, suggestionHelper, path, isTablet);

        this.width = width;
        // The first page view may tag the paywall, and no page is treated as Poool until HTML has
        // been built.
        this.canTagPaywall = true;
        this.isPooolPaywall = false;
    }


    @Override
    public LiveData<String> getHtmlFromTemplateList(TemplateList templateList, GlobalConfiguration globalConfiguration) {
        // Poool applies only to a user without the essential offer, with Poool enabled in the
        // given configuration and an authorisation that exists and allows Poool. A missing
        // authorisation gives false. globalConfiguration is dereferenced once the first check
        // passes, so it must not be null then.
        isPooolPaywall = !userCapabilitiesHelper.handleHasEssential()
                         && globalConfiguration.isPooolEnabled()
                         && SessionData.INSTANCE.getUserAuthorisation() != null
                         && SessionData.INSTANCE.getUserAuthorisation().isPooolAuthorized();

        // A configuration not yet loaded counts as partner ads switched on. Ads still need the
        // user's capability and a ready ad partner; for example, a null configuration, a capable
        // user and a ready partner give true.
        boolean shouldAdsBeDisplayed = (globalConfigurationRepository.getValue() == null || globalConfigurationRepository.getValue().getPartnerAdsSwitchOn())
                                       && userCapabilitiesHelper.shouldAdsBeDisplayed()
                                       && AdPartnerHelper.INSTANCE.isReady();

        // An empty skin key passes no skin; otherwise the skin is looked up by that key. Essential
        // and subscriber status both go to the template, along with the Poool and ad flags
        // computed just above.
        return templateHelper.getRestrictedContentHtml(templateList, content, StringUtils.isEmpty(content.getSkinKey()) ? null : skinRepository.getSkinValueByKey(content.getSkinKey()),
            zoomRepository.getZoomValue(), width, userCapabilitiesHelper.handleHasEssential(), userCapabilitiesHelper.handleAsSubscriber(),
            getAdConfigurationValue(), isTablet, isPooolPaywall, shouldAdsBeDisplayed, isInDarkMode);
    }
}
