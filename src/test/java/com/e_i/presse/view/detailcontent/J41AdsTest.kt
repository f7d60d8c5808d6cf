/*
 * Two tests of ads in article pages, with consent granted after the home launches. The first opens
 * one article, checks the targeting of the last interstitial request, then plays the page's
 * script: it calls the JavaScript interface in the page's order (slot list, slot widths, slot
 * ready, metrics), checking after the first two steps the JavaScript the app evaluates in reply,
 * and finally expects a visible ad view in the WebView's container carrying the slot's targeting.
 * The second opens three articles at once and expects a single new interstitial request.
 */
package com.e_i.presse.view.detailcontent

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.core.view.children
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.helpers.didomi.DidomiHelper
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.view.detailcontent.webviews.webinterfaces.GamAdsJavaScriptInterface
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * J41: with the user's consent, opening an article asks for an interstitial, and the GAM ad that the
 * page's script (js/gamAds.js) reserves a slot for is loaded and laid over the article's WebView.
 */
@RunWith(RobolectricTestRunner::class)
class J41AdsTest {

    /**
     * Lazily walks the view and all its descendants, depth first, so any() stops at the first
     * match.
     */
    private fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.all() } ?: emptySequence())

    private fun article(key: String, url: String, title: String) = ContentLight(key, url, title,
        null, null, null, null, null, Date(), null, 0, false, ContentType.ARTICLE, Keyword("Isère", "/isere", null),
        null, null, false)

    @Test
    fun j41_interstitialAndAdOverTheArticle() {
        val activity = launchHome().get()
        // Consent is granted before the tap, because the interstitial is asked for when the
        // article opens.
        DidomiHelper.authorizeAll()
        val tram = article("a1", "/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre", "Le tramway")
        activity.userHasClickedOnContent(listOf(tram), 0, UserPath.LIST)
        var page: WebView? = null
        assertTrue(waitFor { page = activity.findViewById(R.id.webview); page?.let { shadowOf(it).lastLoadDataWithBaseURL } != null })
        // last() relies on this article's request being the latest one recorded.
        assertEquals("interstitial", AdManagerInterstitialAd.requests.last().customTargeting["format"])

        // The WebView's engine runs the page's script: it reserves a slot, then answers the app's calls.
        val js = shadowOf(page)
        val script = js.getJavascriptInterface(GamAdsJavaScriptInterface.TAG) as GamAdsJavaScriptInterface
        // One slot is declared with its div id, sizes and targeting; the app answers by asking the
        // page for that slot's width.
        script.displayAds("""[{"position":"banner-1","divId":"gam-ad-1","sizes":[[300,250]],"adUnit":"/0/presse/app","targeting":{"pos":"banner-1"},"url":"x"}]""")
        assertTrue(waitFor { js.lastEvaluatedJavascript?.contains("getAdSlotWidths(['#gam-ad-1'])") == true })
        // Once it has the width, the app answers by asking the page to insert the slot.
        script.onAdSlotWidths("""[{"divId":"#gam-ad-1","width":360}]""")
        assertTrue(waitFor { js.lastEvaluatedJavascript?.contains("insertAdSlot('#gam-ad-1'") == true })
        // No reply is checked for these two calls; the test only waits for the ad view to appear
        // after them.
        script.onSlotReady("#gam-ad-1")
        script.onMetrics("""[{"divId":"#gam-ad-1","top":400,"left":0,"width":360}]""")

        val container = activity.findViewById<View>(R.id.webview_container)
        assertTrue(waitFor { container.all().any { it is AdManagerAdView && it.visibility == View.VISIBLE } })
        val ad = container.all().filterIsInstance<AdManagerAdView>().first()
        // The targeting given in the slot's JSON reaches the ad's request.
        assertEquals("banner-1", ad.lastRequest.customTargeting["pos"])
    }

    @Test
    fun j41_pagesOpenedTogetherAskForOneInterstitial() {
        val activity = launchHome().get()
        DidomiHelper.authorizeAll()
        // Requests are counted from here, since the list of requests may already hold some from
        // before this test.
        val before = AdManagerInterstitialAd.requests.size
        val urls = listOf("/isere/grenoble/2024/05/01/le-tramway-e-prolonge-jusqu-au-centre",
            "/haute-savoie/annecy/2024/05/01/le-lac-d-annecy-sous-haute-surveillance", "/sport/football/2024/05/01/le-gf38-s-impose-face-a-annecy")
        val articles = urls.mapIndexed { i, url -> article("a${i + 1}", url, "Article ${i + 1}") }
        // Index 1 opens the middle article, so the page has a neighbour on each side.
        activity.userHasClickedOnContent(articles, 1, UserPath.LIST)
        activity.supportFragmentManager.executePendingTransactions()
        val pager = activity.supportFragmentManager.findFragmentById(R.id.main_container)!!
        // The page shown and both of its neighbours load their article.
        assertTrue(waitFor {
            // A holder that has a "content" child is one that has started loading its article.
            pager.childFragmentManager.fragments.filterIsInstance<ContentDetailHolderFragment>()
                .count { it.childFragmentManager.findFragmentByTag("content") != null } == 3
        })
        // Three pages loading together add exactly one interstitial request.
        assertEquals(before + 1, AdManagerInterstitialAd.requests.size)
    }
}
