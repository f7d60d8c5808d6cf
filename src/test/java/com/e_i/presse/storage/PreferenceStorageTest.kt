package com.e_i.presse.storage

import org.robolectric.RuntimeEnvironment
import com.e_i.presse.AppExecutors
import com.e_i.presse.BaseApplication
import com.e_i.presse.Preferences
import com.e_i.presse.repository.ZoomRepository
import com.e_i.presse.storage.preferences.ZoomStorage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CountDownLatch

/**
 * J25: the zoom chosen in the display settings is kept in the preferences, and read back by a
 * storage built on them later (as after a restart).
 */
@RunWith(RobolectricTestRunner::class)
class PreferenceStorageTest {

    @Test
    fun j25ZoomIsKeptInThePreferences() {
        val application = RuntimeEnvironment.getApplication() as BaseApplication
        application.zoomRepository.setZoom(1.5f)
        assertEquals(1.5f, application.zoomRepository.zoomValue)

        val sharedPreferences = application.getSharedPreferences("com.e_i.presse", 0)
        val reread = ZoomRepository(ZoomStorage(Preferences(sharedPreferences), AppExecutors()))
        assertEquals(1.5f, reread.zoomValue)

        reread.setZoom(2f)
        assertEquals(2f, application.zoomRepository.zoomValue)
    }

    @Test
    fun aZoomSavedWhileTheFirstReadIsUnderWayIsKept() {
        val application = RuntimeEnvironment.getApplication() as BaseApplication
        val preferences = Preferences(application.getSharedPreferences("com.e_i.presse", 0))
        val executors = AppExecutors()
        ZoomStorage(preferences, executors).saveToStorage(1.5f)
        val storage = ZoomStorage(preferences, executors)
        val zoom = storage.loadFromStorage()
        // The first read has run on the disk thread, and its answer waits for the main thread.
        val read = CountDownLatch(1)
        executors.diskIO.execute { read.countDown() }
        read.await()
        storage.saveToStorage(2f)
        ShadowLooper.idleMainLooper()
        assertEquals(2f, zoom.value)
    }
}
