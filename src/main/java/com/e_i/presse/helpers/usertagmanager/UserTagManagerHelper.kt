package com.e_i.presse.helpers.usertagmanager

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.user.UserDatalayer
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.webservice.user.usertagmanager.UserTagManagerWebservice
import java.util.Date

/**
 * Keeps the user's analytics datalayer (gmob/usertagmanager) for the analytics helpers, and
 * loads it again once it has expired.
 */
class UserTagManagerHelper(appExecutors: AppExecutors) : RepositoryBase(appExecutors) {

    var currentUserDatalayer: UserDatalayer? = null

    var expirationDate: Date? = null

    /**
     * Loads the datalayer on the main thread; the observer fills this helper with the first final
     * result.
     */
    fun load() {
        appExecutors.mainThread.execute {
            val data = startWebService(UserTagManagerWebservice())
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
