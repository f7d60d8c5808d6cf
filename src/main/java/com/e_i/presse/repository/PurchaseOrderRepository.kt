/*
 * Stores the current purchase order in preferences and turns a store purchase token and id into a
 * server-side purchase request. When either value is missing, it returns an error resource without
 * making any network call.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.PurchaseOrder
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.storage.preferences.PurchaseOrderStorage
import com.e_i.presse.webservice.purchase.HandlePurchaseWebservice
import com.e_i.presse.webservice.purchase.PurchaseOrderDto

class PurchaseOrderRepository(appExecutors: AppExecutors,
                              private val purchaseOrderStorage: PurchaseOrderStorage
) : RepositoryBase(appExecutors) {

    fun setPurchaseOrder(purchaseOrder: PurchaseOrder?) {
        purchaseOrderStorage.saveToStorage(purchaseOrder)
    }

    fun getPurchaseOrder(purchaseToken: String?, id: String?): LiveData<ResourceBase<PurchaseOrderDto>> {

        // Both the token and the id must be non-empty. For example, an empty token with a valid id
        // still takes the error branch.
        return if(purchaseToken.isNullOrEmpty() || id.isNullOrEmpty()) {
            val result = MutableLiveData<ResourceBase<PurchaseOrderDto>>()
            // postValue delivers the error to observers on the main thread. The message comes from
            // the app's string resources, and 0 is the second ResourceError argument.
            result.postValue(ResourceError(BaseApplication.getApplication().getString(R.string.inapp_message_playstore_data_issue), 0))
            result
        } else {
            startWebService(HandlePurchaseWebservice(purchaseToken, id))
        }
    }

    /**
     * This overload takes no arguments and reads the locally stored order rather than calling the
     * server.
     */
    fun getPurchaseOrder(): LiveData<PurchaseOrder> {
        return purchaseOrderStorage.loadFromStorage()
    }
}
