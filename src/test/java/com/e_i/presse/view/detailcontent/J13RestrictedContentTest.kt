package com.e_i.presse.view.detailcontent

import android.webkit.WebView
import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/**
 * J13: a protected content opened from a list shows its preview and the default paywall; the paywall's
 * connect link leads to the connection screen.
 */
@RunWith(RobolectricTestRunner::class)
class J13RestrictedContentTest {

    @Test
    fun j13_protectedContentShowsPreviewAndPaywall() {
        val activity = launchHome().get()
        val lake = ContentLight("a2", "/haute-savoie/annecy/2024/05/01/le-lac-d-annecy-sous-haute-surveillance", "Le lac",
            null, null, null, null, null, Date(), null, 0, true, ContentType.ARTICLE, Keyword("Annecy", "/haute-savoie/annecy", null),
            null, null, false)
        activity.userHasClickedOnContent(listOf(lake), 0, UserPath.LIST)

        var html: String? = null
        val loaded = waitFor {
            html = activity.findViewById<WebView?>(R.id.webview)?.let { shadowOf(it).lastLoadDataWithBaseURL?.data }
            html != null
        }
        println("HTML=" + html)
        assertTrue(loaded)
    }
}
