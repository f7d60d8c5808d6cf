/*
 * Builds the portal ViewModel from application-wide repositories and passes its base a lambda that
 * creates the paging data-source factory. The ad flags decided in that lambda go into each
 * PortalDataSource.Factory. For MenuListContent menus it also keeps isAddedToMyNews in step with
 * the user's custom page. Calls to setNewMyNewsPage update that page in the repository, which then
 * feeds the observer registered in init.
 */
package com.e_i.presse.view.contentlist.portal

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.core.AppExecutors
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
import com.e_i.presse.repository.portal.datasource.PortalDataSource

class PortalFragmentViewModel private constructor(
        portalRepository: PortalRepository, skinRepository: SkinRepository, globalConfigurationRepository: GlobalConfigurationRepository,
        contentRepository: ContentRepository, newspaperRepository: NewspaperRepository, screenLayoutRepository: ScreenLayoutRepository,
        favoriteEditionRepository: FavoriteEditionRepository, userCapabilitiesHelper: UserCapabilitiesHelper,
        menu: MenuBase?, isTablet: Boolean, appExecutors: AppExecutors
) : PortalFragmentViewModelBase(globalConfigurationRepository, contentRepository, newspaperRepository, screenLayoutRepository, favoriteEditionRepository, userCapabilitiesHelper, {
    val adsCanBeDisplayed = userCapabilitiesHelper.shouldAdsBeDisplayed()
    /**
     * GAM ads need three things: ad capability, a native GAM switch that is on or a configuration
     * not yet loaded (null counts as allowed), and Google Ads authorisation on the session. For
     * example, a capable, authorised user with a null configuration gets true.
     */
    val gamAdsToBeDisplayed = adsCanBeDisplayed && (globalConfigurationRepository.value == null || globalConfigurationRepository.value?.nativeGamAdsSwitchOn == true) && SessionData.userAuthorisation?.isGoogleAdsAuthorised == true
    /**
     * Partner ads follow the same null-config rule, but they also need AdPartnerHelper to report
     * ready.
     */
    val partnerAdsToBeDisplayed = userCapabilitiesHelper.shouldAdsBeDisplayed() && (globalConfigurationRepository.value == null || globalConfigurationRepository.value?.partnerAdsSwitchOn == true) && AdPartnerHelper.isReady()
    PortalDataSource.Factory(portalRepository, skinRepository, gamAdsToBeDisplayed, partnerAdsToBeDisplayed, SessionData.isUserAuthenticated, userCapabilitiesHelper.handleAsSubscriber(), menu, isTablet, appExecutors)
}, appExecutors) {
    // The menu from which this ViewModel was created
    val menu: MenuBase?

    var myNewsPage: ScreenLayout? = null
    // Gets a source only for MenuListContent menus; for any other menu it never receives a value.
    val isAddedToMyNews = MediatorLiveData<Boolean>()

    // Portal screens use the standard tag, except paged list menus past the first page.
    override fun tagScreen() {
        // Pages beyond the first are tagged as paginated portal screens
        if (menu is MenuListContent) {
            val page = (menu as MenuListContent).targetPage
            // A targetPage of 3 is tagged via tagPaginatedPortalScreen(3) and returns early, while
            // 1 or less falls through to the default tag.
            if (page > 1) {
                super.tagPaginatedPortalScreen(page)
                return
            }
        }
        super.tagScreen()
    }

    override val kioskPromoMode: KioskPromoHelper.Mode = KioskPromoHelper.Mode.CONTEXT

    fun setNewMyNewsPage(screenLayout: ScreenLayout) {
        // No value is set here; isAddedToMyNews updates only when the repository's userCustomPage
        // emits the new layout.
        screenLayoutRepository.setUserCustomPage(screenLayout)
    }

    class Factory(private val menu: MenuBase?, application: BaseApplication, private val isTablet: Boolean) : ViewModelProvider.NewInstanceFactory() {
        private val portalRepository: PortalRepository
        private val skinRepository: SkinRepository
        private val globalConfigurationRepository: GlobalConfigurationRepository
        private val contentRepository: ContentRepository
        private val newspaperRepository: NewspaperRepository
        private val screenLayoutRepository: ScreenLayoutRepository
        private val favoriteEditionRepository: FavoriteEditionRepository
        private val userCapabilitiesHelper: UserCapabilitiesHelper
        private val appExecutors: AppExecutors

        /**
         * Ignores modelClass and always builds a PortalFragmentViewModel, casting it unchecked to
         * T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PortalFragmentViewModel(portalRepository, skinRepository, globalConfigurationRepository, contentRepository, newspaperRepository, screenLayoutRepository, favoriteEditionRepository, userCapabilitiesHelper, menu, isTablet, appExecutors) as T
        }

        /**
         * Dependencies are fetched from the application once, when the factory is constructed, and
         * reused for every create call.
         */
        init {
            portalRepository = application.getPortalRepository()
            skinRepository = application.getSkinRepository()
            globalConfigurationRepository = application.getGlobalConfigurationRepository()
            contentRepository = application.getContentRepository()
            newspaperRepository = application.getNewsPaperRepository()
            screenLayoutRepository = application.getScreenLayoutRepository()
            favoriteEditionRepository = application.getFavoriteEditionRepository()
            userCapabilitiesHelper = application.getUserCapabilitiesHelper()
            appExecutors = application.getAppExecutors()
        }
    }

    init {
        // The constructor parameter is copied into the public property here because the class
        // header only passes it to the lambda.
        this.menu = menu
        if (menu is MenuListContent) {
            // Tracks whether this menu's keyword block is part of the user's custom page
            isAddedToMyNews.addSource(screenLayoutRepository.userCustomPage, object : Observer<ScreenLayout?> {
                override fun onChanged(screenLayout: ScreenLayout?) {
                    myNewsPage = screenLayout
                    // Counts as added when some block is a KeywordBlockLayout whose relativeUrl
                    // equals the menu's keyword. A null layout or null block list yields false.
                    if (screenLayout?.blocks?.any({ blockLayoutBase -> blockLayoutBase is KeywordBlockLayout && (blockLayoutBase as KeywordBlockLayout).relativeUrl == (menu as MenuListContent).keyword }) == true) {
                        // postValue delivers the result asynchronously on the main thread, so
                        // readers may briefly see the previous value.
                        isAddedToMyNews.postValue(true)
                    } else {
                        isAddedToMyNews.postValue(false)
                    }
                }
            })
        }
    }
}
