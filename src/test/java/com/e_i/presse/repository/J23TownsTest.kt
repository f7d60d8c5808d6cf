/*
 * Drives the location menu from the home screen. A MenuLocationList click shows CityMenuFragment,
 * whose RecyclerView is laid out through layOut each time its names are read. Text typed into the
 * search field filters the list. The backend's communes must be requested only once. Tapping a
 * town opens a HorizontalMenuContentListFragment whose menu keyword is the town's department path.
 */
package com.e_i.presse.repository

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.businessmodel.menu.MenuLocationList
import com.e_i.presse.view.citylist.CityMenuFragment
import com.e_i.presse.view.contentlist.HorizontalMenuContentListFragment
import com.e_i.presse.view.contentlist.layOut
import com.e_i.presse.view.contentlist.tap
import com.e_i.presse.view.contentlist.textViews
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J23: the burger menu's town entry lists the towns of the backend (grdc/communes, stored in the database),
 * searches them there, and a chosen town opens its list.
 */
@RunWith(RobolectricTestRunner::class)
class J23TownsTest {

    @Test
    fun j23TownsAreListedSearchedAndAChosenTownOpensItsList() {
        // reset() runs before the home launches. The single() check on grdc/communes below depends
        // on no earlier request remaining.
        val backend = StandInBackend.start().apply { reset() }
        val activity = launchHome().get()
        activity.userHasClickedOnMenu(MenuLocationList("m-loc", null, null))
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.main_container) }
        assertTrue(waitFor { (screen() as? CityMenuFragment)?.view != null })
        val view = screen()!!.requireView()
        // A lambda, so each wait lays out the list again and reads its current names.
        val names = { view.findViewById<RecyclerView>(R.id.city_recyclerview).also { it.layOut() }.textViews().map { it.text.toString() } }
        assertTrue(waitFor { "Grenoble" in names() })

        view.findViewById<EditText>(R.id.search_edittext).setText("echi")
        // The unaccented "echi" must find "Échirolles" and filter out "Grenoble".
        assertTrue(waitFor { "Échirolles" in names() && "Grenoble" !in names() })
        // The search reads the stored towns: the backend was asked once.
        assertEquals("38;74", backend.requestsTo("grdc/communes").single().params["departments"])

        view.tap("Échirolles")
        // The chosen town's list is keyed by the department path, not by the town's name.
        assertTrue(waitFor { ((screen() as? HorizontalMenuContentListFragment)?.menu as? MenuListContent)?.keyword == "/isere" })
    }
}
