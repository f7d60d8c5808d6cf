/*
 * Reads and writes the zoom factor through ZoomStorage: as LiveData for observers, or
 * synchronously via zoomValue; setZoom saves it.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.storage.preferences.ZoomStorage

/**
 * The user's zoom factor for the content pages.
 */
class ZoomRepository(private val zoomStorage: ZoomStorage) {

    fun getZoom(): LiveData<Float> = zoomStorage.loadFromStorage()

    val zoomValue: Float
        get() = zoomStorage.loadFromStorageSynchronized()

    fun setZoom(zoom: Float) {
        zoomStorage.saveToStorage(zoom)
    }
}
