/*
 * Keeps the UserActions record as JSON under USER_INTERACTION_STORAGE_KEY through StorageBase;
 * unlike the sibling storages, its error and empty fallbacks hand back a new empty UserActions
 * instead of null.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.businessmodel.user.UserActions
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

class UserActionsStorage(
    preferences: Preferences,
    appExecutors: AppExecutors,
) : StorageBase<UserActions>(preferences,
    appExecutors) {

    override fun deserializeData(dataString: String?): UserActions {
        return StorageUtils.genericGson.fromJson(dataString, USER_ACTION_TYPE)
    }

    override fun handleDeserializationError(error: Exception?): UserActions {
        return UserActions()
    }

    override fun handleEmptyStorage(): UserActions {
        return UserActions()
    }

    override fun serializeData(data: UserActions): String {
        return StorageUtils.genericGson.toJson(data, USER_ACTION_TYPE)
    }

    override fun getStorageKey(): String {
        return StorageUtils.USER_INTERACTION_STORAGE_KEY
    }


    companion object {
        /**
         * getParameterized is given no type arguments, so this is the plain UserActions type; it
         * is computed once and shared by both conversion methods.
         */
        private val USER_ACTION_TYPE =
            TypeToken.getParameterized(UserActions::class.java).type
    }
}
