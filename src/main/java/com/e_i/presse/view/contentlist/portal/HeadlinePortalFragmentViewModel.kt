/*
 * Supplies the headline portal list by giving the paged base class a way to build
 * HeadlinePortalDataSource factories, with the ad flags, login state, subscriber state and menu
 * read when each factory is built. The selected home is watched through pagedListLiveData: a home
 * whose portal key gives a new menu replaces the menu and forces a refresh, and every emission
 * refreshes the kiosk promo. refreshLayouts loads the home layouts once and posts a one-shot event
 * that says whether onboarding should be shown. Factory reads the repositories from the
 * application and fixes the starting menu from the home selected when the factory is made.
 */
package com.e_i.presse.view.contentlist.portal

import androidx.arch.core.util.Function
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.core.view.Event
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.kiosk.KioskPromoHelper
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.FavoriteEditionRepository
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.NewspaperRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.portal.PortalRepository
import com.e_i.presse.repository.portal.datasource.HeadlinePortalDataSource
import com.e_i.presse.repository.portal.datasource.PortalDataSourceBase
import com.e_i.presse.repository.portal.items.PortalItemBase

/**
 * menu is a var because it starts from the Factory's value and is replaced later by the
 * selected-home observer in init.
 */
class HeadlinePortalFragmentViewModel private constructor(
        private val portalRepository: PortalRepository,
        private val skinRepository: SkinRepository,
        private val globalConfigurationRepository: GlobalConfigurationRepository,
        contentRepository: ContentRepository,
        newspaperRepository: NewspaperRepository,
        screenLayoutRepository: ScreenLayoutRepository,
        favoriteEditionRepository: FavoriteEditionRepository,
        private val userCapabilitiesHelper: UserCapabilitiesHelper,
        private var menu: MenuPortal?,
        private val isTablet: Boolean,
        private val appExecutors: AppExecutors,
) : PortalFragmentViewModelBase(
        globalConfigurationRepository,
        contentRepository,
        newspaperRepository,
        screenLayoutRepository,
        favoriteEditionRepository,
        userCapabilitiesHelper,
        Function {
            // Ads are allowed when the user may see them and the global configuration (if loaded) enables them
            val isGoogleAdsAuthorizedByUser = userCapabilitiesHelper.shouldAdsBeDisplayed() &&
                    (globalConfigurationRepository.value == null || globalConfigurationRepository.value?.nativeGamAdsSwitchOn == true) &&
                    SessionData.userAuthorisation?.isGoogleAdsAuthorised == true
            /**
             * Partner ads follow the same rule as the line above, but they use the partner switch
             * and require AdPartnerHelper to report ready instead of a session authorisation.
             */
            val isAdPartnerAuthorizedByUser = userCapabilitiesHelper.shouldAdsBeDisplayed() &&
                    (globalConfigurationRepository.value == null || globalConfigurationRepository.value?.partnerAdsSwitchOn == true) &&
                    AdPartnerHelper.isReady()
            /**
             * Inside the base constructor arguments, menu names the constructor parameter, so this
             * factory always gets the starting menu and never one set later by init.
             */
            HeadlinePortalDataSource.Factory(
                    portalRepository,
                    skinRepository,
                    isGoogleAdsAuthorizedByUser,
                    isAdPartnerAuthorizedByUser,
                    SessionData.isUserAuthenticated,
                    userCapabilitiesHelper.handleAsSubscriber(),
                    menu,
                    isTablet,
                    appExecutors)
        },
        appExecutors,
) {

    // Only refreshLayouts feeds this. It holds true when a successful, non-empty layout list has
    // no valid selected home, and false when the selected home is found.
    val shouldDisplayOnBoarding = MediatorLiveData<Event<Boolean>>()

    override val kioskPromoMode = KioskPromoHelper.Mode.USER

    // Kept, so that onCleared removes the very source added here (each read of selectedHome builds a new one).
    private val selectedHome = screenLayoutRepository.selectedHome

    init {
        // MediatorLiveData only watches its sources while it has active observers, so home changes
        // are seen only while the list is observed. For example, selecting a home whose key gives
        // a menu unequal to the current one, or arriving while menu is null, stores the new menu
        // and calls refresh(true). Re-emitting the same home leaves the list alone.
        pagedListLiveData.addSource(selectedHome) { home ->
            if (home != null) {
                val newMenu = MenuPortal.newInstanceWithPortalKey(home.key)
                if (newMenu != menu) {
                    menu = newMenu
                    refresh(true)
                }
            }
            // This runs on every emission, including null homes and unchanged menus.
            refreshKioskPromo()
        }
    }

    // Each read returns a new Function. Its body runs at apply time, so it picks up the current
    // menu set in init and the current ad, login and subscriber state.
    override val dataSourceBuilder: Function<Void, ItemKeyedDataSourceBase.Factory<PortalDataSourceBase.PageData, PortalItemBase, Portal>>
        get() = Function {
            // A global configuration that is not loaded yet counts as enabling ads, but the user
            // check and the session authorisation must still pass.
            val isGoogleAdsAuthorizedByUser = userCapabilitiesHelper.shouldAdsBeDisplayed() &&
                    (globalConfigurationRepository.value == null || globalConfigurationRepository.value?.nativeGamAdsSwitchOn == true) &&
                    SessionData.userAuthorisation?.isGoogleAdsAuthorised == true
            val isAdPartnerAuthorizedByUser = userCapabilitiesHelper.shouldAdsBeDisplayed() &&
                    (globalConfigurationRepository.value == null || globalConfigurationRepository.value?.partnerAdsSwitchOn == true) &&
                    AdPartnerHelper.isReady()
            HeadlinePortalDataSource.Factory(
                    portalRepository,
                    skinRepository,
                    isGoogleAdsAuthorizedByUser,
                    isAdPartnerAuthorizedByUser,
                    SessionData.isUserAuthenticated,
                    userCapabilitiesHelper.handleAsSubscriber(),
                    menu,
                    isTablet,
                    appExecutors)
        }

    // Detaches the selected-home observer kept in selectedHome before the base clears its own
    // state.
    override fun onCleared() {
        pagedListLiveData.removeSource(selectedHome)
        super.onCleared()
    }

    // Each call attaches the homes resource and detaches it at its first final value, so a
    // decision is posted at most once per attached source. Failed, null or empty results post
    // nothing. For example, layouts [H1, H2] with H2 selected give index 1, which re-selects the
    // list's H2 and posts false. With no selection, or a selection missing from the list, it posts
    // true.
    fun refreshLayouts() {
        screenLayoutRepository.homes.also { homesResource ->
            shouldDisplayOnBoarding.addSource(homesResource) { homes ->
                if (homes?.isFinal == true) {
                    shouldDisplayOnBoarding.removeSource(homesResource)
                    if (homes.isSuccess) {
                        homes.data?.let { layouts ->
                            if (layouts.isNotEmpty()) {
                                val selectedLayout = screenLayoutRepository.selectedHomeValue
                                // indexOf relies on equals, so a stored home matches an equal
                                // freshly loaded one, and setSelectedHome then receives the loaded
                                // instance.
                                val indexLayoutSelected = layouts.indexOf(selectedLayout)
                                if (selectedLayout != null && indexLayoutSelected >= 0) {
                                    screenLayoutRepository.setSelectedHome(layouts[indexLayoutSelected])
                                    shouldDisplayOnBoarding.postValue(Event(false))
                                } else {
                                    shouldDisplayOnBoarding.postValue(Event(true))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Tags nothing unless the portal specification and its url are both present.
    fun tagDisplayOfPinnedContent(contentTitle: String, url: String) {
        portalSpecification?.let { portalSpecification ->
            portalSpecification.url?.let { portalUrl ->
                AnalyticsHelper.ContentList.tagDisplayOfPinnedContent(contentTitle, url, portalUrl, this.portalSpecification?.pianoAnalyticProperties)
            }
        }
    }

    // Needs the same portal specification and url as the display tag, and sends the same analytics
    // properties with the click.
    fun tagPinnedContentOpening(contentTitle: String, url: String) {
        portalSpecification?.let { portalSpecification ->
            portalSpecification.url?.let { portalUrl ->
                AnalyticsHelper.ContentList.tagClickOnPinnedContent(contentTitle, url, portalUrl, this.portalSpecification?.pianoAnalyticProperties)
            }
        }
    }

    // Repositories are read from the application once, when the factory is built, and every view
    // model it creates shares them.
    class Factory(application: BaseApplication, private val isTablet: Boolean) : ViewModelProvider.NewInstanceFactory() {

        private val portalRepository: PortalRepository = application.portalRepository
        private val skinRepository: SkinRepository = application.skinRepository
        private val globalConfigurationRepository: GlobalConfigurationRepository = application.globalConfigurationRepository
        private val contentRepository: ContentRepository = application.contentRepository
        private val newspaperRepository: NewspaperRepository = application.newsPaperRepository
        private val screenLayoutRepository: ScreenLayoutRepository = application.screenLayoutRepository
        private val favoriteEditionRepository: FavoriteEditionRepository = application.favoriteEditionRepository
        private val userCapabilitiesHelper: UserCapabilitiesHelper = application.userCapabilitiesHelper
        private val appExecutors: AppExecutors = application.appExecutors
        /**
         * This is computed once here, so a view model created later still starts from the home
         * selected when the factory was made, until the init observer emits.
         */
        private val menu = screenLayoutRepository.selectedHomeValue?.let { MenuPortal.newInstanceWithPortalKey(it.key) }

        /**
         * modelClass is ignored and the cast is unchecked, so asking for another class fails where
         * the caller uses the result, not here.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HeadlinePortalFragmentViewModel(
                    portalRepository,
                    skinRepository,
                    globalConfigurationRepository,
                    contentRepository,
                    newspaperRepository,
                    screenLayoutRepository,
                    favoriteEditionRepository,
                    userCapabilitiesHelper,
                    menu,
                    isTablet,
                    appExecutors,
            ) as T
        }
    }
}
