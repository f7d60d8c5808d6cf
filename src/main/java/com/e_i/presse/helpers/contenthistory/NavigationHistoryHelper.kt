/*
 * Keeps an in-memory set of read content keys that mirrors the repository's content history
 * through an observer registered at construction, so construction must happen on the main thread.
 * Reads and writes lock that set, and a write sends the whole set back to the repository.
 */
package com.e_i.presse.helpers.contenthistory

import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.history.ContentHistory
import com.e_i.presse.repository.NavigationHistoryRepository
import java.util.Date

/**
 * Which contents the user has read, from the navigation history (when the history setting is on).
 */
class NavigationHistoryHelper(private val navigationHistoryRepository: NavigationHistoryRepository) {

    private val readKeys = HashSet<String>()

    init {
        navigationHistoryRepository.contentHistory.observeForever { history ->
            synchronized(readKeys) {
                readKeys.clear()
                history?.forEach { readKeys.add(it.key) }
            }
        }
    }

    fun getContentHistoryState(content: ContentLight): HistoryState {
        // Only an explicit false disables the history; a null setting counts as activated.
        if (navigationHistoryRepository.historySettings?.isActivated == false) return HistoryState.NOT_READ
        return synchronized(readKeys) { if (readKeys.contains(content.key)) HistoryState.READ else HistoryState.NOT_READ }
    }

    /**
     * Records that the user has opened the content.
     */
    fun addContentToHistory(contentKey: String) {
        if (navigationHistoryRepository.historySettings?.isActivated == false) return
        // The key is added and the set copied under the lock, so the list sent below is a
        // consistent snapshot, and a duplicate key leaves it unchanged.
        val keys = synchronized(readKeys) { readKeys.add(contentKey); readKeys.toList() }
        // Every entry, old or new, is stamped with the current date.
        navigationHistoryRepository.setContentHistory(keys.map { ContentHistory(it, Date()) })
    }
}
