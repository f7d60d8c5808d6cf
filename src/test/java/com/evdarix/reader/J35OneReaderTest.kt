package com.evdarix.reader

import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.Button
import android.widget.ListView
import app.article.ArticleFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.evdarix.kioskItem
import com.evdarix.onereader.R
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.openEditionFromKiosk
import com.evdarix.startedReader
import com.evdarix.foundation.Foundation
import com.evdarix.foundation.Release
import com.evdarix.reader.summary.Summary
import com.e_i.presse.view.waitFor
import io.piano.analytics.PianoAnalytics
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class J35OneReaderTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()

    /** An edition folder: one page with two articles, an article box and an internal link box. */
    private fun edition(): File {
        val dir = tmp.newFolder("edition")
        File(dir, "material.xml").writeText(
            "<document><title>Le Journal</title><issueyear>2024</issueyear><issuemonth>3</issuemonth>" +
                "<issueday>5</issueday><data><page id=\"1\" width=\"600\" height=\"800\" boxes=\"p1.plist\">" +
                "<hdpage src=\"issue.pdf#1\"/></page></data></document>"
        )
        File(dir, "summary").mkdir()
        File(dir, "summary/summary.json").writeText(
            """{"pages":[{"page":1,"articles":[{"mid":"a1","title":"Premier","firstPage":1,"paragraphs":["Un."]},""" +
                """{"mid":"a2","title":"Second","firstPage":1,"paragraphs":["Deux."]}]}]}"""
        )
        val rect = "<key>MLBoxRect</key><dict><key>MLBoxLeft</key><integer>150</integer><key>MLBoxTop</key><integer>0</integer>" +
            "<key>MLBoxWidth</key><integer>300</integer><key>MLBoxHeight</key><integer>400</integer></dict>"
        File(dir, "p1.plist").writeText(
            "<plist><dict><key>MLPageWidth</key><integer>600</integer><key>MLPageHeight</key><integer>800</integer>" +
                "<key>MLPageBoxes</key><array><dict><key>MLBoxType</key><string>article</string>" +
                "<key>MLBoxContentURL</key><string>article/a2</string>$rect</dict>" +
                "<dict><key>MLBoxType</key><string>link</string><key>MLBoxContentURL</key>" +
                "<string>evdarix://reader/leafmode/1</string></dict></array></dict></plist>"
        )
        return dir
    }

    @Test
    fun j35_editionFromTheKioskOpensAndArticleSettingsAreKept() {
        val home = openEditionFromKiosk("MAGW")
        fun reader() = Robolectric.buildActivity(OneReaderActivity::class.java, startedReader(home, OneReaderActivity::class.java)).setup().get()
            .also { check(waitFor { it.findViewById<TextView>(R.id.or_title)?.text?.isNotEmpty() == true }) { "no reader title" } }
        val activity = reader()
        assertEquals("Le magazine du week-end", activity.findViewById<TextView>(R.id.or_title)!!.text.toString())
        var boxes: List<Box> = emptyList()
        activity.readerSession!!.productRepository.getBoxes(1, { b, _ -> boxes = b }, { throw it })
        assertEquals(listOf("MAGW-A1", "MAGW-A2"), boxes.map { (it as ArticleBox).article.id })
        activity.findViewById<Button>(R.id.or_text_size_increase)!!.performClick()
        activity.findViewById<Button>(R.id.or_line_spacing_increase)!!.performClick()
        activity.findViewById<Button>(R.id.or_display_mode_dark)!!.performClick()
        // The bookmark is kept by the app (seen when the edition is opened again); share goes through the app.
        val bookmark = activity.findViewById<Button>(R.id.or_bookmark_button)!!
        bookmark.performClick()
        assertTrue(bookmark.isSelected)
        activity.findViewById<Button>(R.id.or_share_button)!!.performClick()
        val shared = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("La saison des festivals\n"))
        assertTrue(PianoAnalytics.getInstance(app).sentEvents.any { it.data["evdarix_article_title"] == "P1 | La saison des festivals" })
        // It opens at the first page: its first article's page, which reading aloud then reads until a second tap.
        val pager = activity.findViewById<RecyclerView>(R.id.or_articles_recycler)!!
        check(waitFor { (pager.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0 && ArrayList<View>()
            .also { pager.findViewHolderForAdapterPosition(0)!!.itemView.findViewsWithText(it, "La saison des festivals", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() })
        val speech = activity.findViewById<Button>(R.id.or_text_to_play_button)!!
        speech.performClick()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(tts.lastSpokenText.startsWith("la saison des festivals.\nles festivals"))
        speech.performClick()
        assertTrue(tts.isShutdown)
        // A link in the article opens as the app opens links.
        val linkText = ArrayList<View>().also { pager.findViewHolderForAdapterPosition(0)!!.itemView.findViewsWithText(it, "en ligne", View.FIND_VIEWS_WITH_TEXT) }.single() as TextView
        (linkText.text as Spanned).getSpans(0, linkText.length(), URLSpan::class.java).single().onClick(linkText)
        assertEquals("https://festivals.example/programme", shadowOf(home).nextStartedActivity.dataString)

        // The summary lists the edition's articles with their page; one opens on its own screen, with its page.
        activity.findViewById<View>(R.id.or_summary_button)!!.performClick()
        fun screen() = activity.supportFragmentManager.apply { executePendingTransactions() }.findFragmentById(R.id.or_reader_container)
        val summary = screen()!!.requireView() as ListView
        assertEquals(listOf("Page 1 · La saison des festivals", "Page 1 · Le marché du samedi", "Page 2 · Randonnées d'automne"),
            (0 until summary.adapter.count).map { summary.adapter.getItem(it) })
        summary.performItemClick(null, 2, 2)
        assertTrue(waitFor { (screen() as? ArticleFragment)?.view?.let { it.findViewById<TextView>(R.id.or_next_page_indicator).text == "Page 2" &&
            ArrayList<View>().also { found -> it.findViewsWithText(found, "Randonnées d'automne", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() } == true })

        // The edition opened again starts from the kept settings: one step down saves them all again.
        kioskItem(home, "MAGW")!!.performClick()
        val again = reader()
        assertTrue(again.findViewById<Button>(R.id.or_bookmark_button)!!.isSelected)
        again.findViewById<Button>(R.id.or_text_size_decrease)!!.performClick()
        val prefs = preferences.PreferencesHelper.getPreferences(app)
        assertEquals(1.0f, prefs.getFloat("or_text_size_config", 0f), 0.001f)
        assertEquals(1.6f, prefs.getFloat("or_line_spacing_config", 0f), 0.001f)
        assertEquals("DARK", prefs.getString("or_display_config", null))

        // A reader opened at its second article, rebuilt by the system after its process ended, opens that article again.
        kioskItem(home, "MAGW")!!.performClick()
        val intent = startedReader(home, OneReaderActivity::class.java).putExtra(OneReaderActivity.EXTRA_ARTICLE_INDEX, 1)
        val state = Bundle().also { Robolectric.buildActivity(OneReaderActivity::class.java, intent).setup().saveInstanceState(it) }
        val sent = PianoAnalytics.getInstance(app).sentEvents.size
        Robolectric.buildActivity(OneReaderActivity::class.java, intent).setup(state)
        assertTrue(waitFor { PianoAnalytics.getInstance(app).sentEvents.drop(sent).any { it.data["evdarix_article_title"] == "P1 | Le marché du samedi" } })
    }

    @Test
    fun summaryListsEachArticleOncePerPage() {
        val edition = edition()
        val product = Release(Foundation.createContext(app), edition.path).manifest.products[0]
        assertEquals(listOf("a1", "a2"), Summary(product, null).getArticles(1).map { it.mid })

        // An article without a first page, listed first, opens no section: the summary is still built.
        File(edition, "summary/summary.json").writeText(
            """{"pages":[{"page":1,"articles":[{"mid":"a0","title":"Sans page","paragraphs":["Zéro."]},""" +
                """{"mid":"a1","title":"Premier","firstPage":1,"paragraphs":["Un."]}]}]}"""
        )
        assertEquals(listOf("a1"), Summary(product, null).getArticles(1).map { it.mid })
    }
}
