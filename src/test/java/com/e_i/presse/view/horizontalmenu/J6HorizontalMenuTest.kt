/*
 * Launches the home against a reset StandInBackend and checks the tab bar built from the
 * horizontal menu. It then selects the Grenoble tab and waits for that page's portal list. The
 * titles lambda runs again on every poll because the portal fragment and its rows exist only after
 * the selection and the content load. layOut creates the rows before their tv_title texts are
 * read.
 */
package com.e_i.presse.view.horizontalmenu

import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.view.contentlist.layOut
import com.e_i.presse.view.contentlist.portal.HorizontalMenuPortalFragment
import com.e_i.presse.view.contentlist.textViews
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J6: the home shows the front page, then one tab per entry of the horizontal menu (gmob/menunew); a selected
 * tab shows its page's contents.
 */
@RunWith(RobolectricTestRunner::class)
class J6HorizontalMenuTest {

    @Test
    fun j6TabsOfTheHorizontalMenuShowTheirPage() {
        StandInBackend.start().reset()
        launchHome().use { controller ->
            val activity = controller.get()
            val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
            // The wait ends once the menu has loaded: the front page plus four menu entries make
            // five tabs.
            assertTrue(waitFor { tabs.tabCount == 5 })
            assertEquals(listOf("À la une", "Grenoble", "Sport", "Vidéos", "Élections"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

            // Index 1 is "Grenoble" in the list asserted just above.
            tabs.getTabAt(1)!!.select()
            val home = activity.supportFragmentManager.findFragmentByTag("home")!!
            val titles = { home.childFragmentManager.fragments.filterIsInstance<HorizontalMenuPortalFragment>().singleOrNull()?.recyclerView
                ?.also { it.layOut() }?.textViews(R.id.tv_title).orEmpty() }
            assertTrue(waitFor { titles().any { it.text.endsWith("Une start-up grenobloise lève dix millions") } })
            // The last contentlist request carries the selected entry's keywords, which shows that
            // the tab loaded its own page.
            assertEquals("/isere/grenoble", StandInBackend.start().requestsTo("grdc/contentlist").last().params["keywords"])
        }
    }
}
