/*
 * Gathers kiosk data: downloaded products held in preferences, dated edition lists fetched through
 * a web service, and the date of the last kiosk consultation. Storage reads come back either as
 * LiveData or synchronously. The edition request goes through RepositoryBase's startWebService.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.storage.preferences.DownloadedProductsStorage
import com.e_i.presse.storage.preferences.KioskConsultationStorage
import com.e_i.presse.webservice.newspaper.DatedEditionListWebservice
import java.util.Date

class NewspaperRepository(appExecutors: AppExecutors, private val productsStorage: DownloadedProductsStorage, private val kioskConsultationStorage: KioskConsultationStorage) : RepositoryBase(appExecutors) {

    val downloadedProducts: LiveData<List<DownloadedProductBase>>
        get() = productsStorage.loadFromStorage()

    fun addDownloadedProduct(downloadedProduct: DownloadedProductBase) {
        productsStorage.addDownloadedProduct(downloadedProduct)
    }

    fun deleteDownloadProducts(downloadedProducts: List<DownloadedProductBase>) {
        productsStorage.removeDownloadedProducts(downloadedProducts)
    }

    fun getDatedEditions(favoriteEditionCode: String, digitalEditionCode: String): LiveData<ResourceBase<KioskProducts>> {
        return startWebService(DatedEditionListWebservice(favoriteEditionCode, digitalEditionCode))
    }

    /**
     * The property has no backing field, so every read goes to storage synchronously and every
     * write, including null, goes straight back to it.
     */
    var kioskLastConsultation: Date?
        get() = kioskConsultationStorage.loadFromStorageSynchronized()
        set(value) {
            kioskConsultationStorage.saveToStorage(value)
        }
}
