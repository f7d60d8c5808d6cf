package com.e_i.presse.view.contentlist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J7: a last-contents entry of the burger menu opens the list of the contents of its type (grdc/listbytype),
 * shows the no-network view with a retry when the backend can't be reached, and reloads when pulled.
 */
@RunWith(RobolectricTestRunner::class)
class J7ContentListTest {

    @Test
    fun j7AMenuEntryListsTheContentsOfItsType() {
        StandInBackend.start().reset()
        launchHome().use { controller ->
            val activity = controller.get()
            val menu = activity.supportFragmentManager.findFragmentByTag("menu")!!.requireView()
            assertTrue(waitFor { menu.layOut(); menu.textViews().any { it.text.toString() == "Dernières vidéos" } })
            menu.tap("Dernières vidéos")

            val screen = { activity.supportFragmentManager.findFragmentById(R.id.main_container) as? HorizontalMenuContentListFragment }
            val titles = { screen()?.view?.findViewById<RecyclerView>(R.id.content_list_recyclerview)?.also { it.layOut(4000) }?.textViews(R.id.tv_title).orEmpty() }
            // The four videos, the first one as a folder that repeats the others.
            assertTrue(waitFor { titles().map { it.text.toString().trim() }.toSet().size == 4 })
            assertTrue(titles().all { it.text.contains("Vidéo : ") })
            assertEquals("Video", StandInBackend.start().requestsTo("grdc/listbytype").first().params["type"])

            // Without network a pull shows the no-network view; its retry loads the list once the backend answers.
            StandInBackend.stop(); screen()!!.onRefresh()
            val noNetwork = screen()!!.requireView().findViewById<View>(R.id.no_network_view)
            assertTrue(waitFor { noNetwork.visibility == View.VISIBLE })
            StandInBackend.start(); noNetwork.tap(activity.getString(R.string.common_action_retry))
            assertTrue(waitFor { noNetwork.visibility != View.VISIBLE && titles().map { it.text.toString().trim() }.toSet().size == 4 })
            // A pull reloads it from the backend.
            screen()!!.onRefresh()
            assertTrue(waitFor { StandInBackend.start().requestsTo("grdc/listbytype").count { it.params["page"] == "1" } == 2 })
        }
    }
}
