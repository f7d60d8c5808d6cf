/*
 * Checks two repository bases without any network. CachedRepository serves a value already handed
 * to handleResponse from its cache, and counts that value as stale once its cache duration is
 * negative. NetworkBoundResource2 emits the stored value while it loads, then either the saved
 * network result or an error over the stored value. Each test records every LiveData emission with
 * an observer that is never removed. It then idles the Robolectric main looper until the last
 * state is final, so the asserted lists hold the whole sequence of states.
 */
package com.e_i.presse.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.e_i.presse.core.repository.CachedRepository
import com.e_i.presse.core.repository.NetworkBoundResource2
import com.e_i.presse.core.repository.NetworkResponse
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.webservice.JsonWebserviceBase2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The bases the repositories rest on: the cache of CachedRepository and the order of
 * NetworkBoundResource.
 */
@RunWith(RobolectricTestRunner::class)
class RepositoryCoreTest {

    private val executors = com.e_i.presse.AppExecutors()

    /**
     * The list is returned before anything is emitted, so every value delivered while the main
     * looper idles lands in it in order.
     */
    private fun <T> LiveData<T>.record(): MutableList<T> = mutableListOf<T>().also { list -> observeForever { list.add(it) } }

    /**
     * Makes at most 200 rounds of idling plus a 10 ms sleep, about 2 s. It returns silently on
     * timeout, so a wait that fails shows up in the next assertion instead.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    /**
     * Any attempt to reach the web service counts a call and then throws, so calls staying at 0
     * proves the value came from the cache.
     */
    private class CountingRepository(executors: AppExecutors) : CachedRepository<String, Nothing>(executors) {
        override var CACHE_DURATION_IN_MINUTES = 30
        var calls = 0
        override fun getWebService(): JsonWebserviceBase2<String, *, *> {
            calls++
            throw IllegalStateException("no network in this test")
        }
    }

    @Test
    fun cachedRepositoryServesFreshDataWithoutCallingAndExpires() {
        val repository = CountingRepository(executors)
        // An error response comes first and leaves value null: a failure stores nothing.
        repository.handleResponse(NetworkResponse(Exception("down")))
        assertEquals(null, repository.value)
        repository.handleResponse(NetworkResponse("cached"))

        val states = repository.liveData.record()
        waitFor { states.lastOrNull()?.isFinal == true }
        assertEquals("cached", states.last().data)
        assertTrue(states.last().isSuccess)
        assertEquals(0, repository.calls)

        assertFalse(repository.mustFetchData(repository.value))
        // With a negative duration the same cached value is expected to need fetching again.
        repository.CACHE_DURATION_IN_MINUTES = -1
        assertTrue(repository.mustFetchData(repository.value))
    }

    private fun boundResource(db: MutableLiveData<String?>, call: LiveData<NetworkResponse<String>>, saved: MutableList<String>) =
        object : NetworkBoundResource2<String>(executors) {
            override fun loadFromDb(): LiveData<String?> = db
            // Always true, so every resource built here goes to the call.
            override fun shouldFetch(data: String?) = true
            override fun createCall() = call
            // Saving feeds the db LiveData through postValue, which delivers on the main looper
            // that waitFor idles.
            override fun saveCallResult(item: NetworkResponse<String>) {
                saved.add(item.result!!)
                db.postValue(item.result)
            }
        }.asLiveData()

    private fun List<ResourceBase<String>>.describe() = map { "${it.status}:${it.data}" }

    @Test
    fun networkBoundResourceGivesLoadingThenSavesThenServesTheSavedData() {
        val db = MutableLiveData<String?>("old")
        val call = MutableLiveData<NetworkResponse<String>>()
        val saved = mutableListOf<String>()
        val states = boundResource(db, call, saved).record()
        // Lets the resource subscribe to db and emit LOADING with "old" before the call answers.
        ShadowLooper.idleMainLooper()
        call.value = NetworkResponse("new")
        waitFor { states.last().isFinal }
        // Exactly two states: nothing comes in between loading and success.
        assertEquals(listOf("LOADING:old", "SUCCESS:new"), states.describe())
        assertEquals(listOf("new"), saved)
    }

    @Test
    fun networkBoundResourceFailureKeepsTheLocalData() {
        val db = MutableLiveData<String?>("old")
        val call = MutableLiveData<NetworkResponse<String>>()
        val saved = mutableListOf<String>()
        val states = boundResource(db, call, saved).record()
        ShadowLooper.idleMainLooper()
        call.value = NetworkResponse(Exception("boom"))
        waitFor { states.last().isFinal }
        // The error keeps the stored "old", takes its message from the exception, and nothing is
        // saved.
        assertEquals("ERROR:old", states.describe().last())
        assertEquals("boom", states.last().message)
        assertTrue(saved.isEmpty())
    }
}
