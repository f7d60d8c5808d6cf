/*
 * Drives the election settings against StandInBackend from start to finish. A town search fills a
 * list, and tapping a town opens its polling places. Tapping a polling place subscribes to it and
 * returns to the settings, whose delete icon then unsubscribes it. Loading and fragment swaps
 * happen asynchronously, so each step polls with waitFor. After each change the test checks both
 * the repository's subscription list and the backend's recorded subscriptionupdate requests.
 */
package com.e_i.presse.view.election

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J38: a town found in the election settings leads to its polling places; choosing one subscribes to its alerts
 * (gpol/subscriptionupdate) and goes back to the settings, which list it and can remove it.
 */
@RunWith(RobolectricTestRunner::class)
class J38ElectionSubscriptionTest {

    /**
     * Robolectric does not lay views out on its own, so RecyclerView children exist only after
     * this forced measure and layout on a 1080x1920 box. childCount then counts the rows that fit
     * in that box.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }

    @Test
    fun j38_searchATownSubscribeAndUnsubscribe() {
        val backend = StandInBackend.start()
        // The subscriptionupdate counts checked below expect one and then two requests, so reset
        // runs before the home starts.
        backend.reset()
        val repository = BaseApplication.getApplication().electionRepository
        val activity = launchHome().get()
        activity.userHasClickedOnElectionSettings()
        // This is a lambda rather than a value because the fragment in main_container is replaced
        // as the flow moves on, and each call reads the current one.
        val shown = { activity.supportFragmentManager.findFragmentById(R.id.main_container) }
        assertTrue(waitFor { shown()?.view?.findViewById<TextView>(R.id.tv_title)?.text?.isNotEmpty() == true })
        val settings = shown() as ElectionSettingsFragment
        settings.requireView().findViewById<EditText>(R.id.et_town_search).setText("Greno")
        settings.requireView().findViewById<View>(R.id.b_town_search).performClick()
        val towns = settings.requireView().findViewById<ListView>(R.id.lv_towns)
        assertTrue(waitFor { towns.adapter.count > 0 })
        assertEquals("Grenoble (38000)", towns.adapter.getItem(0))
        // A null view is enough for performItemClick to reach the list's item listener for
        // position 0, the Grenoble entry.
        towns.performItemClick(null, 0, 0)

        // laidOut runs inside the poll because the rows only appear once the polling places
        // arrive. Grenoble is expected to have two of them.
        assertTrue(waitFor { (shown() as? ElectionSubTownFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerview)?.laidOut()?.childCount == 2 })
        shown()!!.requireView().findViewById<RecyclerView>(R.id.recyclerview).getChildAt(0).performClick()
        // There is no wait here, so the repository must hold the new subscription as soon as the
        // click returns; only the backend request is awaited.
        assertEquals(listOf("1er bureau"), repository.subscriptionListValue!!.map { it.name })
        assertTrue(waitFor { backend.requestsTo("subscriptionupdate").size == 1 })

        // The identity check requires that the same settings instance comes back rather than a new
        // one, and that it now lists exactly one subscription.
        assertTrue(waitFor { shown() === settings && settings.view?.findViewById<RecyclerView>(R.id.rv_subscriptions)?.laidOut()?.childCount == 1 })
        settings.requireView().findViewById<RecyclerView>(R.id.rv_subscriptions).getChildAt(0).findViewById<View>(R.id.iv_delete).performClick()
        assertTrue(waitFor { repository.subscriptionListValue!!.isEmpty() })
        // Removing the subscription sends a second subscriptionupdate, which brings the total to
        // 2.
        assertTrue(waitFor { backend.requestsTo("subscriptionupdate").size == 2 })
    }
}
