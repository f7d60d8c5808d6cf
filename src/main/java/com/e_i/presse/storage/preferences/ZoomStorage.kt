/*
 * Stores the zoom factor as plain text under user_zoom, written with Float.toString and parsed
 * with toFloat.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase

/**
 * Storage for the user's zoom factor, 1 by default
 * @see [StorageBase]
 */
class ZoomStorage(preferences : Preferences, appExecutors : AppExecutors) :
  StorageBase<Float>(preferences, appExecutors) {

  /**
   * For example "1.5" parses to 1.5f, while a null string falls back to the default of 1, the same
   * value the error and empty hooks return.
   */
  override fun deserializeData(dataString: String?): Float {
    return dataString?.toFloat() ?: 1f
  }

  override fun handleDeserializationError(error: Exception?): Float {
    return 1f
  }

  override fun handleEmptyStorage(): Float {
    return 1f
  }

  override fun serializeData(data: Float): String {
    return data.toString()
  }

  override fun getStorageKey(): String {
    return "user_zoom"
  }
}
