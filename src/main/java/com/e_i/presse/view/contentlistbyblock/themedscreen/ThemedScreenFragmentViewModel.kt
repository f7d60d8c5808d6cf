/*
 * Supplies the paged block content and the analytics for one themed menu screen. The base class
 * receives a lambda that builds a ScreenLayoutDataSource.Factory, and createDataSource builds one
 * with the same arguments: the menu's themed layout, content only plus media galleries, ad spacing
 * from the session, and ads only when the user's capabilities allow them. The page size comes from
 * ApplicationData and the cache lasts 15 minutes. The nested Factory wires in the repositories and
 * helpers held by the base factory.
 */
package com.e_i.presse.view.contentlistbyblock.themedscreen

import androidx.lifecycle.ViewModel

import com.e_i.presse.AppExecutors
import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.ScreenLayoutDataSource
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.view.PagedContentListByBlockViewModelBase

class ThemedScreenFragmentViewModel(
    contentRepository: ContentRepository,
    screenLayoutRepository: ScreenLayoutRepository,
    private val menu: MenuListByBlock,
    private val appExecutors: AppExecutors,
    readLaterHelper: ReadLaterHelper,
    private val userCapabilitiesHelper: UserCapabilitiesHelper
) : PagedContentListByBlockViewModelBase(
    contentRepository,
    screenLayoutRepository,
    {
        /**
         * Session values are read each time the lambda runs, so every factory it builds gets the
         * current login state and ad spacing.
         */
        ScreenLayoutDataSource.Factory(menu.themedScreenLayout,
            SessionData.isUserAuthenticated(), shouldKeepOnlyContent = true,
            shouldKeepOnlyImageContent = false, shouldIncludeMediaGalleries = true,
            adSpacing = SessionData.getAdSpacing(), contentRepository = contentRepository,
            shouldIncludeAdvertising = userCapabilitiesHelper.shouldAdsBeDisplayed(), isThemedBlock = true,
            appExecutors = appExecutors, null)
    },
    appExecutors,
    readLaterHelper,
    null
) {

    // region PagedContentListByBlockViewModelBase methods

    override fun createDataSource(): ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> {
        return ScreenLayoutDataSource.Factory(menu.themedScreenLayout,
            SessionData.isUserAuthenticated(), shouldKeepOnlyContent = true,
            shouldKeepOnlyImageContent = false, shouldIncludeMediaGalleries = true,
            adSpacing = SessionData.getAdSpacing(), contentRepository = contentRepository,
            shouldIncludeAdvertising = userCapabilitiesHelper.shouldAdsBeDisplayed(), isThemedBlock = true,
            appExecutors = appExecutors, null)
    }

    override fun getCacheDuration(): Int? {
        return cacheDurationInMinutes
    }

    override fun getPageSize(): Int {
        // The page size is read from ApplicationData on every call and is not stored here.
        return ApplicationData.getNumberOfContentsPerPage()
    }

    override fun tagContentOpening(content: ContentLight?) {
        if (content != null) {
            // Null content is not tagged. The hit carries the menu title and the content URL.
            AnalyticsHelper.ContentList.tagContentOpening(menu.title, content.url, false, false)
        }
    }

    override fun tagScreenViewInternal() {
        // Screen views are tagged with the menu URL together with the base class's dimensions.
        AnalyticsHelper.ContentList.tagThemedScreenView(menu.url, dimensions)
    }

    // endregion

    private val cacheDurationInMinutes = 15

    // Repositories, executors and helpers come from the base factory; only the menu is supplied
    // here.
    class Factory(private val menu: MenuListByBlock, application: BaseApplication): PagedContentListByBlockViewModelBase.Factory(application) {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is not checked against modelClass. It is only valid when
            // ThemedScreenFragmentViewModel is requested, as ThemedScreenFragment.createViewModel
            // does.
            @Suppress("UNCHECKED_CAST")
            return ThemedScreenFragmentViewModel(
                contentRepository,
                screenLayoutRepository,
                menu,
                appExecutors,
                readLaterHelper,
                userCapabilitiesHelper) as T
        }
    }
}
