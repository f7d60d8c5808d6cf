/*
 * Handles the app version. It checks the given app and OS versions against a server, and saves or
 * reads the last known version through ApplicationVersionStorage.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.ApplicationVersionState
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.storage.preferences.ApplicationVersionStorage
import com.e_i.presse.webservice.checkversion.CheckVersionWebservice

class ApplicationVersionRepository(appExecutors: AppExecutors, private val applicationVersionStorage: ApplicationVersionStorage): RepositoryBase(appExecutors) {

    fun getApplicationVersionState(appVersion: String, osVersion: String): LiveData<ResourceBase<ApplicationVersionState>> {
        // The server check comes back as LiveData of a resource that the base class produces from
        // a new CheckVersionWebservice.
        return startWebService(CheckVersionWebservice(appVersion, osVersion))
    }

    fun setApplicationVersion(applicationVersion: String?) {
        applicationVersionStorage.saveToStorage(applicationVersion)
    }

    fun getApplicationVersionValue(): String? {
        // Returns the stored value directly rather than through LiveData, unlike the server check.
        return applicationVersionStorage.loadFromStorageSynchronized()
    }

}
