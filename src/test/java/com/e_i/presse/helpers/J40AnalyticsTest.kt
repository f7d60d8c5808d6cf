/*
 * Checks that screen and interaction tags reach Chartbeat only after consent, and that Piano
 * receives page and other events. All counts are taken against values read first, since earlier
 * tests in the same JVM may have sent events. Last, a list screen's dimension 17 must reach the
 * weborama request as an array of keywords.
 */
package com.e_i.presse.helpers

import backend.StandInBackend
import com.chartbeat.androidsdk.Tracker
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.didomi.DidomiHelper
import com.e_i.presse.view.waitFor
import io.piano.analytics.PianoAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class J40AnalyticsTest {

    @Test
    fun j40_screenAndClickReachPianoAndChartbeatOnlyWithConsent() {
        val app = BaseApplication.getApplication()
        val piano = PianoAnalytics.getInstance(app)
        // Baselines: later checks compare against these, not against zero.
        val pianoBefore = piano.sentEvents.size
        val chartbeatBefore = Tracker.getTrackedViews().size
        val interactionsBefore = Tracker.getInteractions()

        AnalyticsHelper.tagMenuScreen()
        AnalyticsHelper.tagUserInteraction()
        assertEquals("no Chartbeat view without consent", chartbeatBefore, Tracker.getTrackedViews().size)
        assertEquals(interactionsBefore, Tracker.getInteractions())

        // Grants every consent; the tags below are sent again with consent given.
        DidomiHelper.authorizeAll()
        AnalyticsHelper.tagMenuScreen()
        AnalyticsHelper.tagUserInteraction()
        AnalyticsHelper.tagClickOnChangeOfferInKiosk()

        // One more view and one more interaction than before: only the tags sent after consent
        // counted.
        assertEquals(chartbeatBefore + 1, Tracker.getTrackedViews().size)
        assertEquals(interactionsBefore + 1, Tracker.getInteractions())
        // Covers every Piano event since the baseline, from both rounds of tags.
        val sent = piano.sentEvents.drop(pianoBefore).map { it.name }
        assertEquals(2, sent.count { it == "page.display" })
        // At least one event other than a page display, such as a click.
        assertTrue(sent.any { it != "page.display" })

        // Weborama gets a list's keywords (dimension 17, ";"-separated) as a JSON array of strings.
        val backend = StandInBackend.start()
        // "Grenoble;Isère" is expected to be split at ";" into two strings.
        AnalyticsHelper.tagContentListScreen("/isere", null, AnalyticsDimensions().apply { put("17", "Grenoble;Isère") }, 0)
        // The earlier tags' requests (and earlier tests') may arrive after it, so the one with the keywords is looked for.
        assertTrue(waitFor { backend.requestsTo("weborama").any { it.params["data"]!!.contains("\"MotsCles1\":[\"Grenoble\",\"Isère\"]") } })
    }
}
