package com.e_i.presse.view.rate

import android.view.View
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.storage.database.entity.LaunchDateEntity
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * J27: after enough launches in two weeks, the start asks the backend for a new rating campaign
 * (gmob/ratingvalidation); the app then asks whether the user likes it, and a yes offers to rate it.
 */
@RunWith(RobolectricTestRunner::class)
class J27RatingTest {

    @Test
    fun j27RatingProposedAfterLaunches() {
        val backend = StandInBackend.start().apply { reset() }
        val rates = BaseApplication.getApplication().rateRepository
        val now = System.currentTimeMillis()
        repeat(6) { rates.saveLaunchDate(LaunchDateEntity(Date(now - 3_600_000L * (it + 1))), Date(now - 14 * 86_400_000L)) }
        val count = rates.getNumberOfLaunch(Date(now - 14 * 86_400_000L)).also { it.observeForever { } }
        assertTrue(waitFor { count.value == 6 })

        val controller = launchHome()
        val dialog = { tag: String -> controller.get().supportFragmentManager.findFragmentByTag(tag) as? androidx.fragment.app.DialogFragment }
        assertTrue(waitFor { dialog("appreciate")?.dialog?.isShowing == true })
        assertEquals("\"\"", backend.requestsTo("gmob/ratingvalidation").single().params["key"])
        assertEquals("rate-2024", rates.loadLastCampaign()?.campaignId)
        // A rotation keeps the dialog, and its answer still leads on.
        controller.recreate()
        assertTrue(waitFor { dialog("appreciate")?.dialog?.isShowing == true })

        dialog("appreciate")!!.requireView().findViewById<View>(R.id.appreciate_button_textview).performClick()
        assertTrue(waitFor { dialog("rate")?.dialog?.isShowing == true })
    }
}
