/*
 * Stores the email as a raw string under user_email, skipping JSON: serializeData returns the text
 * unchanged, and loadData and storeData are overridden to call Preferences directly with the key.
 * Every missing or unreadable case maps to an empty string instead of null.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

/**
 * Storage to save users email
 * @see [StorageBase]
 */
class UserEmailStorage(preferences : Preferences, appExecutors : AppExecutors) : StorageBase<String>(preferences, appExecutors) {

  override fun serializeData(data: String): String {
    return data
  }

  /**
   * A null stored string becomes empty, matching the empty-store and error fallbacks.
   */
  override fun deserializeData(dataString: String?): String {
    return dataString ?: ""
  }

  override fun handleDeserializationError(error: Exception?): String {
    return ""
  }

  override fun handleEmptyStorage(): String {
    return ""
  }

  override fun getStorageKey(): String {
    return "user_email";
  }

  override fun loadData(): String? {
    return preferences.retrieveObject<String>(getStorageKey(), TypeToken.get(String::class.java), "")
  }

  override fun storeData(dataString: String?) {
    preferences.storeObject(getStorageKey(), dataString)
  }
}
