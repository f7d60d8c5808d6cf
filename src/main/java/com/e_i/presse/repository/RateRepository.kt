/*
 * Supports the app-rating flow. Launch dates are kept in a database and counted, and the last
 * rating campaign fetched from the web service is saved in preference storage.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.RateCampaign
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.storage.database.LaunchDateDao
import com.e_i.presse.storage.database.entity.LaunchDateEntity
import com.e_i.presse.storage.preferences.RateCampaignStorage
import com.e_i.presse.webservice.rate.RateWebservice
import java.util.Date

class RateRepository(appExecutors: AppExecutors, private val launchDateDao: LaunchDateDao,
                     private val rateCampaignStorage: RateCampaignStorage
) : RepositoryBase(appExecutors) {

    fun getNumberOfLaunch(date: Date?): LiveData<Int> {
        // The date is passed straight to the DAO query, which returns the count as LiveData.
        return launchDateDao.getNumberOfLaunchSinceTwoWeeksAgo(date)
    }

    fun saveLaunchDate(launchDateEntity: LaunchDateEntity, purgeDate: Date) {
        // The insert runs on the disk IO executor, so this method returns before the row is
        // written, and purgeDate is handed to the DAO along with it.
        appExecutors.diskIO.execute { launchDateDao.insertNewLaunchDate(launchDateEntity, purgeDate) }

    }

    fun getRatingCampaign(campaignId: String): LiveData<ResourceBase<RateCampaign>> {
        return startWebService(RateWebservice(campaignId))
    }

    fun saveCampaign(rateCampaign: RateCampaign?) {
        rateCampaignStorage.saveToStorage(rateCampaign)
    }

    fun loadLastCampaign(): RateCampaign? {
        // Reads synchronously from the storage that saveCampaign writes to.
        return rateCampaignStorage.loadFromStorageSynchronized()
    }
}
