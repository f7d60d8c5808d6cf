package com.e_i.presse.view.contentlist

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.contentlist.byblock.mynews.MyNewsFragment
import com.e_i.presse.view.contentlist.viewholder.custom.MagazineCellViewHolder
import com.e_i.presse.view.detailcontent.PaginatedContentDetailFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * J8: My News first asks for keywords; the chosen ones are saved as the user's blocks, brought up to date
 * (grdc/updatemesactus: Haute-Savoie comes back as a magazine, Sport as a gallery) and listed with their contents; a gallery
 * tile goes to read later and opens; a magazine tile's white title reads on what is drawn under it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class J8MyNewsTest {

    @Test
    fun j8ChosenKeywordsBecomeTheSavedBlocksOfMyNews() {
        StandInBackend.start().reset()
        launchHome().use { controller ->
            val activity = controller.get()
            activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_bar_my_news
            val screen = { activity.supportFragmentManager.findFragmentById(R.id.main_container) as? MyNewsFragment }
            assertTrue(waitFor { screen()?.view?.textViews()?.any { it.text.toString() == "Haute-Savoie" } == true })
            screen()!!.requireView().run { tap("Haute-Savoie"); tap("Sport"); tap("Valider") }

            assertEquals(listOf("Haute-Savoie", "Sport"), BaseApplication.getApplication().screenLayoutRepository.userCustomPageValue!!.blocks.map { it.title })
            val list = { screen()!!.requireView().findViewById<RecyclerView>(R.id.content_list_recyclerview).also { it.layOut(4000) } }
            val gallery = { list().textViews(R.id.tv_title).filter { it.text.endsWith("Le GF38 s'impose face à Annecy") } }
            assertTrue(waitFor { gallery().isNotEmpty() })
            assertTrue(list().textViews(R.id.tv_title).any { it.text.endsWith("Le lac d'Annecy sous haute surveillance") })
            assertEquals("/haute-savoie;/sport", StandInBackend.start().requestsTo("grdc/updatemesactus").first().params["blocks"])

            // A magazine tile's title, white, reads on what its block's row draws under it.
            // The same title may also stand, for a moment, in a row of another kind, so the tile is looked for in the magazine row.
            val rowOf = { view: View -> generateSequence(view) { it.parent as? View }.first { it.parent is RecyclerView && (it.parent as View).id == R.id.content_list_recyclerview } }
            val magazines = { list().let { l -> l.textViews(R.id.tv_title).filter { it.text.endsWith("Le lac d'Annecy sous haute surveillance")
                && l.getChildViewHolder(rowOf(it)) is MagazineCellViewHolder } } }
            assertTrue(waitFor { magazines().isNotEmpty() })
            val magazine = magazines().first()
            val row = rowOf(magazine)
            assertEquals(Color.WHITE, magazine.titleColor())
            assertTrue(ColorUtils.calculateContrast(Color.WHITE, (row as ViewGroup).colourDrawnUnder(magazine)) >= 4.5)

            // A gallery tile goes to read later, then opens among its block's contents.
            val tile = gallery().first()
            (tile.parent as View).findViewById<View>(R.id.iv_read_later).performClick()
            assertTrue(waitFor { BaseApplication.getApplication().readLaterHelper.numberOfReadLater.value == 1 })
            list().tap(tile.text.toString())
            val detail = { activity.supportFragmentManager.findFragmentByTag("detail") as? PaginatedContentDetailFragment }
            assertTrue(waitFor { detail() != null })
            assertEquals(tile.text.toString(), detail()!!.contentList!![detail()!!.initialPosition].title)
        }
    }
}
