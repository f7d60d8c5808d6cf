package com.e_i.presse.view.detailcontent

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.Fragment
import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.view.common.CustomViewPager
import com.e_i.presse.view.contentviewer.video.VideoFragment
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * J14: a rich content opened from a list shows its components in its page, its free HTML component on a tap; swiping
 * to the next content of the list shows a rich live with its summary and its instants; an instant posted later shows
 * when the user comes back to the page.
 */
@RunWith(RobolectricTestRunner::class)
class J14RichContentTest {

    private fun light(key: String, url: String, type: ContentType) = ContentLight(key, url, key, null, null, null, null, null,
        Date(), null, 0, false, type, Keyword("Isère", "/isere", null), null, null, false)

    @Test
    fun j14_richContentAndRichLivePages() {
        val controller = launchHome()
        val activity = controller.get()
        val list = listOf(light("rc1", "/economie/2024/04/27/enquete-le-logement-etudiant", ContentType.RICH_CONTENT),
            light("rl1", "/elections/2024/05/01/direct-la-soiree-electorale", ContentType.RICH_LIVE))
        activity.userHasClickedOnContent(list, 0, UserPath.LIST)
        activity.supportFragmentManager.executePendingTransactions()
        val pager = activity.supportFragmentManager.findFragmentById(R.id.main_container)!!
        fun html(key: String): String? = pager.childFragmentManager.fragments
            .filterIsInstance<ContentDetailHolderFragment>().firstOrNull { it.content.key == key }
            ?.childFragmentManager?.findFragmentByTag("content")?.view?.findViewById<WebView>(R.id.webview)
            ?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }

        assertTrue(waitFor { html("rc1")?.contains("trois mille étudiants") == true })
        assertTrue(html("rc1")!!.contains("Les loyers ont progressé"))
        // The free HTML component's link shows its HTML in a page of its own.
        val page = pager.childFragmentManager.fragments.filterIsInstance<ContentDetailHolderFragment>().first { it.content.key == "rc1" }
            .childFragmentManager.findFragmentByTag("content")!!.requireView().findViewById<WebView>(R.id.webview)
        fun tapComponent(index: Any) = shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("eirich://component/$index")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // The first component is free HTML with no source: nothing to show, and no crash.
        tapComponent(0)
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main_container) === pager)
        // A component link without a number is consumed: no crash.
        assertTrue(tapComponent("") && tapComponent("x"))
        tapComponent(4)
        assertTrue(waitFor {
            (activity.supportFragmentManager.findFragmentById(R.id.main_container) as? VideoFragment)?.view?.findViewById<WebView>(R.id.webview_free_html)
                ?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }?.contains("Carte des loyers") == true
        })
        activity.userHasClickedOnBackButton()

        pager.requireView().findViewById<CustomViewPager>(R.id.paginated_detail_viewpager).currentItem = 1
        assertTrue(waitFor { html("rl1")?.let { it.contains("Participation à 17 h") && it.contains("Les premiers résultats arrivent.") } == true })

        // The newsroom posts an instant: coming back to the page (pause, resume) fetches the live again and shows it.
        StandInBackend.start().postInstant("/elections/2024/05/01/direct-la-soiree-electorale", "Le taux de participation final est de 61 %.")
        controller.pause().resume()
        assertTrue(waitFor { html("rl1")?.contains("Le taux de participation final est de 61 %.") == true })
    }
}
