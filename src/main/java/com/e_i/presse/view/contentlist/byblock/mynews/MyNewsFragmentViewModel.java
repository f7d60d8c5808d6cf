/*
 * Supplies the paged list for the followed-keyword screen, built from the user's custom page
 * layout, and decides whether onboarding is needed. A mediator observes the repository's custom
 * page. Each emission caches the layout, posts whether it is null or empty, and for a non-empty
 * layout starts a keyword update and forces a refresh. The keyword update runs at most once per
 * seven days, observed through the same mediator until its final result. Both the lambda given to
 * the base class and createDataSource build a MyNewsLayoutDataSource.Factory from the current
 * custom page value and an ads decision. The nested Factory builds this view model from
 * repositories held by the application.
 */
package com.e_i.presse.view.contentlist.byblock.mynews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.e_i.presse.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.SkinRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.datasource.MyNewsLayoutDataSource;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedContentListByBlockViewModelBase;

import java.util.Date;

class MyNewsFragmentViewModel extends PagedContentListByBlockViewModelBase {

    /**
     * Caching duration for the newsFeed list, in minutes
     */
    private static final int CACHE_IN_MINUTES = 15;
    /**
     * Minimum number of days between two keyword updates, checked in updateUserCustomPage.
     */
    private static final int USER_CUSTOM_PAGE_UPDATE_DATE_IN_DAYS = 7;
    /**
     * Read once at construction; a missing global configuration counts as enabled.
     */
    private final boolean isAdPartnerEnabledInConf;
    private final boolean isGAMSDKEnabledInConf;
    /**
     * Last layout emitted by the repository, which the fragment reads for delete, move and screen
     * tagging; null until the first emission.
     */
    private ScreenLayout selectedLayout;
    private final SkinRepository eventRepository;
    private final LiveData<ScreenLayout> selectedContentBlock;
    /**
     * Emits true when the layout is null or has no blocks. It also hosts the keyword-update
     * source, which follows the mediator's active state, so that source is observed only while the
     * mediator has active observers.
     */
    private final MediatorLiveData<Boolean> shouldDisplayOnBoarding;
    private LiveData<Integer> readLaterContentNumberLiveData;
    private UserCapabilitiesHelper userCapabilitiesHelper;
    private AppExecutors appExecutors;

    public MyNewsFragmentViewModel(
            final ContentRepository contentRepository,
            final ScreenLayoutRepository screenLayoutRepository,
            final GlobalConfigurationRepository globalConfigurationRepository,
            final SkinRepository eventRepository,
            AppExecutors appExecutors,
            ReadLaterHelper readLaterHelper,
            UserCapabilitiesHelper userCapabilitiesHelper
    ) {
        // The lambda ignores its argument and reads the global configuration at call time, not the
        // cached flags. Ads require all of: user capability, the native GAM switch on (or no
        // configuration), and a non-null authorisation that allows Google ads.
        super(
                contentRepository,
                screenLayoutRepository,
                unused -> {
                    boolean shouldDisplayAds = (userCapabilitiesHelper.shouldAdsBeDisplayed()) &&
                            (globalConfigurationRepository.getValue() == null
                                    || globalConfigurationRepository.getValue().getNativeGamAdsSwitchOn()) &&
                            SessionData.INSTANCE.getUserAuthorisation() != null &&
                            SessionData.INSTANCE.getUserAuthorisation().isGoogleAdsAuthorised();

                    return new MyNewsLayoutDataSource.Factory(
                            screenLayoutRepository.getUserCustomPageValue(),
                            contentRepository,
                            eventRepository,
                            SessionData.INSTANCE.getAdSpacing(),
                            SessionData.INSTANCE.isUserAuthenticated(),
                            false, true,
                            shouldDisplayAds, appExecutors);
                },
                appExecutors,
                readLaterHelper);
        this.eventRepository = eventRepository;
        isAdPartnerEnabledInConf = globalConfigurationRepository.getValue() == null
                || globalConfigurationRepository.getValue().getPartnerAdsSwitchOn();
        isGAMSDKEnabledInConf = (globalConfigurationRepository.getValue() == null
                || globalConfigurationRepository.getValue().getNativeGamAdsSwitchOn());
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.appExecutors = appExecutors;
        selectedContentBlock = screenLayoutRepository.getUserCustomPage();
        shouldDisplayOnBoarding = new MediatorLiveData();
        // Each emission replaces selectedLayout before posting, so the fragment's handlers see the
        // layout that matches the posted flag.
        shouldDisplayOnBoarding.addSource(selectedContentBlock, (@Nullable ScreenLayout screenLayout) -> {
            boolean shouldDisplay = ((screenLayout == null) || (screenLayout.getBlocks().isEmpty()));
            selectedLayout = screenLayout;
            // postValue delivers asynchronously on the main thread, so observers receive the flag
            // after this callback returns.
            shouldDisplayOnBoarding.postValue(shouldDisplay);
            if (!shouldDisplay) {
                // Only a non-empty layout starts the periodic keyword update and forces a reload
                // of the paged list.
                updateUserCustomPage();
                refresh(true);
            }
        });
        readLaterContentNumberLiveData = readLaterHelper.getNumberOfReadLater();
    }

    /**
     * Both null returns true, one null returns false; otherwise blocks are compared in order with
     * equals, so [A, B] against [B, A] returns false.
     */
    private boolean isSameLayout(ScreenLayout oldLayout, ScreenLayout newLayout) {
        boolean sameLayout = true;
        if ((oldLayout == null) || (newLayout == null)) {
            sameLayout = (oldLayout == newLayout);
        } else {
            if (oldLayout.getBlocks().size() != newLayout.getBlocks().size()) {
                sameLayout = false;
            } else {
                for (int i = 0; i < oldLayout.getBlocks().size(); i++) {
                    if (!oldLayout.getBlocks().get(i).equals(newLayout.getBlocks().get(i))) {
                        sameLayout = false;
                        break;
                    }
                }
            }
        }
        return sameLayout;
    }

    private void updateUserCustomPage() {
        Date lastUpdateDate = screenLayoutRepository.getUserCustomPageUpdateDateValue();
        // Due when no update date is stored or now is after the last date plus seven days; for
        // example, an update at noon on day 1 is due again after noon on day 8.
        if ((lastUpdateDate == null) || (new Date().after(DateExtensionKt._addDays(lastUpdateDate, USER_CUSTOM_PAGE_UPDATE_DATE_IN_DAYS)))) {
            LiveData<ResourceBase<ScreenLayout>> updatedUserCustomPage;
            final ScreenLayoutRepository screenLayoutRepository = this.screenLayoutRepository;
            updatedUserCustomPage = screenLayoutRepository.updateUserCustomPageKeywords(screenLayoutRepository.getUserCustomPageValue());
            shouldDisplayOnBoarding.addSource(updatedUserCustomPage, new Observer<ResourceBase<ScreenLayout>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<ScreenLayout> screenLayoutResourceBase) {
                    // Non-final resources are ignored. On the final one the source is removed, so
                    // each update is handled once. On failure no date is stored, so the next
                    // non-empty emission tries again.
                    if (screenLayoutResourceBase != null && screenLayoutResourceBase.isFinal()) {
                        shouldDisplayOnBoarding.removeSource(updatedUserCustomPage);
                        if (screenLayoutResourceBase.isSuccess()) {
                            ScreenLayout updatedUserCustomPage = screenLayoutResourceBase.getData();
                            if (updatedUserCustomPage != null) {
                                // The new date is stored before the layout is written, so any
                                // observer of the written layout sees the update as no longer due.
                                screenLayoutRepository.setUserCustomPageUpdateDate(new Date());
                                screenLayoutRepository.setUserCustomPage(updatedUserCustomPage, false);
                            }
                        }
                    }

                }
            });

        }
    }

    @Override
    public ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> createDataSource() {
        // Unlike the constructor lambda, this uses the GAM flag cached at construction.
        boolean shouldDisplayAds = (userCapabilitiesHelper.shouldAdsBeDisplayed()) && isGAMSDKEnabledInConf &&
                SessionData.INSTANCE.getUserAuthorisation() != null &&
                SessionData.INSTANCE.getUserAuthorisation().isGoogleAdsAuthorised();
        return new MyNewsLayoutDataSource.Factory(
                screenLayoutRepository.getUserCustomPageValue(),
                contentRepository,
                eventRepository,
                SessionData.INSTANCE.getAdSpacing(),
                SessionData.INSTANCE.isUserAuthenticated(),
                false, true,
                shouldDisplayAds, appExecutors);
    }

    @Override
    public Integer getCacheDuration() {
        // The paged list cache lasts 15 minutes.
        return CACHE_IN_MINUTES;
    }

    @Override
    public int getPageSize() {
        return ApplicationData.getNumberOfContentsPerPage();
    }

    @Nullable
    @Override
    public String getPageUrl() {
        return "/mes-actus";
    }

    public LiveData<Integer> getReadLaterContentNumberLiveData() {
        return readLaterContentNumberLiveData;
    }

    @Override
    public String getScreenUrl() {
        return "/mes-actus";
    }

    public ScreenLayout getSelectedLayout() {
        return selectedLayout;
    }

    @Override
    public void onCleared() {
        // Detaches the custom-page source added in the constructor before base cleanup.
        shouldDisplayOnBoarding.removeSource(selectedContentBlock);
        super.onCleared();
    }

    public void setSelectedScreenLayout(ScreenLayout screenLayout) {
        // Only writes through the repository; selectedLayout changes only when the repository
        // emits through getUserCustomPage.
        screenLayoutRepository.setUserCustomPage(screenLayout);
    }

    public LiveData<Boolean> shouldDisplayOnBoarding() {
        return shouldDisplayOnBoarding;
    }

    @Override
    public void tagContentOpening(ContentLight content) {
        if (content != null) {
            // A null content is ignored; otherwise the opening is tagged with its URL and a null
            // first argument.
            AnalyticsHelper.ContentList.INSTANCE.tagContentOpening(null, content.getUrl(), false, true);
        }

    }

    @Override
    public void tagScreenViewInternal() {
        // The screen is tagged only once a layout with a block list is known, reporting the number
        // of blocks.
        if(selectedLayout != null && selectedLayout.getBlocks() != null){
            AnalyticsHelper.INSTANCE.tagMyNewsScreen(getPianoAnalyticProperties(),
                    getDimensions(),
                    selectedLayout.getBlocks().size());
        }

    }

    /**
     * Adds the global configuration and skin repositories, taken from the application, to the
     * repositories and helpers the base factory provides.
     */
    public static class Factory extends PagedContentListByBlockViewModelBase.Factory {
        private final SkinRepository eventRepository;
        private final GlobalConfigurationRepository globalConfigurationRepository;

        public Factory(@NonNull BaseApplication application) {
            super(application);
            globalConfigurationRepository = application.getGlobalConfigurationRepository();
            eventRepository = application.getSkinRepository();

        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Builds a MyNewsFragmentViewModel whatever modelClass asks for, relying on an
            // unchecked cast.
            return (T) new MyNewsFragmentViewModel(
                    contentRepository,
                    screenLayoutRepository,
                    globalConfigurationRepository,
                    eventRepository,
                    appExecutors,
                    readLaterHelper,
                    userCapabilitiesHelper
            );
        }


    }
}
