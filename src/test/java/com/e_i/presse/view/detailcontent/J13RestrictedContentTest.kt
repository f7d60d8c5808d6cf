/*
 * Opens a protected article from a one-item list, waits until its WebView has been loaded with
 * HTML, and checks that the HTML holds the preview sentence and the paywall's connect link but not
 * a sentence from further down the body. It then hands that link to the WebView's client as a
 * tapped request, the way the engine would, and expects the connection screen to take the main
 * container. Tap builds the request that shouldOverrideUrlLoading receives.
 */
package com.e_i.presse.view.detailcontent

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.view.connection.ConnectionFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * J13: a protected content opened from a list shows only its preview and the default paywall; the
 * paywall's connect link leads to the connection screen.
 */
@RunWith(RobolectricTestRunner::class)
class J13RestrictedContentTest {

    /** What the page's WebView hands on when the user taps a link. */
    class Tap(private val url: String) : WebResourceRequest {
        /**
         * Only the URL varies between requests; the other members are fixed so that the request
         * reads as a user's GET on the main frame, with a gesture and no headers.
         */
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun j13_protectedContentShowsPreviewAndPaywall() {
        val activity = launchHome().get()
        val lake = ContentLight("a2", "/haute-savoie/annecy/2024/05/01/le-lac-d-annecy-sous-haute-surveillance", "Le lac",
            null, null, null, null, null, Date(), null, 0, true, ContentType.ARTICLE, Keyword("Annecy", "/haute-savoie/annecy", null),
            null, null, false)
        // With index 0 in a one-item list, the pager opens on this content and has no neighbour to
        // load.
        activity.userHasClickedOnContent(listOf(lake), 0, UserPath.LIST)

        var page: WebView? = null
        var html: String? = null
        // The lambda stores the view and its HTML in the outer variables so that the assertions
        // below can read them; it polls until the WebView exists and has had data loaded with a
        // base URL.
        assertTrue(waitFor {
            page = activity.findViewById(R.id.webview)
            html = page?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
            html != null
        })
        assertTrue(html!!.contains("Des capteurs ont été installés") && html!!.contains("eipaywall://connection"))
        // A sentence from later in the body must be missing, so only the preview was rendered.
        assertFalse(html!!.contains("Les premiers résultats sont encourageants"))

        // The client is called directly and its return value is ignored; only the navigation that
        // follows is checked.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, Tap("eipaywall://connection"))
        assertTrue(waitFor { activity.supportFragmentManager.findFragmentById(R.id.main_container) is ConnectionFragment })
    }
}
