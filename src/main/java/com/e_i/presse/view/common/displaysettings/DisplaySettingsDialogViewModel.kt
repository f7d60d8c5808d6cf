/*
 * Holds display-settings state for both the dialog and the fragment. It exposes zoom and theme
 * LiveData taken straight from ZoomRepository and ThemeRepository, and writes the user's choices
 * back to them. The constructor is private, so instances come only from Factory, which pulls both
 * repositories from BaseApplication.
 */
package com.e_i.presse.view.common.displaysettings

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.repository.ThemeRepository
import com.e_i.presse.repository.ZoomRepository

class DisplaySettingsDialogViewModel private constructor(private val zoomRepository: ZoomRepository, private val themeRepository: ThemeRepository) : ViewModel() {

    private val zoomLevel: LiveData<Float> = zoomRepository.getZoom()
    private val theme: LiveData<Int?> = themeRepository.theme

    fun getZoomLevel(): LiveData<Float> = zoomLevel
    fun getTheme(): LiveData<Int?> = theme

    fun setTheme(theme: Int) {
        // Update theme when value has changed
        val currentTheme = themeRepository.themeValue
        // The theme is stored, applied app-wide as the AppCompat night mode and tagged only when
        // it differs from the stored value: stored 2 and new 2 does nothing, while stored null and
        // new 2 applies it.
        if (currentTheme == null || currentTheme != theme) {
            themeRepository.setTheme(theme)
            AppCompatDelegate.setDefaultNightMode(theme)

            // tag theme setting
            AnalyticsHelper.tagUserChangeThemeSetting(theme)
        }
    }

    fun setZoomLevel(zoomLevel: Float) {
        // Zoom has no change check, so every save writes to the repository.
        zoomRepository.setZoom(zoomLevel)
    }

    fun tagScreen(trackingProperties: Map<String, String>?) {
        AnalyticsHelper.Menu.tagDisplaySettingScreen(trackingProperties)
    }

    class Factory(baseApplication: BaseApplication) : ViewModelProvider.NewInstanceFactory() {

        private val zoomRepository: ZoomRepository = baseApplication.getZoomRepository()
        private val themeRepository: ThemeRepository = baseApplication.getThemeRepository()

        /**
         * Ignores modelClass and always builds this view model, so the unchecked cast holds only
         * when DisplaySettingsDialogViewModel is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DisplaySettingsDialogViewModel(zoomRepository, themeRepository) as T
        }
    }
}
