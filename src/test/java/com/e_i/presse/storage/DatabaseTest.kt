/*
 * Runs DAOs and two repositories against an in-memory Room database that allows main-thread
 * queries. DAO calls therefore run directly on the test thread, while repository LiveData results
 * are awaited by idling the main looper. Paged queries are read by creating their DataSource and
 * loading the first 100 rows at once. JUnit builds a new instance for each test, so each test gets
 * a fresh database, closed after it.
 */
package com.e_i.presse.storage

import androidx.lifecycle.LiveData
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import com.e_i.presse.AppExecutors
import com.e_i.presse.Preferences
import com.e_i.presse.storage.preferences.RateCampaignStorage
import com.e_i.presse.businessmodel.location.City
import com.e_i.presse.core.extensions._addDays
import com.e_i.presse.repository.RateRepository
import com.e_i.presse.repository.content.ContentRepository
import com.e_i.presse.storage.database.AppDatabase
import com.e_i.presse.storage.database.entity.AreaEntity
import com.e_i.presse.storage.database.entity.CityEntity
import com.e_i.presse.storage.database.entity.LaunchDateEntity
import com.e_i.presse.storage.database.entity.SurveyVoteEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.Date

/**
 * The Room database as the repositories use it: towns and areas (J23), survey votes (J15), launch
 * dates (J27).
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    private val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val executors = AppExecutors()

    @After
    fun close() = database.close()

    /**
     * Returns the last value even on timeout, so a failed wait shows as an assertion mismatch. By
     * default it waits for any non-null value; the observer is never removed.
     */
    private fun <T> LiveData<T>.await(condition: (T?) -> Boolean = { it != null }): T? {
        var last: T? = null
        observeForever { last = it }
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (condition(last)) return last
            Thread.sleep(10)
        }
        return last
    }

    /**
     * The unchecked cast assumes Room's LimitOffsetDataSource. loadRange(0, 100) reads at most 100
     * rows.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> androidx.paging.DataSource.Factory<Int, T>.all(): List<T> =
        (create() as androidx.room.paging.LimitOffsetDataSource<T>).loadRange(0, 100)

    @Test
    fun j23TownsAndAreasAreReplacedAndSearched() {
        val dao = database.cityDao()
        dao.insertNewCities(listOf(AreaEntity("74", "Haute-Savoie")), listOf(CityEntity("Annecy", listOf("74000"), "74", 45.9, 6.1, listOf())))
        // This second insert replaces the first: Annecy and Haute-Savoie are absent from the names
        // checked next.
        dao.insertNewCities(
            listOf(AreaEntity("38", "Isère"), AreaEntity("73", "Savoie")),
            listOf(
                CityEntity("Grenoble", listOf("38000", "38100"), "38", 45.18, 5.72, listOf()),
                CityEntity("Échirolles", listOf("38130"), "38", 45.14, 5.71, listOf()),
                CityEntity("Chambéry", listOf("73000"), "73", 45.56, 5.91, listOf())
            )
        )
        val cities: List<City> = dao.getCities().all()
        // The rows come back in the order inserted.
        assertEquals(listOf("Grenoble", "Échirolles", "Chambéry"), cities.map { it.name })
        assertEquals(listOf("38000", "38100"), cities[0].codes)
        // The area is joined through the town's department code "38".
        assertEquals("Isère", cities[0].area?.name)
        // Patterns come with their % from the caller. The unaccented "echi%" matching "Échirolles"
        // shows names are searched in a normalized form.
        assertEquals(listOf("Échirolles"), dao.getCitiesForSearchName("echi%").all().map { it.name })
        // The code is wrapped in % on both sides, since one town can hold several codes.
        assertEquals(listOf("Chambéry"), dao.getCitiesForSearchCode("%73000%").all().map { it.name })
        assertEquals(listOf("Isère"), dao.geAreasForSearch("is%").all().map { it.name })
    }

    @Test
    fun j15VotesOlderThanThirtyDaysArePurgedWhenTheRepositoryStarts() {
        val dao = database.surveyVoteDao()
        // A vote 31 days old falls past the thirty-day limit; the one a day old stays.
        dao.save(SurveyVoteEntity("old-poll", "a", Date()._addDays(-31)))
        dao.save(SurveyVoteEntity("poll", "b", Date()._addDays(-1)))
        val repository = ContentRepository(executors, dao)
        // Waits for a single vote, so the purge that runs when the repository starts has finished.
        assertEquals(listOf("poll"), repository.getAllVotes().await { it?.size == 1 })
        assertEquals("b", repository.getSurveyVoteForContent("poll").await()?.optionKey)
    }

    @Test
    fun j27LaunchesAreCountedSinceTheDateAndOldOnesPurged() {
        val repository = RateRepository(executors, database.launchDateDao(), RateCampaignStorage(Preferences(RuntimeEnvironment.getApplication().getSharedPreferences("test", 0)), executors))
        // The second argument is the purge cutoff. The call made 14 days back removes the launch
        // of 20 days ago, which the earlier 30-day cutoffs kept.
        repository.saveLaunchDate(LaunchDateEntity(Date()._addDays(-20)), Date()._addDays(-30))
        repository.saveLaunchDate(LaunchDateEntity(Date()._addDays(-3)), Date()._addDays(-30))
        repository.saveLaunchDate(LaunchDateEntity(Date()), Date()._addDays(-14))
        // Counting since the epoch gives 2: the launches 3 days ago and today.
        assertEquals(2, repository.getNumberOfLaunch(Date(0)).await { it == 2 })
        // Counting from yesterday only today's launch remains: 1.
        assertEquals(1, repository.getNumberOfLaunch(Date()._addDays(-1)).await { it == 1 })
    }
}
