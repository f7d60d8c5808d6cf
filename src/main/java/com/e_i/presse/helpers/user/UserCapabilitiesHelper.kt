/*
 * Keeps a cached copy of the user's capabilities, seeded from the repository's stored value, and
 * exposes its three flags as LiveData. Each query method first calls
 * checkIfUserCapabilitiesShouldBeRefresh, which starts a one-shot server fetch when the cache is
 * invalid or older than CACHE_DURATION hours. A successful final result replaces the cache and the
 * stored copy, reposts the flags and informs the Batch, analytics and ad helpers. invalidate
 * clears the flags and forces the next query to refetch.
 */
package com.e_i.presse.helpers.user

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.e_i.presse.businessmodel.user.UserCapabilities
import com.e_i.presse.core.extensions._addHours
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.dfpads.AdHelper
import com.e_i.presse.helpers.notification.BatchHelper
import com.e_i.presse.repository.UserRepository
import java.util.Date

class UserCapabilitiesHelper(private val userRepository: UserRepository) {
    /**
     * Seeded from the stored copy so queries can answer before any fetch, but isValid still starts
     * false, so the first query triggers a fetch.
     */
    private var data: UserCapabilities? = userRepository.userCapabilities
    private var lastUpdateDate: Date? = null
    private var isValid = false
    /**
     * A null value means unknown, as posted by invalidate.
     */
    private val promoteKioskLiveData = MutableLiveData<Boolean?>()
    private val promoteInAppButtonLiveData = MutableLiveData<Boolean?>()
    private val automaticDownloadLiveData = MutableLiveData<Boolean?>()

    /**
     * postValue delivers on the main thread later, so observers may not see these values
     * immediately.
     */
    init {
        data?.let {
            promoteKioskLiveData.postValue(it.shouldPromoteInAppKiosk)
            promoteInAppButtonLiveData.postValue(it.shouldPromoteInAppButton)
            automaticDownloadLiveData.postValue(it.isAutoDownloadActivated)
        }
    }

    private fun checkResource() {
        val liveData = userRepository.userCapabilitiesFromServer
        val observer = object: Observer<ResourceBase<UserCapabilities>>{
            override fun onChanged(it: ResourceBase<UserCapabilities>?) {
                // Loading states are ignored, and the observer detaches only on a final result, so
                // each checkResource call handles exactly one outcome.
                if(it != null && it.isFinal) {
                    liveData.removeObserver(this)
                    if(it.isSuccess) {
                        it.data?.let { userCapabilities ->
                            data = userCapabilities
                            isValid = true
                            // Starts the refresh window: updated at 10:00 means stale after 11:00.
                            lastUpdateDate = Date()
                            userRepository.userCapabilities = userCapabilities
                            promoteInAppButtonLiveData.postValue(userCapabilities.shouldPromoteInAppButton)
                            promoteKioskLiveData.postValue(userCapabilities.shouldPromoteInAppKiosk)
                            automaticDownloadLiveData.postValue(userCapabilities.isAutoDownloadActivated)
                            data?.let { data ->
                                BatchHelper.registerSubscriptionStatus(data.mustHandleAsSubscribed)
                            }
                            // A user not offered the in-app button is marked as subscribed in
                            // analytics.
                            if(!userCapabilities.shouldPromoteInAppButton) {
                                AnalyticsHelper.setUserSubscribed()
                            }
                            AdHelper.registerLaunchInterstitielPrerequisites(null, true)
                        }
                    }else if(it.isNoData || it.isNetworkError || it.isError) {
                        AdHelper.registerLaunchInterstitielPrerequisites(null, null)
                    }

                }
            }

        }
        // observeForever needs no lifecycle owner; the observer removes itself once the result is
        // final.
        liveData.observeForever(observer)
    }

    fun checkIfUserCapabilitiesShouldBeRefresh() {
        // Example: last update at 10:00 plus 1 hour is 11:00, so a check at 11:05 refetches. A
        // null from _addHours compares unequal to true, so no refetch happens.
        if(!isValid) checkResource() else
        lastUpdateDate?.let { lastUpdateDate ->
            if(lastUpdateDate._addHours(CACHE_DURATION)?.before(Date()) == true) checkResource()
        }
    }

    /**
     * Leaves data untouched, so queries keep answering from the old capabilities until the refetch
     * completes.
     */
    fun invalidate() {
        isValid = false
        promoteInAppButtonLiveData.postValue(null)
        promoteKioskLiveData.postValue(null)
        automaticDownloadLiveData.postValue(null)
    }

    fun getPromoteInAppButtonLiveData(): MutableLiveData<Boolean?> {
        return promoteInAppButtonLiveData
    }

    fun getPromoteKioskLiveData(): MutableLiveData<Boolean?> {
        return promoteKioskLiveData
    }

    fun handleAsSubscriber(): Boolean {
        checkIfUserCapabilitiesShouldBeRefresh()
        // No data at all means the user is not treated as a subscriber.
        return data != null && data!!.mustHandleAsSubscribed
    }

    fun shouldAdsBeDisplayed(): Boolean {
        checkIfUserCapabilitiesShouldBeRefresh()
        // No data at all means ads are shown.
        return data==null || data!!.shouldDisplayAds
    }

    fun handleHasEssential(): Boolean {
        checkIfUserCapabilitiesShouldBeRefresh()
        // No data at all also counts as essential.
        return data==null || data!!.isEssential
    }

    companion object {
        private const val CACHE_DURATION = 1 // in hours
    }
}
