/*
 * Backs a content list driven by a horizontal menu. It is a thin subclass of
 * ContentListWithMenuFragmentViewModelBase with a Factory that pulls its dependencies from
 * BaseApplication. It adds no behaviour of its own.
 */
package com.e_i.presse.view.contentlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.AppExecutors
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.GlobalConfigurationRepository
import com.e_i.presse.repository.ScreenLayoutRepository
import com.e_i.presse.repository.SkinRepository
import com.e_i.presse.repository.content.ContentRepository

/**
 * Passes null as trackingProperties and gives no further arguments, so the base's own default
 * values apply to the remaining parameters.
 */
class HorizontalMenuContentListFragmentViewModel(
        contentRepository: ContentRepository,
        screenLayoutRepository: ScreenLayoutRepository,
        globalConfigurationRepository: GlobalConfigurationRepository,
        skinRepository: SkinRepository,
        appExecutors: AppExecutors,
        readLaterHelper: ReadLaterHelper,
        userCapabilitiesHelper: UserCapabilitiesHelper,
        menu : MenuBase?
) : ContentListWithMenuFragmentViewModelBase(
        contentRepository,
        screenLayoutRepository,
        globalConfigurationRepository,
        skinRepository,
        appExecutors,
        readLaterHelper,
        userCapabilitiesHelper,
        null,
        menu
) {
    /**
     * Builds the view model from the application's repositories and helpers, plus the menu it was
     * given.
     */
    class Factory(private val application: BaseApplication, private val menu: MenuBase?) : ViewModelProvider.NewInstanceFactory() {
        /**
         * The cast to T is unchecked; this class is created for any modelClass.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            HorizontalMenuContentListFragmentViewModel(application.contentRepository, application.screenLayoutRepository, application.globalConfigurationRepository,
                    application.skinRepository,application.appExecutors, application.readLaterHelper, application.userCapabilitiesHelper, menu) as T
    }
}
