/*
 * Collects four repository loads into htmlLiveData and builds the page once all of them have
 * reached a final resource and a content is set. Each repository source is detached after its
 * first final resource. Only the template list and the global configuration are kept; the ad
 * configuration and the skins only set a flag. buildHtmlIfReady runs after every arrival, so the
 * order of arrival does not matter. Once htmlSource exists it never builds again: rebuilds come
 * only from refreshHtmlIfZoomChanged and setInDarkMode, which call buildHtml directly and relay
 * the subclass's new HTML LiveData in place of the old one.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.Skin;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.repository.ResourceBase;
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

/**
 * Base view model of the web detail pages. It waits for the templates (grdc/layouts), the global
 * configuration, the ad configuration and the skins, then asks the subclass for the page HTML. The
 * global configuration handed to the subclass is never null: when it cannot be loaded, every
 * switch counts as off.
 */
public abstract class WebContentDetailFragmentViewModel extends ViewModel {

    protected final ContentRepository contentRepository;
    protected final TemplateRepository templateRepository;
    protected final ZoomRepository zoomRepository;
    protected final UserRepository userRepository;
    protected final GlobalConfigurationRepository globalConfigurationRepository;
    protected final SkinRepository skinRepository;
    protected final WebMenuRepository webMenuRepository;
    protected final AdConfigurationRepository adConfigurationRepository;
    protected final TemplateHelper templateHelper;
    protected final ContentBase content;
    protected final List<ContentLight> contentList;
    protected final ReadLaterHelper readLaterHelper;
    protected final UserCapabilitiesHelper userCapabilitiesHelper;
    protected final SuggestionHelper suggestionHelper;
    protected final UserPath userPath;
    protected final boolean isTablet;
    /**
     * Written in this class only by setInDarkMode; being protected, the subclass can read it while
     * it builds the HTML.
     */
    protected boolean isInDarkMode;

    /**
     * Fed first by the four repository sources and, once the page is built, by the subclass's HTML
     * source; only that last source ever sets its value.
     */
    private final MediatorLiveData<String> htmlLiveData = new MediatorLiveData<>();
    private final MediatorLiveData<Boolean> userConnectedLiveData = new MediatorLiveData<>();

    private TemplateList templateList;
    /**
     * Stays null when the final configuration resource has no data; globalConfigurationLoaded
     * tells that case apart from a configuration that has not arrived yet.
     */
    private GlobalConfiguration globalConfiguration;
    private boolean globalConfigurationLoaded = false;
    /**
     * The ad configuration and skin values are not kept here; only their arrival counts toward the
     * build.
     */
    private boolean adConfigurationLoaded = false;
    private boolean skinsLoaded = false;
    /**
     * The subclass's HTML source of the last build. Non-null means the page was built at least
     * once, which makes buildHtmlIfReady return at once.
     */
    private LiveData<String> htmlSource;
    /**
     * Zoom value read at the last build, which refreshHtmlIfZoomChanged compares with the current
     * one.
     */
    private float zoomOfHtml;
    private boolean viewCountIncremented = false;

    public WebContentDetailFragmentViewModel(@NonNull ContentRepository contentRepository, @NonNull TemplateRepository templateRepository,
                                             @NonNull ZoomRepository zoomRepository, @NonNull UserRepository userRepository,
                                             @NonNull GlobalConfigurationRepository globalConfigurationRepository,
                                             @NonNull SkinRepository skinRepository, @NonNull WebMenuRepository webMenuRepository,
                                             @NonNull AdConfigurationRepository adConfigurationRepository,
                                             @NonNull TemplateHelper templateHelper,
                                             ContentBase content, List<ContentLight> contentList,
                                             ReadLaterHelper readLaterHelper, UserCapabilitiesHelper userCapabilitiesHelper,
                                             SuggestionHelper suggestionHelper, UserPath userPath, boolean isTablet) {
        this.contentRepository = contentRepository;
        this.templateRepository = templateRepository;
        this.zoomRepository = zoomRepository;
        this.userRepository = userRepository;
        this.globalConfigurationRepository = globalConfigurationRepository;
        this.skinRepository = skinRepository;
        this.webMenuRepository = webMenuRepository;
        this.adConfigurationRepository = adConfigurationRepository;
        this.templateHelper = templateHelper;
        this.content = content;
        this.contentList = contentList;
        this.readLaterHelper = readLaterHelper;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.suggestionHelper = suggestionHelper;
        this.userPath = userPath;
        this.isTablet = isTablet;

        // The lambda removes the same LiveData it was added with, so the source is held in a final
        // local. Non-final resources are skipped; after the first final one, later emissions of
        // the repository neither replace templateList nor trigger a build.
        final LiveData<ResourceBase<TemplateList>> templates = templateRepository.getLiveData();
        htmlLiveData.addSource(templates, resource -> {
            if (resource != null && resource.isFinal()) {
                htmlLiveData.removeSource(templates);
                templateList = resource.getData();
                buildHtmlIfReady();
            }
        });
        final LiveData<ResourceBase<GlobalConfiguration>> configuration = globalConfigurationRepository.getLiveData();
        htmlLiveData.addSource(configuration, resource -> {
            if (resource != null && resource.isFinal()) {
                htmlLiveData.removeSource(configuration);
                // After a failed load the data can be null; the flag is still set, so the page
                // builds with the all-off configuration made in buildHtml.
                globalConfiguration = resource.getData();
                globalConfigurationLoaded = true;
                buildHtmlIfReady();
            }
        });
        final LiveData<ResourceBase<String>> adConfiguration = adConfigurationRepository.getLiveData();
        htmlLiveData.addSource(adConfiguration, resource -> {
            if (resource != null && resource.isFinal()) {
                htmlLiveData.removeSource(adConfiguration);
                // getAdConfigurationValue reads the repository's current value when asked, so
                // nothing is stored here.
                adConfigurationLoaded = true;
                buildHtmlIfReady();
            }
        });
        final LiveData<ResourceBase<List<? extends Skin>>> skins = skinRepository.getLiveData();
        htmlLiveData.addSource(skins, resource -> {
            if (resource != null && resource.isFinal()) {
                htmlLiveData.removeSource(skins);
                skinsLoaded = true;
                buildHtmlIfReady();
            }
        });

        // Stays attached for the view model's whole life: each emission of the current user
        // becomes true when a user is present and false when it is null.
        userConnectedLiveData.addSource(userRepository.getCurrentUser(), user -> userConnectedLiveData.setValue(user != null));
    }

    /**
     * Each repository callback ends here, and only the last of them gets past the guard. Example:
     * skins arrive first and return; templates, then the configuration, then the ad configuration
     * arrive, and only the ad callback builds. A null content never builds.
     */
    private void buildHtmlIfReady() {
        if (htmlSource != null || templateList == null || content == null
                || !globalConfigurationLoaded || !adConfigurationLoaded || !skinsLoaded) {
            return;
        }
        buildHtml();
    }

    private void buildHtml() {
        if (htmlSource != null) {
            // The previous subclass source is detached first, so an earlier build can no longer
            // overwrite the new HTML.
            htmlLiveData.removeSource(htmlSource);
        }
        final GlobalConfiguration configuration = globalConfiguration != null ? globalConfiguration
                : new GlobalConfiguration(false, false, false, false, false, false, null, null, null, null, null, null);
        // The zoom is read before the subclass is asked, so zoomOfHtml matches the value that the
        // new page was built with.
        zoomOfHtml = zoomRepository.getZoomValue();
        htmlSource = getHtmlFromTemplateList(templateList, configuration);
        // Every value of the subclass source is relayed as it comes, null included.
        htmlLiveData.addSource(htmlSource, htmlLiveData::setValue);
    }

    /**
     * The page HTML, rebuilt when the zoom level changed (see {@link #refreshHtmlIfZoomChanged()}).
     */
    public LiveData<String> getHtml() {
        return htmlLiveData;
    }

    /**
     * Before the first build nothing happens, since the first build reads the zoom itself. The
     * float comparison is exact: a page built at 1.0 with the zoom now at 1.2 is rebuilt; with the
     * zoom still at 1.0 it is not.
     */
    public void refreshHtmlIfZoomChanged() {
        if (htmlSource != null && zoomRepository.getZoomValue() != zoomOfHtml) {
            buildHtml();
        }
    }

    /**
     * The theme shown, set by the page: a page built in the other theme (its view model outlives the activity
     * that a theme change recreates) is built again.
     */
    public void setInDarkMode(boolean isInDarkMode) {
        // Before the first build the value is only stored; afterwards a call with the theme
        // already set does nothing.
        final boolean changed = this.isInDarkMode != isInDarkMode;
        this.isInDarkMode = isInDarkMode;
        if (changed && htmlSource != null) {
            buildHtml();
        }
    }

    public ContentBase getContent() {
        return content;
    }

    /**
     * The ad configuration JSON of the backend, empty while none is loaded.
     */
    public String getAdConfigurationValue() {
        // An empty string stands in for a value the repository does not have yet.
        final String value = adConfigurationRepository.getValue();
        return value != null ? value : "";
    }

    public LiveData<Boolean> isUserConnectedLiveData() {
        return userConnectedLiveData;
    }

    /**
     * GAM ads over the page: the user may see ads, the content allows them, the web-view GAM switch
     * is on (or no configuration is loaded) and Google ads are consented to.
     */
    public boolean shouldDisplayGamAds() {
        // The configuration is the repository's current value, so a missing one counts as switched
        // on here even though the page itself was built with every switch off.
        final GlobalConfiguration configuration = globalConfigurationRepository.getValue();
        // A missing user authorisation counts as no consent, and the result is false.
        return content != null && content.getShouldAdsBeDisplayed()
                && userCapabilitiesHelper.shouldAdsBeDisplayed()
                && (configuration == null || configuration.getWebViewGamAdsSwitchOn())
                && SessionData.INSTANCE.getUserAuthorisation() != null
                && SessionData.INSTANCE.getUserAuthorisation().isGoogleAdsAuthorised();
    }

    /**
     * Counts one view of the content on the backend, once per view model.
     */
    public void incrementViewCount() {
        // The flag is set only for a content with an encoded key, so a content without one is
        // never counted and each later call checks again.
        if (!viewCountIncremented && content != null && content.getEncodedGsocKey() != null) {
            viewCountIncremented = true;
            contentRepository.incrementViewCountOfContent(content.getEncodedGsocKey());
        }
    }

    /**
     * Called for the first build and again for each zoom or theme rebuild, always with a non-null
     * template list and configuration; the returned LiveData feeds htmlLiveData until the next
     * build.
     */
    public abstract LiveData<String> getHtmlFromTemplateList(TemplateList templateList, GlobalConfiguration globalConfiguration);
}
