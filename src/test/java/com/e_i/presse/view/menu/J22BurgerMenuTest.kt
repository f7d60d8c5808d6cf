/*
 * Opens the burger menu from the toolbar and checks three things. A folder row reveals its
 * children on a tap, and a child entry opens its content list in main_container. The unfolded
 * state then survives a fresh launch. row() lays the list out and scans the current children by
 * text, so it is called again after each change instead of keeping a view.
 */
package com.e_i.presse.view.menu

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.view.contentlist.HorizontalMenuContentListFragment
import com.e_i.presse.view.contentlist.layOut
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J22: the toolbar opens the burger menu, which shows the blocks of gmob/menunew, unfolds a folder on a tap and
 * opens a tapped entry's list; the folder's state is kept.
 */
@RunWith(RobolectricTestRunner::class)
class J22BurgerMenuTest {

    private fun RecyclerView.row(text: String): View? {
        // The layout pass runs before every search, so rows added by unfolding are present as
        // children.
        layOut(20000)
        return (0 until childCount).map { getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.menu_textview)?.text?.toString() == text }
    }

    @Test
    fun j22MenuFoldsAndOpensEntries() {
        val activity = launchHome().get()
        // The burger button is taken as the first ImageButton among the toolbar's children, found
        // by type.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        val list = activity.supportFragmentManager.findFragmentByTag("menu")!!.requireView().findViewById<RecyclerView>(R.id.burger_menu_recyclerview)

        assertTrue(waitFor { list.row("Départements") != null })
        // Before the tap, Grenoble is hidden inside the folded Départements folder.
        assertEquals(null, list.row("Grenoble"))
        list.row("Départements")!!.performClick()
        assertTrue(waitFor { list.row("Grenoble") != null })

        list.row("Grenoble")!!.performClick()
        // The content list shown must be the one whose menu title is the tapped entry.
        assertTrue(waitFor { (activity.supportFragmentManager.findFragmentById(R.id.main_container) as? HorizontalMenuContentListFragment)?.menu?.title == "Grenoble" })

        // The unfolded folder stays unfolded at the next start.
        val next = launchHome().get().supportFragmentManager.findFragmentByTag("menu")!!.requireView().findViewById<RecyclerView>(R.id.burger_menu_recyclerview)
        // This is a new activity from a second launch. Grenoble appears without another tap on
        // Départements, which shows that the folder's state was stored beyond the first activity.
        assertTrue(waitFor { next.row("Grenoble") != null })
    }
}
