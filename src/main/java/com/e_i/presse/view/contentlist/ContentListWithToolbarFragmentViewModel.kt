/*
 * Backs a content list screen that has a toolbar by passing every dependency to
 * ContentListWithMenuFragmentViewModelBase and adding two members of its own. The Factory builds
 * the view model from the repositories and helpers held by BaseApplication. titleLiveData is
 * non-null only when the menu is a MenuListContent. In that case it follows the base's data source
 * LiveData and switches to that source's list title. skinKey is plain state that callers set and
 * read.
 */
package com.e_i.presse.view.contentlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.AppExecutors
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.repository.content.datasource.ContentsByKeywordDataSource

/**
 * The base constructor takes trackingProperties before menu, the reverse of this constructor, so
 * the two are swapped when forwarded.
 */
open class ContentListWithToolbarFragmentViewModel(
        contentRepository: ContentRepository,
        screenLayoutRepository: ScreenLayoutRepository,
        globalConfigurationRepository: GlobalConfigurationRepository,
        skinRepository: SkinRepository,
        appExecutors: AppExecutors,
        readLaterHelper: ReadLaterHelper,
        userCapabilitiesHelper: UserCapabilitiesHelper,
        menu : MenuBase?,
        trackingProperties: Map<String, String>?,
        withFolder : Boolean = true,
        candidateKeyword : String? = null,
        forceNoAds : Boolean = false
) : ContentListWithMenuFragmentViewModelBase(
        contentRepository,
        screenLayoutRepository,
        globalConfigurationRepository,
        skinRepository,
        appExecutors,
        readLaterHelper,
        userCapabilitiesHelper,
        trackingProperties,
    menu,
    withFolder,
    candidateKeyword,
    forceNoAds
) {
    /**
     * The Factory passes withFolder but not candidateKeyword or forceNoAds. View models it creates
     * therefore always get null and false for those two.
     */
    open class Factory(val application: BaseApplication, val menu: MenuBase?, private val withFolder: Boolean,
                  val trackingProperties: Map<String, String>?) : ViewModelProvider.NewInstanceFactory() {
        /**
         * The result is cast to T unchecked: this type is built whatever modelClass is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ContentListWithToolbarFragmentViewModel(application.contentRepository, application.screenLayoutRepository, application.globalConfigurationRepository,
                    application.skinRepository,application.appExecutors, application.readLaterHelper, application.userCapabilitiesHelper, menu, trackingProperties, withFolder) as T
    }

    // Only keyword-based content lists expose a title
    val titleLiveData: LiveData<String>? = if (menu is MenuListContent) Transformations.switchMap(dataSourceFactory.getDataSource()){ (it as ContentsByKeywordDataSource).listTitleLiveData } else null

    /**
     * Starts as null; nothing in this class reads or writes it after that.
     */
    var skinKey : String? = null
}
