/*
 * View model for a content list scoped to one entity. It hands the base class a data source
 * factory that pages that entity's contents, tags each list page with the entity URL, and passes
 * one-shot tracking properties with the first tag. Its nested Factory takes repositories and
 * helpers from the application, so the fragment only supplies the entity and tracking map.
 */
package com.e_i.presse.view.contentlist.entity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.AppExecutors
import com.e_i.presse.BaseApplication
import com.e_i.presse.SessionData
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.editorial.content.ContentLightList
import com.e_i.presse.core.repository.PageKeyedDataSourceBase
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.businessmodel.entity.Entity
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.datasource.ContentsByEntityDataSource
import com.e_i.presse.view.contentlist.ContentListFragmentViewModelBase

/**
 * The data source lambda returns null when there is no entity. It reads
 * SessionData.isUserAuthenticated each time the base class invokes it, not at construction.
 */
class ContentListByEntityFragmentViewModel(
    contentRepository: ContentRepository,
    screenLayoutRepository: ScreenLayoutRepository,
    globalConfigurationRepository: GlobalConfigurationRepository,
    appExecutors: AppExecutors,
    readLaterHelper: ReadLaterHelper,
    userCapabilitiesHelper: UserCapabilitiesHelper,
    entity: Entity?,
    var trackingProperties: Map<String, String>?
) :
    ContentListFragmentViewModelBase(
        contentRepository,
        screenLayoutRepository,
        globalConfigurationRepository,
        appExecutors,
        readLaterHelper,
        userCapabilitiesHelper,
        { entity?.let {  ContentsByEntityDataSource.Factory(
            it,
            SessionData.isUserAuthenticated,
            contentRepository,
            appExecutors
        ) as PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> }}
    ) {

    // Kept as a public property so the fragment can check the label and the page URL can be
    // derived from it.
    val entity = entity

    override fun callAnalyticsHelper(
        pageNumber: Int
    ) {
        // Without an entity nothing is tagged, and trackingProperties stay untouched for a later
        // call.
        entity?.let {
            AnalyticsHelper.tagContentListScreen(
                it.url,
                pianoAnalyticProperties,
                dimensions,
                pageNumber,
                trackingProperties
            )

            // Clearing after the first tag means, for example, that page 1 is sent with the
            // properties and page 2 onward with null. A new view model is needed to send them
            // again.
            trackingProperties = null   // Only for first call
        }
    }

    class Factory(
        private val application: BaseApplication,
        private val entity: Entity?,
        private val trackingProperties: Map<String, String>?
    ): ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ContentListByEntityFragmentViewModel(
                application.contentRepository,
                application.screenLayoutRepository,
                application.globalConfigurationRepository,
                application.appExecutors,
                application.readLaterHelper,
                application.userCapabilitiesHelper,
                entity,
                trackingProperties
            ) as T
        }
    }

    override fun getScreenUrl(): String? = null

    // Falls back to null when the view model was built without an entity.
    override fun getPageUrl(): String? = entity?.url

    override fun tagContentOpening(content: ContentLight?, contentType: ContentType?) {
        // Do nothing
    }

    override fun tagLibraMemoriaOpening() {
        // Do nothing
    }
}
