package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.purchase.InAppPageInformation
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.webservice.purchase.InAppPageInformationWebservice

/**
 * The pages of the in-app subscription offer and their products, as the backend describes them
 * (the store's prices are added by BillingHelper).
 */
class InAppPageInformationRepository(appExecutors: AppExecutors) : RepositoryBase(appExecutors) {

    fun getInAppProductsInformation(): LiveData<ResourceBase<List<InAppPageInformation>>> =
        startWebService(InAppPageInformationWebservice())
}
