/*
 * Stores the user's election town subscriptions and the election popup campaign key in local
 * storage, and sends subscription changes and town searches to backend web services.
 * updateSubscription passes the stored list and the requested list to
 * ElectionUtils.calculateTargetDelta and sends the resulting targets in one update request.
 * clearSubscriptions reads the stored subscriptions, asks the backend to unsubscribe them and only
 * then empties the storage. getSearchedTowns returns a LiveData that its own listener fills. It
 * keeps the running search in a field so that a newer search can interrupt it.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.ElectionSubscription
import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.businessmodel.ElectionTownList
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceNetworkError
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.storage.preferences.ElectionPromotionStorage
import com.e_i.presse.storage.preferences.ElectionSubscriptionStorage
import com.e_i.presse.utils.ElectionUtils
import com.e_i.presse.webservice.election.ElectionTownSearchWebService
import com.e_i.presse.webservice.notifications.SubscriptionUpdateWebservice
import com.ei.webservice.WebService
import com.ei.webservice.exceptions.ConnectionException
import com.ei.webservice.exceptions.NetworkException
import com.ei.webservice.exceptions.WebServiceException

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

class ElectionRepository(
        appExecutors: AppExecutors,
        private val electionSubscriptionStorage: ElectionSubscriptionStorage,
        private val electionPromotionStorage: ElectionPromotionStorage) : RepositoryBase(appExecutors)
{
    /**
     * Kept so that a new town search can interrupt the one still running. onServiceFinished sets
     * it back to null when it still holds the finished search.
     */
    private var previousSearchByNameWebService: ElectionTownSearchWebService? = null

    fun updateSubscription(subscriptions: List<ElectionSubscription>, isSubscribing: Boolean)
    {
        // filter out targets for which the desired status is already set
        val targetDelta = ElectionUtils.calculateTargetDelta(subscriptionListValue, subscriptions)

        // create json array containing the delta targets and their corresponding status
        val allTargerJson = JSONArray()
        // Each delta target becomes one object; for example, two targets with isSubscribing false
        // give an array of two entries, both with "subscribed" false.
        targetDelta.forEach {
            val targetJson = JSONObject().apply {
                                                    put("target", it)
                                                    put("subscribed", isSubscribing) }

            allTargerJson.put(targetJson)
        }

        // only push the webservice call if the json is not empty
        if(allTargerJson.length() > 0)
        {
            // The whole array is sent as one JSON string in a single request, not one request per
            // target.
            startWebService(SubscriptionUpdateWebservice(allTargerJson.toString()))
        }
    }
    fun updateSubscription(subscription: ElectionSubscription, isSubscribing: Boolean)
    {
        // convert sincle element into list and dispatch
        updateSubscription(listOf(subscription), isSubscribing)
    }
    fun clearSubscriptionAndPromotion()
    {
        clearSubscriptions()
        // Overwrites the stored popup campaign key after the subscriptions have been cleared.
        electionPromotionStorage.saveToStorage("")
    }
    /**
     * The backend call runs before the reset, so the list passed in and the stored list used for
     * the delta are both still the saved subscriptions. When storage returns null, nothing is
     * sent, but the storage is still reset to an empty list.
     */
    fun clearSubscriptions()
    {
        // load the stored subscriptions to create unsubscribe entries and reach out to backend
        electionSubscriptionStorage.loadFromStorageSynchronized()?.let { subscriptions ->
            updateSubscription(subscriptions, false)
        }
        // now reset the storage
        electionSubscriptionStorage.saveToStorage(arrayListOf<ElectionSubscription>())
    }
    fun getPopupCampaignKeyValue() = electionPromotionStorage.loadFromStorageSynchronized()

    fun getSearchedTowns(townKey: String?, townName: String?): LiveData<ResourceBase<ElectionTownList>>
    {
        val responseData = MutableLiveData<ResourceBase<ElectionTownList>>()
        // The two non-null assertions throw before any LiveData or web service is created if
        // either argument is null.
        townKey!!
        townName!!
        val inputObserver = object: WebServiceListenerBase2<List<ElectionTown>>()
        {
            override fun resultParsed(result: List<ElectionTown>?)
            {
                super.resultParsed(result)
                // The parsed towns are paired with the searched name, so observers know which
                // query the list answers.
                val townList = ElectionTownList(result, townName)
                responseData.postValue(ResourceSuccess(townList))
            }
            override fun onError(e: WebServiceException, webService: WebService)
            {
                super.onError(e, webService)
                // Network and connection failures map to a network error resource, and any other
                // web service exception maps to no data, so the UI can tell these cases apart.
                val response = when(e)
                {
                    is NetworkException, is ConnectionException -> ResourceNetworkError<ElectionTownList>()
                    else -> ResourceNoData<ElectionTownList>()
                }
                responseData.postValue(response)
            }
            // The identity check stops an older, interrupted search that finishes late from
            // clearing the reference to the newer search that replaced it.
            override fun onServiceFinished(webService: WebService)
            {
                // Reset previousSearchByNameWebService only when it still holds this search
                if(previousSearchByNameWebService === webService)
                    previousSearchByNameWebService = null
            }
        }
        val wsSearch = ElectionTownSearchWebService(townKey, townName, inputObserver)
        // The previous search is interrupted before the field is overwritten. Otherwise it would
        // no longer be reachable to stop.
        previousSearchByNameWebService?.apply {
            // Interrupt previous search webservice
            interrupt()
        }
        previousSearchByNameWebService = wsSearch
        startWebService(wsSearch)
        return responseData
    }
    /**
     * Observable form of the stored subscriptions. subscriptionListValue below reads the same
     * storage synchronously.
     */
    val subscriptionList: LiveData<List<ElectionSubscription>>
        get() = electionSubscriptionStorage.loadFromStorage()

    val subscriptionListValue: List<ElectionSubscription>?
        get() = electionSubscriptionStorage.loadFromStorageSynchronized()

    /**
     * Keeps only subscriptions whose electionKey equals key. For example, stored keys A, A, B with
     * key A leave two entries. Null or empty storage is saved as an empty list. This only rewrites
     * storage and starts no backend call.
     */
    fun removeAllSubscriptionsFromPreviousElection(key: String)
    {
        val savedList = electionSubscriptionStorage.loadFromStorageSynchronized()
        val filteredList = ArrayList<ElectionSubscription>()
        savedList?.let{ list ->
            if(list.isNotEmpty())
                // only allow the subscriptions with the current key
                list.filterTo(filteredList) { it.electionKey == key }
        }
        // save the filtered list to the storage
        saveCityList(filteredList)
    }
    fun saveCityList(electionSubscriptions: List<ElectionSubscription>)
    {
        electionSubscriptionStorage.saveToStorage(electionSubscriptions)
    }
    fun storeDisplayingOfElectionPopUp(campaignKey: String)
    {
        electionPromotionStorage.saveToStorage(campaignKey)
    }
}
