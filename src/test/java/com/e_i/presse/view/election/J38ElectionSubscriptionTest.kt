package com.e_i.presse.view.election

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.view.FragmentTestHost
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * J38: a town found in the election settings leads to its polling places; choosing one subscribes
 * to its alerts (gpol/subscriptionupdate), and the settings list it and can remove it.
 */
@RunWith(RobolectricTestRunner::class)
class J38ElectionSubscriptionTest {

    class Host : FragmentTestHost(), ElectionSettingsFragment.Listener, ElectionSubTownFragment.Listener {
        var town: ElectionTown? = null
        var subscribed = false
        override fun userHasSelectedElectionTown(electionTown: ElectionTown) { town = electionTown }
        override fun userHasSubscribedToSubTown() { subscribed = true }
    }

    private fun RecyclerView.laidOut(): RecyclerView = apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }

    @Test
    fun j38_searchATownSubscribeAndUnsubscribe() {
        val backend = StandInBackend.start()
        backend.reset()
        val repository = BaseApplication.getApplication().electionRepository
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val settings = ElectionSettingsFragment()
        host.show(settings)
        val view = settings.requireView()
        assertTrue(waitFor { view.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() })

        view.findViewById<EditText>(R.id.et_town_search).setText("Greno")
        view.findViewById<View>(R.id.b_town_search).performClick()
        val towns = view.findViewById<ListView>(R.id.lv_towns)
        assertTrue(waitFor { towns.adapter.count > 0 })
        assertEquals("Grenoble (38000)", towns.adapter.getItem(0))
        towns.performItemClick(null, 0, 0)

        val subTowns = ElectionSubTownFragment().apply { electionTown = host.town }
        host.show(subTowns)
        val rows = subTowns.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(waitFor { rows.laidOut().childCount == 2 })
        rows.getChildAt(0).performClick()
        assertTrue(host.subscribed)
        assertEquals(listOf("1er bureau"), repository.subscriptionListValue!!.map { it.name })
        assertTrue(waitFor { backend.requestsTo("subscriptionupdate").size == 1 })

        val settingsAgain = ElectionSettingsFragment()
        host.show(settingsAgain)
        val subscriptions = settingsAgain.requireView().findViewById<RecyclerView>(R.id.rv_subscriptions)
        assertTrue(waitFor { subscriptions.laidOut().childCount == 1 })
        subscriptions.getChildAt(0).findViewById<View>(R.id.iv_delete).performClick()
        assertTrue(waitFor { repository.subscriptionListValue!!.isEmpty() })
        assertTrue(waitFor { backend.requestsTo("subscriptionupdate").size == 2 })
    }
}
