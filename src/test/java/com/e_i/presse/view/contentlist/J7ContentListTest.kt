package com.e_i.presse.view.contentlist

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
 * J7: a last-contents entry of the burger menu opens the list of the contents of its type (grdc/listbytype).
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
        }
    }
}
