/*
 * Keeps an in-memory map of read-later entries, one per content key, each marked ADDED or DELETED
 * with a date, and writes the whole map back through the repository after each change. The init
 * block loads the stored list once and purges old entries. Changes made before that load finishes
 * are queued and merged afterwards. Toggles go through the private addOrRemoveContent, which
 * limits ADDED entries to about 20, stores the map, synchronizes when a user is signed in and
 * posts the ADDED count. Synchronization replaces the map with the list returned by the
 * repository, and getReadLaterContentList waits for it before fetching the ADDED contents, newest
 * first.
 */
package com.e_i.presse.helpers.readlater

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent
import com.e_i.presse.businessmodel.editorial.content.ReadLaterState
import com.e_i.presse.core.extensions._addDays
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.view.Event
import com.e_i.presse.repository.UserRepository
import com.e_i.presse.repository.content.ReadLaterContentRepository
import java.util.Date

/**
 * Both repositories are used for the object's whole life: one for storage, sync and content
 * lookup, the other only to check for a signed-in user.
 */
class ReadLaterHelper(private val readLaterContentRepository: ReadLaterContentRepository, private val userRepository: UserRepository) {

    companion object {
        /**
         * Day offset given to _addDays in init to get the cutoff date; entries dated on or before
         * it are purged.
         */
        private const val PURGE_TIME = -7
    }

    /**
     * Stays false until the stored list first arrives. Until then toggles are queued in
     * temporaryStorage and synchronization calls do nothing.
     */
    private var wasInitialized = false
    /**
     * DELETED entries are kept next to ADDED ones so removals can still be synchronized, until
     * init purges them or a sync or emptyStorage replaces the map.
     */
    private val data = mutableMapOf<String, ReadLaterContent>()
    private val temporaryStorage = mutableListOf<ReadLaterContent>()

    val numberOfReadLater = MutableLiveData<Int>()

    /**
     * Each Event carries whether the displayed list should be reloaded.
     */
    val shouldRefresh = MutableLiveData<Event<Boolean>>()

    fun addOrRemoveContent(contentLight: ContentLight) {
        addOrRemoveContent(contentLight.key, false)
    }

    fun contentAlreadyAddedInStorage(contentLight: ContentLight): Boolean {
        return contentAlreadyAddedInStorage(contentLight.key)
    }

    fun addOrRemoveContent(contentBase: ContentBase) {
        addOrRemoveContent(contentBase.key, false)
    }

    fun contentAlreadyAddedInStorage(contentBase: ContentBase): Boolean {
        return contentAlreadyAddedInStorage(contentBase.key)
    }

    /**
     * An empty key is ignored. With forceAdd the entry is always set to ADDED; otherwise it flips
     * an ADDED key to DELETED and anything else to ADDED.
     */
    private fun addOrRemoveContent(key: String, forceAdd: Boolean) {
        if (key.isNotEmpty()) {
            val readLaterContent: ReadLaterContent
            if (forceAdd || !contentAlreadyAddedInStorage(key)) {
                // Posts true only when the key is not in data at all. Re-adding a key that is
                // stored as DELETED posts false.
                shouldRefresh.postValue(Event(!data.contains(key)))
                readLaterContent = ReadLaterContent(key, ReadLaterState.ADDED, Date())
            } else {
                readLaterContent = ReadLaterContent(key, ReadLaterState.DELETED, Date())
            }
            if (wasInitialized) {
                // First attempt to eliminate older entry if the new entry is of type ADDED and we have 20 elements already
                if (readLaterContent.state == ReadLaterState.ADDED && data.size >= 20) {
                    // Keep older ADDED element to eliminate it
                    var olderDate = Date()
                    var olderKey: String? = null
                    var numberOfAdded = 0
                    data.values.forEach {
                        if (it.state == ReadLaterState.ADDED) {
                            numberOfAdded++
                            if (it.date.before(olderDate)) {
                                olderDate = it.date
                                olderKey = it.key
                            }
                        }
                    }
                    // Only ADDED entries count, not the map size. With 20 ADDED and 5 DELETED the
                    // oldest ADDED is removed and the new key brings the count back to 20. With 15
                    // ADDED and 10 DELETED nothing is removed.
                    if (numberOfAdded >= 20) {
                        olderKey?.let {
                            data.remove(it)
                        }
                    }
                }
                // Replaces any earlier entry for the same key, so each key keeps only its latest
                // state and date.
                data[key] = readLaterContent
                storeData()
                if (userRepository.getCurrentUserValue() != null) {
                    synchronizeReadLaterContents()
                }
                numberOfReadLater.postValue(getNumberOfAddedElements())
            } else {
                // In init each queued entry is written over the loaded entry with the same key, in
                // queue order, so the last queued change for a key wins.
                temporaryStorage.add(readLaterContent)
            }
        }
    }

    private fun contentAlreadyAddedInStorage(key: String): Boolean {
        // A missing key gives null, which is not ADDED, so the result is false.
        return data[key]?.state == ReadLaterState.ADDED
    }

    private fun getNumberOfAddedElements(): Int {
        return data.values.count { it.state == ReadLaterState.ADDED }
    }

    /**
     * Sorts by date, newest first, keeps only ADDED entries and passes their keys to the
     * repository in that order.
     */
    private fun getReadLaterContentListInternal(): LiveData<ResourceBase<List<ContentLight>>> {
        return data.values.toMutableList()
                .apply {
                    if (size > 1) {
                        this.sortByDescending { it.date }
                    }
                }
                .filter(
                        {
                            it.state == ReadLaterState.ADDED
                        }
                ).map(
                        {
                            it.key
                        }
                ).let {
                    return readLaterContentRepository.getReadLaterContentList(it)
                }
    }

    /**
     * The whole map is saved each time, DELETED entries included.
     */
    private fun storeData() {
        val readLaterContents = data.values.toMutableList()
        readLaterContentRepository.setReadLaterContents(readLaterContents)
    }

    /**
     * Before initialization the returned MediatorLiveData has no source and never emits.
     */
    private fun synchronizeReadLaterContentsInternal(): LiveData<ResourceBase<*>> {
        val mediatorLiveData = MediatorLiveData<ResourceBase<*>>()
        if (wasInitialized) {
            data.values.toMutableList().let {
                readLaterContentRepository.synchronizeReadLaterContentList(it).apply {
                    mediatorLiveData.addSource(this) {
                        it?.let {
                            // The source is detached on the first final result, whether it
                            // succeeded or not.
                            if (it.isFinal) {
                                mediatorLiveData.removeSource(this)
                                if (it.isSuccess) {
                                    it.data?.let {
                                        // On success the map is cleared and rebuilt from the
                                        // returned list, so keys missing from it are dropped. On
                                        // failure the local map stays as it was.
                                        data.clear()
                                        it.forEach {
                                            data.put(it.key, it)
                                        }
                                        storeData()
                                        numberOfReadLater.postValue(getNumberOfAddedElements())
                                    }
                                }
                            }
                            // Every non-null resource is forwarded, intermediate ones included, so
                            // callers can watch progress.
                            mediatorLiveData.postValue(it)
                        }
                    }
                }
            }
        }
        return mediatorLiveData
    }

    fun addReadLaterContent(key: String) {
        // forceAdd makes this add-only: an ADDED key keeps that state and only its date is
        // renewed.
        addOrRemoveContent(key, true)
        shouldRefresh.postValue(Event(true))
    }

    /**
     * Also drops the DELETED markers. Nothing is synchronized here, so a later sync for a
     * signed-in user only sends an empty list.
     */
    fun emptyStorage() {
        data.clear()
        storeData()
        shouldRefresh.postValue(Event(true))
        numberOfReadLater.postValue(0)
    }

    init {
        readLaterContentRepository.getReadLaterContents().apply {
            observeForever(
                    object : Observer<List<ReadLaterContent>> {
                        // The observer removes itself on the first non-null list, so the stored
                        // list is loaded only once.
                        override fun onChanged(list: List<ReadLaterContent>?) {
                            list?.let {
                                removeObserver(this)
                                val cal: Date = Date()._addDays(PURGE_TIME)
                                it.forEach {
                                    // Entries newer than the cutoff are kept as they are. Older
                                    // ADDED entries become DELETED with the current date, and
                                    // older DELETED entries are dropped.
                                    if (it.date.after(cal)) {
                                        data[it.key] = it
                                    } else if (it.state == ReadLaterState.ADDED) {
                                        it.setState(ReadLaterState.DELETED, Date())
                                        data[it.key] = it
                                    }
                                }
                                // Set before the queued entries are merged, so later toggles write
                                // to data directly.
                                wasInitialized = true
                                if (temporaryStorage.isNotEmpty()) {
                                    temporaryStorage.forEach {
                                        data[it.key] = it
                                    }
                                }
                                storeData()
                                numberOfReadLater.postValue(getNumberOfAddedElements())
                            }
                        }
                    }
            )
        }
    }

    fun getReadLaterContentList(): LiveData<ResourceBase<List<ContentLight>>> {
        val mediatorLiveData = MediatorLiveData<ResourceBase<List<ContentLight>>>()
        // Runs the list fetch and forwards its resources until a final one arrives.
        val action = Runnable {
            getReadLaterContentListInternal().let { listLiveData ->
                mediatorLiveData.addSource(listLiveData) {
                    it?.let {
                        if (it.isFinal) {
                            mediatorLiveData.removeSource(listLiveData)
                        }
                        mediatorLiveData.postValue(it)
                    }
                }
            }
        }

        // For a signed-in user, once the stored list is loaded, the list is fetched only after
        // synchronization gives a final result, so it reflects the merged server state.
        if (userRepository.getCurrentUserValue() != null && wasInitialized) {
            // Sync resources are not forwarded. Any final result, success or failure, starts the
            // list fetch.
            synchronizeReadLaterContentsInternal().let { liveData ->
                mediatorLiveData.addSource(liveData) {
                    it?.let {
                        if (it.isFinal) {
                            mediatorLiveData.removeSource(liveData)
                            action.run()
                        }
                    }
                }
            }
        } else {
            action.run()
        }
        return mediatorLiveData
    }

    fun synchronizeReadLaterContents() {
        if (wasInitialized) {
            synchronizeReadLaterContentsInternal().apply {
                // observeForever must be called on the main thread, so the call is posted to the
                // main looper. The observer keeps the mediator active so the sync runs, and it
                // removes itself once the result is final.
                Handler(Looper.getMainLooper()).post(
                        {
                            observeForever(
                                    object : Observer<ResourceBase<*>> {
                                        override fun onChanged(resourceBase: ResourceBase<*>?) {
                                            resourceBase?.let {
                                                if (resourceBase.isFinal) {
                                                    removeObserver(this)
                                                }
                                            }
                                        }
                                    }
                            )
                        }
                )
            }
        }
    }
}
