/*
 * Picks an edition from the burger menu under Robolectric and follows it to the saved home, the
 * analytics properties, the portal titles and the backend request. Menu entries and portal rows
 * appear only after backend answers, so each lookup is polled with waitFor after the views are
 * laid out again.
 */
package com.e_i.presse.view.contentlist

import android.view.View
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.contentlist.portal.HeadlinePortalFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import io.piano.analytics.PianoAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J10: an edition chosen in the burger menu (from grdc/homes) becomes the saved home, is given to analytics,
 * and the home's front page shows its portal.
 */
@RunWith(RobolectricTestRunner::class)
class J10HomeSelectionTest {

    @Test
    fun j10AChosenEditionBecomesTheSavedHomeShownOnTheFrontPage() {
        StandInBackend.start().reset()
        launchHome().use { controller ->
            val activity = controller.get()
            val menu = activity.supportFragmentManager.findFragmentByTag("menu")!!.requireView()
            // Matching the parent id as well as the text keeps other "Haute-Savoie" texts in the
            // menu from being picked.
            val edition = { menu.textViews().firstOrNull { it.text.toString() == "Haute-Savoie" && (it.parent as View).id == R.id.matrix_layout } }
            // The menu is laid out inside every poll, so entries that arrive later get views
            // before the search.
            assertTrue(waitFor { menu.layOut(6000); edition() != null })
            edition()!!.performClick()

            // The saved home is identified by its key, "haute-savoie", while the menu shows the
            // label.
            assertEquals("haute-savoie", BaseApplication.getApplication().screenLayoutRepository.selectedHomeValue?.key)
            assertTrue(PianoAnalytics.getInstance(activity).properties.containsValue("Haute-Savoie"))
            val home = activity.supportFragmentManager.findFragmentByTag("home")!!
            // singleOrNull makes the lambda return no titles while the portal fragment is missing,
            // instead of failing.
            val titles = { home.childFragmentManager.fragments.filterIsInstance<HeadlinePortalFragment>().singleOrNull()?.recyclerView
                ?.also { it.layOut() }?.textViews(R.id.tv_title).orEmpty() }
            // endsWith allows text shown in front of the headline in the cell.
            assertTrue(waitFor { titles().any { it.text.endsWith("Le lac d'Annecy sous haute surveillance") } })
            // The portal must have been requested with the chosen edition's key.
            assertTrue(StandInBackend.start().requestsTo("grdc/portal").any { it.params["key"] == "haute-savoie" })
        }
    }
}
