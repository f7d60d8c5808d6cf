/*
 * Fetches the remote content for a list of read-later keys, converting the web service's states
 * into resource states, and keeps the locally saved read-later entries in preference storage. A
 * separate call sends a read-later list to a synchronization web service. While the list request
 * runs, non-final states are shown as loading. Once a final state arrives, the observer detaches
 * and posts one matching result.
 */
package com.e_i.presse.repository.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.e_i.presse.AppExecutors
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.core.repository.ResourceNetworkError
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.repository.ResourceSuccess
import com.e_i.presse.storage.preferences.ReadLaterContentStorage
import com.e_i.presse.webservice.editorial.contentlist.ContentsDto
import com.e_i.presse.webservice.readlater.ReadLaterListWebservice
import com.e_i.presse.webservice.readlater.ReadLaterSynchronizationWebService

class ReadLaterContentRepository(appExecutors: AppExecutors, private val readLaterStorage: ReadLaterContentStorage) : RepositoryBase(appExecutors) {
    /**
     * The returned LiveData posts ResourceLoading for each non-final update, then exactly one
     * final state.
     */
    fun getReadLaterContentList(keyList: List<String>): LiveData<ResourceBase<List<ContentLight>>>{
        val result = MediatorLiveData<ResourceBase<List<ContentLight>>>()
        val response = startWebService(ReadLaterListWebservice(keyList))
        result.addSource(response){ it ->
            if(it == null) return@addSource
            if(!it.isFinal()){
                result.postValue(ResourceLoading())
            }
            else{
                // The source is removed before mapping, so updates that arrive after the first
                // final state are ignored.
                result.removeSource(response)
                if(it.isSuccess()){
                    // A success with null or empty contents is posted as ResourceNoData, not as an
                    // empty success list.
                    if(!it.data?.contents.isNullOrEmpty()) result.postValue(ResourceSuccess(it.data!!.contents!!))
                    else result.postValue(ResourceNoData())
                }
                else if (it.isNetworkError()){
                    result.postValue(ResourceNetworkError())
                }
                else if(it.isNoData()){
                    result.postValue(ResourceNoData())
                }
                else{
                    // Any other final state is cast to ResourceError, and its message and return
                    // code are passed on unchanged.
                    result.postValue(ResourceError((it as ResourceError<ContentsDto>).message, it.returnCode))
                }
            }
        }
        return result
    }
    fun getReadLaterContents(): LiveData<List<ReadLaterContent>> = readLaterStorage.loadFromStorage()
    /**
     * Storage gets null when the argument is null. Otherwise it gets a new mutable copy of the
     * list.
     */
    fun setReadLaterContents(readLaterContents: List<ReadLaterContent>?) {
        readLaterStorage.saveToStorage(readLaterContents?.toMutableList())
    }

    /**
     * Returns whatever startWebService gives for the synchronization call. Nothing is mapped here.
     */
    fun synchronizeReadLaterContentList(readLaterContentList: List<ReadLaterContent>) = startWebService(ReadLaterSynchronizationWebService(readLaterContentList))
}
