/*
 * Keeps a single Date under user_custom_page_update_date, written and read through the generic
 * Gson from StorageUtils, so the stored text follows however that Gson formats dates.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.core.storage.StorageBase
import java.util.Date

class UserCustomPageUpdateDateStorage(preferences: Preferences, appExecutors: AppExecutors) :
  StorageBase<Date>(preferences, appExecutors) {

  /**
   * Null on a parse failure or an empty store, meaning no update date is known.
   */
  override fun handleDeserializationError(error: Exception?): Date? {
    return null
  }

  override fun handleEmptyStorage(): Date? {
    return null
  }

  override fun deserializeData(dataString: String?): Date {
    return StorageUtils.genericGson.fromJson(dataString, Date::class.java)
  }

  override fun serializeData(data: Date): String {
    return StorageUtils.genericGson.toJson(data, Date::class.java)
  }

  override fun getStorageKey(): String {
    return "user_custom_page_update_date";
  }
}
