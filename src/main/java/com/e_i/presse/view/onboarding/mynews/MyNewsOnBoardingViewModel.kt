/*
 * A thin view model that hands the layout built on the My News onboarding screen to
 * ScreenLayoutRepository as the user's custom page. Its Factory takes the repository from the
 * application and ignores the requested class, so it must only be asked for this view model.
 */
package com.e_i.presse.view.onboarding.mynews

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.repository.ScreenLayoutRepository

/**
 * Stores the keyword blocks chosen on the My News onboarding screen as the user's custom page.
 */
class MyNewsOnBoardingViewModel private constructor(private val screenLayoutRepository: ScreenLayoutRepository) :
    ViewModel() {

    fun setUserCustomPage(screenLayout: ScreenLayout) {
        screenLayoutRepository.setUserCustomPage(screenLayout)
    }

    class Factory(private val application: BaseApplication) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MyNewsOnBoardingViewModel(application.screenLayoutRepository) as T
    }
}
