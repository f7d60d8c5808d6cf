package com.e_i.presse.view.contentlist

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.graphics.ColorUtils
import backend.StandInBackend
import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.view.contentlist.portal.HeadlinePortalFragment
import com.e_i.presse.view.contentlist.viewholder.ContentCellAlternateViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.HighLightCellViewHolder
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.google.android.material.button.MaterialButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * J5: the home's front page shows the selected home's portal block by block (contents, playlist, CTA, then on
 * the next page entities and records), loads its next page at the end of the list, and reloads when pulled; the
 * next tab's list is fetched once, though the home reloads its menu. An external CTA opens the website's page, as
 * does the playlist's more link when the configuration turns the video portal off. Its auto-promotion modules' buttons,
 * highlight tiles and highlighted content read on what is drawn under them, and "Tout voir" opens the keyword's list.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class J5HomePortalTest {

    @Test
    fun j5TheFrontPageShowsItsPortalPageByPageAndRefreshes() {
        StandInBackend.start().apply { reset(); setVideoPortal(false) }
        launchHome().use { controller ->
            val home = controller.get().supportFragmentManager.findFragmentByTag("home")!!
            val portal = { home.childFragmentManager.fragments.filterIsInstance<HeadlinePortalFragment>().single() }
            assertTrue(waitFor { home.childFragmentManager.fragments.any { it is HeadlinePortalFragment } })
            val list = { portal().recyclerView!! }
            val titles = { list().textViews(R.id.tv_title).map { it.text.toString() } }
            val pages = { StandInBackend.start().requestsTo("grdc/portal").map { "${it.params["key"]}/${it.params["page"]}" } }
            assertTrue(waitFor { list().layOut(6000); titles().containsAll(listOf("À la une", "Vidéos", "Newsletter")) })

            list().scrollToPosition(list().adapter!!.itemCount - 1)
            assertTrue(waitFor { list().layOut(6000); titles().containsAll(listOf("Personnalités", "Carnet")) })
            assertEquals(listOf("isere/1", "isere/2"), pages())

            portal().onRefresh()
            assertTrue(waitFor { pages().size > 2 })
            assertEquals("isere/1", pages()[2])
            assertEquals(listOf("/isere/grenoble"), StandInBackend.start().requestsTo("grdc/contentlist").map { it.params["keywords"] })

            // An external CTA and, with the video portal off, the playlist's more link open the website's page.
            val browser = { generateSequence { shadowOf(controller.get()).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }?.dataString }
            list().scrollToPosition(0)
            assertTrue(waitFor { list().layOut(6000); titles().contains("Newsletter") })
            // The CTA's button (unskinned) has a label that reads on its fill, and room around it.
            val cta = list().textViews().first { it.text.toString() == "S'inscrire" } as MaterialButton
            assertTrue(ColorUtils.calculateContrast(cta.currentTextColor, cta.backgroundTintList!!.getColorForState(cta.drawableState, 0)) >= 4.5)
            assertTrue((cta.layoutParams as ViewGroup.MarginLayoutParams).leftMargin > 0)
            // The auto-promotion modules' buttons read and show on the light frame (theme "C") and on the black one.
            assertTrue(list().moduleButtonShows("Choisir") && list().moduleButtonShows("Découvrir"))
            list().tap("S'inscrire")
            assertTrue(waitFor { browser() == "${ApplicationData.getWebsiteBaseUrl()}/newsletters?target=app" })
            list().layOut(6000)
            // The more link, an outlined button, has a label that reads on the fill drawn under it.
            val more = list().textViews().first { it.text.toString() == "Toutes les vidéos" }
            assertTrue(ColorUtils.calculateContrast(more.currentTextColor, (more.parent as ViewGroup).colourDrawnUnder(more)) >= 4.5)
            list().tap("Toutes les vidéos")
            assertTrue(waitFor { browser() == "${ApplicationData.getWebsiteBaseUrl()}/videos" })

            // A highlight tile's title, white, reads on what its row draws under it.
            list().layOut(12000)
            val row = { type: Class<*> -> list().children.first { type.isInstance(list().getChildViewHolder(it)) } as ViewGroup }
            val highlight = row(HighLightCellViewHolder::class.java)
            val tile = highlight.textViews(R.id.tv_title).first()
            assertEquals(Color.WHITE, tile.titleColor())
            assertTrue(ColorUtils.calculateContrast(Color.WHITE, highlight.colourDrawnUnder(tile)) >= 4.5)
            // A highlighted content's keyword, "Tout voir" and read-later button show on its fill; "Tout voir" opens the keyword's list.
            val alternate = row(ContentCellAlternateViewHolder::class.java)
            val (keyword, seeAll) = listOf(R.id.tv_highlighted_headline, R.id.tv_see_all).map { alternate.findViewById<TextView>(it) }
            val fill = alternate.colourDrawnUnder(seeAll)
            assertEquals("Grands formats", keyword.text.toString())
            assertTrue(listOf(keyword, seeAll).all { ColorUtils.calculateContrast(it.currentTextColor, fill) >= 4.5 })
            assertTrue(ColorUtils.calculateContrast(alternate.colourDrawnUnder(alternate.findViewById<View>(R.id.iv_read_later)), fill) >= 3)
            seeAll.performClick()
            assertTrue(waitFor { StandInBackend.start().requestsTo("grdc/contentlist").any { it.params["keywords"] == "/grands-formats" }
                && controller.get().supportFragmentManager.findFragmentByTag("list") != null })
        }
    }
}
