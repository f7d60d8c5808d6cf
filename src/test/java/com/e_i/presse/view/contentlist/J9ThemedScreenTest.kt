/*
 * Selects the home's third tab under Robolectric and checks the themed screen's blocks, its nested
 * module list and button, and the detail opened by a tapped content. The list lambda is
 * re-evaluated on each poll because the themed fragment appears only after the tab is selected and
 * its data loads. The single backend request for blocks is checked last, after the detail screen
 * has been opened.
 */
package com.e_i.presse.view.contentlist

import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.view.contentlist.byblock.themedscreen.ThemedScreenFragment
import com.e_i.presse.view.detailcontent.PaginatedContentDetailFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * J9: a themed tab of the home lists the blocks of its layout (grdc/listbyblocks, once: the last block is a
 * gallery) and opens a tapped content; its auto-promotion module's button reads and shows on the module's frame.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class J9ThemedScreenTest {

    @Test
    fun j9ATheThemedTabListsItsBlocksAndOpensATappedContent() {
        StandInBackend.start().reset()
        launchHome().use { controller ->
            val activity = controller.get()
            val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
            // The tab at index 2 is selected next, so more than two tabs must exist first.
            assertTrue(waitFor { tabs.tabCount > 2 })
            tabs.getTabAt(2)!!.select()

            val home = activity.supportFragmentManager.findFragmentByTag("home")!!
            // Until the ThemedScreenFragment is present, the lambda falls back to the home's whole
            // view, so polls search there rather than failing on null.
            val list = { home.childFragmentManager.fragments.filterIsInstance<ThemedScreenFragment>().singleOrNull()?.view
                ?.findViewById<RecyclerView>(R.id.content_list_recyclerview)?.also { it.layOut(4000) } ?: home.requireView() }
            val title = "Le GF38 s'impose face à Annecy"
            assertTrue(waitFor { list().textViews(R.id.tv_title).any { it.text.endsWith(title) } })
            // The nested rv_custom_items list fills separately from the outer list, so its titles
            // are waited for on their own.
            assertTrue(waitFor { list().findViewById<RecyclerView>(R.id.rv_custom_items)?.textViews(R.id.tv_title)?.isNotEmpty() == true })
            assertTrue(list().moduleButtonShows("S'inscrire"))

            // The tap uses the full displayed text of the match, since that text may carry
            // something in front of the title.
            list().tap(list().textViews(R.id.tv_title).first { it.text.endsWith(title) }.text.toString())
            val detail = { activity.supportFragmentManager.findFragmentByTag("detail") as? PaginatedContentDetailFragment }
            assertTrue(waitFor { detail() != null })
            // The detail opens at initialPosition, which must point to the tapped content in its
            // list.
            assertEquals(title, detail()!!.contentList!![detail()!!.initialPosition].title)
            // single() requires exactly one grdc/listbyblocks request, and its blocks parameter
            // must start with "/sport/football,3,".
            assertTrue(StandInBackend.start().requestsTo("grdc/listbyblocks").single().params["blocks"]!!.startsWith("/sport/football,3,"))
        }
    }
}
