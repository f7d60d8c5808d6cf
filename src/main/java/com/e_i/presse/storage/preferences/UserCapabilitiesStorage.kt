/*
 * Plugs UserCapabilities into the StorageBase persistence hooks under the key user_capabilities.
 * Values are written as JSON with the shared generic Gson from StorageUtils and read back with the
 * same instance. A failed read and an empty store both yield null, so callers must handle a
 * missing value.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.user.UserCapabilities
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Storage to manage User Capabilities and give custom deserialization that
 * use a generic Gson
 * @see [StorageBase]
 */
class UserCapabilitiesStorage(preferences : Preferences, appExecutors : AppExecutors) :
  StorageBase<UserCapabilities>(preferences, appExecutors) {

  companion object {
    /**
     * Built once, so every read and write hands the same reflected type to Gson.
     */
    private val USER_CAPABILITIES_TYPE: Type =
        TypeToken.get(UserCapabilities::class.java).type
  }

  override fun handleDeserializationError(error: Exception?): UserCapabilities? {
    return null
  }

  override fun handleEmptyStorage(): UserCapabilities? {
    return null
  }

  override fun deserializeData(dataString: String?): UserCapabilities {
    return StorageUtils.genericGson.fromJson(dataString, USER_CAPABILITIES_TYPE)
  }

  override fun serializeData(data: UserCapabilities): String  {
    return StorageUtils.genericGson.toJson(data, USER_CAPABILITIES_TYPE)
  }

  override fun getStorageKey(): String {
    return "user_capabilities";
  }
}
