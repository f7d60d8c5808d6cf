package com.e_i.presse.helpers.usertagmanager

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import com.e_i.presse.businessmodel.user.UserDatalayer
import com.e_i.presse.core.repository.ResourceBase
import java.util.Date

/**
 * Keeps the user's analytics datalayer (gmob/usertagmanager) for the analytics helpers, and
 * loads it again once it has expired.
 */
class UserTagManagerHelper(private val datalayerSource: () -> LiveData<ResourceBase<UserDatalayer>>) {

    var currentUserDatalayer: UserDatalayer? = null

    var expirationDate: Date? = null

    /**
     * Loads the datalayer; the observer fills this helper with the first final result.
     */
    fun load() {
        Handler(Looper.getMainLooper()).post {
            val data = datalayerSource()
            data.observeForever(UserTagManagerRemoteUserDatalayerObserver(data, this))
        }
    }

    /**
     * The datalayer as known now; an expired one is answered once more while a new one loads.
     */
    fun getUserDatalayer(): UserDatalayer? {
        val expiration = expirationDate
        if (expiration != null && expiration.before(Date())) {
            expirationDate = null
            load()
        }
        return currentUserDatalayer
    }
}
