/*
 * Looks up towns by postal code by starting a CitySearchWebservice and turning its listener
 * callbacks into resources on a new LiveData for each call.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.Town
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.core.repository.ResourceNetworkError
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.webservice.user.CitySearchWebservice
import com.ei.webservice.WebService
import com.ei.webservice.exceptions.ConnectionException
import com.ei.webservice.exceptions.NetworkException
import com.ei.webservice.exceptions.WebServiceException

class TownRepository(appExecutors: AppExecutors) : RepositoryBase(appExecutors) {

    fun getTownsByPostalCode(postalCode: String): LiveData<ResourceBase<List<Town>?>> {
        val result = MutableLiveData<ResourceBase<List<Town>?>>()

        // postValue lets the callbacks run off the main thread; if several values are posted
        // before the main thread handles them, observers see only the last one.
        startWebService(CitySearchWebservice(postalCode, object : CitySearchWebservice.Listener {
            override fun onError(error: WebServiceException, webService: WebService) {
                // Network and connection failures become a network error; every other web-service
                // error is reported as no data.
                if (error is NetworkException|| error is ConnectionException) {
                    result.postValue(ResourceNetworkError())
                } else {
                    result.postValue(ResourceNoData())
                }
            }

            override fun onServiceFinished(webService: WebService) {

            }

            override fun onServiceStarted(webService: WebService) {
                result.postValue(ResourceLoading())
            }

            override fun townListParsed(towns: List<Town>?) {
                // Success is posted when the list is parsed rather than in onServiceFinished, and
                // it may carry a null list.
                result.postValue(ResourceSuccess(towns))
            }
        }))

        return result
    }
}
