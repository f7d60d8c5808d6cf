package com.e_i.presse.view.menu

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.view.FragmentTestHost
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * J22: the burger menu shows the blocks of gmob/menunew, unfolds a folder on a tap and hands a tapped entry to
 * its host.
 */
@RunWith(RobolectricTestRunner::class)
class J22BurgerMenuTest {

    class Host : FragmentTestHost(), BurgerMenuFragment.Listener {
        val opened = ArrayList<MenuBase>()
        override fun userHasClickedOnMenu(menu: MenuBase) { opened.add(menu) }
        override fun userHasClickedOnHighlightedFormat(format: FormatType) {}
        override fun userHasClickedOnSearch() {}
        override fun userHasClickedOnAccount() {}
        override fun userHasClickedOnConnexion() {}
        override fun userHasClickedOnSubscribe() {}
        override fun userHasClickedOnConditions(menuTitle: String) {}
        override fun userHasClickedOnSettings() {}
    }

    private fun RecyclerView.row(text: String): View? {
        for (i in 0 until childCount) {
            val row = getChildAt(i)
            val label = row.findViewById<TextView>(R.id.menu_textview)
            if (label?.text?.toString() == text) return row
        }
        return null
    }

    @Test
    fun j22MenuFoldsAndOpensEntries() {
        StandInBackend.start().reset()
        Robolectric.buildActivity(Host::class.java).setup().use { controller ->
            val host = controller.get()
            host.show(BurgerMenuFragment())
            val list = host.findViewById<RecyclerView>(R.id.burger_menu_recyclerview)
            fun layout() {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 20000)
            }

            assertTrue(waitFor { layout(); list.row("Départements") != null })
            assertEquals(null, list.row("Grenoble"))
            list.row("Départements")!!.performClick()
            assertTrue(waitFor { layout(); list.row("Grenoble") != null })

            list.row("Grenoble")!!.performClick()
            assertEquals("Grenoble", host.opened.single().title)
        }
    }
}
