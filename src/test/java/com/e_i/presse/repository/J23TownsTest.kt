package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import androidx.paging.PagedList
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.location.City
import com.e_i.presse.core.repository.ResourceBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * J23: the towns of the city menu come from the backend (grdc/communes), are stored in the
 * database, searched there, and not asked again within a day.
 */
@RunWith(RobolectricTestRunner::class)
class J23TownsTest {

    private fun LiveData<ResourceBase<PagedList<City>>>.awaitFinal(): ResourceBase<PagedList<City>>? {
        var last: ResourceBase<PagedList<City>>? = null
        observeForever { last = it }
        repeat(300) {
            ShadowLooper.idleMainLooper()
            if (last?.isFinal == true && !last?.data.isNullOrEmpty()) return last
            Thread.sleep(20)
        }
        return last
    }

    @Test
    fun j23TownsAreFetchedStoredAndSearched() {
        val backend = StandInBackend.start()
        backend.reset()
        val repository = (RuntimeEnvironment.getApplication() as BaseApplication).cityRepository

        val found = repository.getCitiesForSearch("echi").awaitFinal()
        assertTrue(found!!.isSuccess)
        assertEquals(listOf("Échirolles"), found.data!!.map { it.name })
        assertEquals("Isère", found.data!![0].area.name)

        val all = repository.getCities().awaitFinal()
        assertTrue(all!!.data!!.map { it.name }.contains("Grenoble"))
        val calls = backend.requestsTo("grdc/communes")
        assertEquals(1, calls.size)
        assertEquals("38;74", calls[0].params["departments"])
    }
}
