/*
 * Persists a list of NotificationModel under notification_models, serialized with the generic Gson
 * and the parameterized list type; both fallback hooks return an empty list, so these overrides
 * never fall back to null.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.NotificationModel
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class NotificationModelsStorage(preferences: Preferences, appExecutors: AppExecutors): StorageBase<List<NotificationModel>>(preferences, appExecutors) {
    companion object{
        /**
         * serializeData and deserializeData share this type, so the JSON written and the JSON read
         * describe the same List<NotificationModel> shape.
         */
        private val NOTIFICATION_MODELS_TYPE: Type = TypeToken.getParameterized(List::class.java, NotificationModel::class.java).type
    }

    override fun deserializeData(dataString: String?): List<NotificationModel> {
        return StorageUtils.genericGson.fromJson(dataString,NOTIFICATION_MODELS_TYPE)
    }

    override fun handleDeserializationError(error: Exception?): List<NotificationModel> {
        return mutableListOf()
    }

    override fun handleEmptyStorage(): List<NotificationModel> {
        return mutableListOf()
    }

    override fun serializeData(data: List<NotificationModel>): String {
        return StorageUtils.genericGson.toJson(data,NOTIFICATION_MODELS_TYPE)
    }

    override fun getStorageKey(): String {
        return "notification_models"
    }
}
