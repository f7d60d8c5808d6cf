/*
 * Fetches the available notification models from a web service. The subscribed subset is kept in
 * preference storage and read back synchronously.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.NotificationModel
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.storage.preferences.NotificationModelsStorage
import com.e_i.presse.webservice.notificationmodel.NotificationModelListWebservice

class NotificationModelRepository(appExecutors: AppExecutors,
                                  private val notificationModelsStorage: NotificationModelsStorage)
    : RepositoryBase(appExecutors) {

    fun getNotificationModels(): LiveData<ResourceBase<List<NotificationModel>>> {
        return startWebService(NotificationModelListWebservice())
    }

    fun setSubscribedNotificationModels(notificationModelList: List<NotificationModel>?) {
        // The list is copied into a mutable list before saving, and a null list is passed on as
        // null.
        notificationModelsStorage.saveToStorage(notificationModelList?.toMutableList())
    }

    fun getSubscribedNotificationModelsValue(): List<NotificationModel>? {
        // This is a synchronous read, so callers get the stored value at once instead of a
        // LiveData.
        return notificationModelsStorage.loadFromStorageSynchronized()
    }


}
