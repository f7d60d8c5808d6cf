/*
 * Checks that ReadLaterHelper drops read-later entries older than seven days when it loads, and
 * holds at most twenty. It builds its own storage and repository on the application's shared
 * preferences and executors. These are seeded with one entry eight days old and one a day old,
 * then twenty keys are added through a new helper.
 */
package com.e_i.presse.helpers

import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent
import com.e_i.presse.businessmodel.editorial.content.ReadLaterState
import com.e_i.presse.core.extensions._addDays
import com.e_i.presse.helpers.readlater.ReadLaterHelper
import com.e_i.presse.repository.content.ReadLaterContentRepository
import com.e_i.presse.storage.preferences.ReadLaterContentStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class J19ReadLaterTest {

    @Test
    fun j19_entriesOlderThanSevenDaysArePurgedAndTwentyAreKept() {
        val app = BaseApplication.getApplication()
        // The app's own helper has read the (shared) storage first, so it writes no more to it.
        assertTrue(waitUntil { app.readLaterHelper.numberOfReadLater.value != null })
        val storage = ReadLaterContentStorage(app.preferences, app.appExecutors)
        val repository = ReadLaterContentRepository(app.appExecutors, storage)
        storage.saveToStorage(arrayListOf(
            ReadLaterContent("old", ReadLaterState.ADDED, Date()._addDays(-8)),
            ReadLaterContent("recent", ReadLaterState.ADDED, Date()._addDays(-1))))

        val helper = ReadLaterHelper(repository, app.userRepository)
        // A count of 1 means the eight-day entry was purged on load and only "recent" remains.
        assertTrue(waitUntil { helper.numberOfReadLater.value == 1 })

        (1..20).forEach { helper.addReadLaterContent("k$it") }
        // Twenty adds on top of "recent" would make 21, yet the count stays at 20.
        assertTrue(waitUntil { helper.numberOfReadLater.value == 20 })
        // Only ADDED entries are counted, so entries stored in any other state do not change the
        // check.
        val stored = storage.loadFromStorageSynchronized()!!.filter { it.state == ReadLaterState.ADDED }.map { it.key }
        assertEquals(20, stored.size)
        // "recent" was the oldest entry, so it is the one evicted.
        assertFalse("the oldest entry makes room", stored.contains("recent"))
    }
}
