/*
 * Ties the paged by-block base view model to one MenuListByBlock: the page URL, the screen URL,
 * the analytics tags and the data source all come from menu. The Factory builds a Function that
 * creates a new ThemedScreenLayoutDataSource.Factory each time createDataSource calls it. Each
 * build reads the session and the ad switches at that moment, so a rebuilt source sees the current
 * values rather than those of construction. getCacheDuration reports 15 minutes.
 */
package com.e_i.presse.view.contentlist.byblock.themedscreen

import androidx.arch.core.util.Function
import androidx.lifecycle.ViewModel
import com.e_i.presse.AppExecutors
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.datasource.ThemedScreenLayoutDataSource
import com.e_i.presse.view.PagedContentListByBlockViewModelBase

/**
 * View model of a themed screen: the blocks of the menu's themed screen layout, with their ads.
 */
class ThemedScreenFragmentViewModel private constructor(
    contentRepository: ContentRepository,
    screenLayoutRepository: ScreenLayoutRepository,
    private val menu: MenuListByBlock,
    appExecutors: AppExecutors,
    readLaterHelper: ReadLaterHelper,
    dataSourceBuilder: Function<Void, ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>>
) : PagedContentListByBlockViewModelBase(contentRepository, screenLayoutRepository, dataSourceBuilder, appExecutors, readLaterHelper) {

    /**
     * Kept as a field because the constructor parameter is also handed to the base class, and
     * createDataSource needs its own reference to it.
     */
    private val dataSourceBuilder = dataSourceBuilder

    /**
     * The builder ignores its input, so null is passed.
     */
    override fun createDataSource(): ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> =
        dataSourceBuilder.apply(null)

    /**
     * The page URL and the screen URL are both menu.url.
     */
    override fun getPageUrl(): String? = menu.url

    override fun getCacheDuration(): Int = CACHE_DURATION_IN_MINUTES

    override fun getScreenUrl(): String? = menu.url

    override fun tagScreenViewInternal() {
        AnalyticsHelper.ContentList.tagThemedScreenView(menu.url, pianoAnalyticProperties, dimensions)
    }

    override fun tagContentOpening(content: ContentLight?) {
        if (content != null) {
            // Tagged under the menu's title; both boolean flags are always false on this screen.
            AnalyticsHelper.ContentList.tagContentOpening(menu.title, content.url, false, false)
        }
    }

    /**
     * Takes menu and the application; the repositories, executors and helpers come from the base
     * Factory.
     */
    class Factory(private val menu: MenuListByBlock, private val application: BaseApplication) : PagedContentListByBlockViewModelBase.Factory(application) {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val globalConfigurationRepository: GlobalConfigurationRepository = application.globalConfigurationRepository
            val skinRepository: SkinRepository = application.skinRepository
            // The session and the ad switches are read each time a data source is built.
            val builder = Function<Void, ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>> {
                // Whether any ads are placed depends first on the user's capabilities.
                val shouldAdsBePlaced = userCapabilitiesHelper.shouldAdsBeDisplayed()
                // GAM ads need three things: ads allowed, the native GAM switch on or no
                // configuration loaded yet (null counts as on), and a Google ads authorisation
                // equal to true. A missing authorisation counts as no; for example, with no
                // configuration and authorisation true, GAM ads are placed.
                val shouldGamAdsBePlaced = shouldAdsBePlaced &&
                        (globalConfigurationRepository.value == null || globalConfigurationRepository.value?.nativeGamAdsSwitchOn == true) &&
                        SessionData.userAuthorisation?.isGoogleAdsAuthorised == true
                // The ad spacing and the authentication state are read from SessionData at build
                // time, together with both ad flags.
                ThemedScreenLayoutDataSource.Factory(menu.themedScreenLayout, contentRepository, skinRepository, SessionData.adSpacing,
                    SessionData.isUserAuthenticated, shouldAdsBePlaced, shouldGamAdsBePlaced, appExecutors)
            }
            // The cast is unchecked: this class is returned whatever modelClass asks for.
            return ThemedScreenFragmentViewModel(contentRepository, screenLayoutRepository, menu, appExecutors, readLaterHelper, builder) as T
        }
    }

    companion object {
        /**
         * Returned by getCacheDuration, in minutes.
         */
        private const val CACHE_DURATION_IN_MINUTES = 15
    }
}
