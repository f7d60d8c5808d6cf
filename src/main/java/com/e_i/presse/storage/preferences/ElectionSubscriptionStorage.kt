/*
 * Persists ElectionSubscription objects as a JSON list under "election_subscription" with the
 * generic Gson. Decoding, the empty hook and the error hook all narrow the return type to
 * MutableList, so callers typed as this class can modify what they get; the hooks build a new list
 * per call.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.ElectionSubscription
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

class ElectionSubscriptionStorage(preferences: Preferences, appExecutors: AppExecutors) :
    StorageBase<List<ElectionSubscription>>(preferences, appExecutors) {

    override fun getStorageKey(): String {
        return "election_subscription"
    }

    override fun serializeData(data: List<ElectionSubscription>): String {
        return StorageUtils.genericGson.toJson(data, ELECTION_CITY_TYPE)
    }

    override fun deserializeData(dataString: String?): MutableList<ElectionSubscription> {
        return StorageUtils.genericGson.fromJson(dataString, ELECTION_CITY_TYPE)
    }

    override fun handleEmptyStorage(): MutableList<ElectionSubscription> {
        return mutableListOf()
    }

    override fun handleDeserializationError(error: Exception?): MutableList<ElectionSubscription> {
        return mutableListOf()
    }

    companion object {
        /**
         * Element type that lets Gson rebuild ElectionSubscription objects; Gson builds an
         * ArrayList for it.
         */
        private val ELECTION_CITY_TYPE = TypeToken.getParameterized(
            MutableList::class.java,
            ElectionSubscription::class.java
        ).type
    }
}
