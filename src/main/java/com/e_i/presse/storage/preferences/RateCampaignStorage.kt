/*
 * Saves a single RateCampaign as JSON under rate_campaign with the generic Gson, and returns null
 * from the empty-storage and the deserialization-error hook, so the campaign is optional rather
 * than given a default.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.RateCampaign
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class RateCampaignStorage(preferences: Preferences, appExecutors: AppExecutors) : StorageBase<RateCampaign>
    (preferences, appExecutors) {
    companion object {
        /**
         * Built with no type arguments, this Type is just the RateCampaign class; toJson and
         * fromJson both use it so the two stay matched.
         */
        private val RATE_CAMPAIGN_TYPE: Type = TypeToken.getParameterized(RateCampaign::class.java).type
    }

    override fun handleDeserializationError(error: Exception?): RateCampaign? {
        return null
    }

    override fun handleEmptyStorage(): RateCampaign? {
        return null
    }

    override fun deserializeData(dataString: String?): RateCampaign {
        return StorageUtils.genericGson.fromJson(dataString,RATE_CAMPAIGN_TYPE)
    }

    override fun serializeData(data: RateCampaign): String {
        return StorageUtils.genericGson.toJson(data, RATE_CAMPAIGN_TYPE)
    }

    override fun getStorageKey(): String {
        return "rate_campaign"
    }
}
