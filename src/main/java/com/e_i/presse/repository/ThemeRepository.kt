/*
 * Reads and writes the theme value kept in ThemeStorage, either as LiveData or synchronously.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.storage.preferences.ThemeStorage

class ThemeRepository(
    appExecutors: AppExecutors,
    private val themeStorage: ThemeStorage
) : RepositoryBase(appExecutors) {

    /**
     * The LiveData is taken from storage once, when the repository is built, and shared by every
     * reader.
     */
    val theme: LiveData<Int?> = themeStorage.loadFromStorage()

    val themeValue: Int?
        get() = themeStorage.loadFromStorageSynchronized()

    fun setTheme(theme: Int) {
        themeStorage.saveToStorage(theme)
    }
}
