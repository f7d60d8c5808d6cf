/*
 * Checks how NavigationHelper.analyzeLink sorts URLs: web links, relative paths of each section,
 * and app-scheme links, including links to content the backend lacks. Each result is a LiveData
 * observed until it holds a value, since some kinds are settled only after a backend lookup. The
 * test then checks that a browsable app-scheme VIEW intent resolves to MainActivity. Last,
 * launching the home with a list link must leave the list fragment in the main container, with the
 * home hidden.
 */
package com.e_i.presse.helpers

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.e_i.presse.view.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class J20LinksTest {

    @Test
    fun j20_analyzeLinkSortsEachKindOfLink() {
        // Started first, because several of the links below are decided by what the backend
        // answers.
        StandInBackend.start()
        val navigationHelper = BaseApplication.getApplication().navigationHelper
        // linkedMapOf keeps the written order, so a failed assertEquals lists the links in that
        // order.
        val expected = linkedMapOf(
            "https://www.diverto.tv/live" to DeepLinkType.DIVERTO,
            "https://example.org/page" to DeepLinkType.EXTERNAL,
            "/videos/playlist/sport" to DeepLinkType.VIDEO_PLAYLIST,
            "/videos/2024/04/29/video-le-festival-de-jazz" to DeepLinkType.VIDEO_CONTENT,
            "presse://videos/2024/04/29/video-le-festival-de-jazz" to DeepLinkType.VIDEO_CONTENT,
            "/videos/2099/01/01/une-video-qui-n-existe-pas" to DeepLinkType.EXTERNAL,
            "/videos" to DeepLinkType.VIDEO_PORTAL,
            "/kiosque" to DeepLinkType.KIOSK,
            "/pour-sortir/evenement/concert" to DeepLinkType.PSO_DETAIL,
            "/pour-sortir?q=jazz" to DeepLinkType.PSO_SEARCH,
            "/isere/2024/04/28/la-fete-du-printemps-attire-les-foules" to DeepLinkType.CONTENT,
            "presse://isere/2024/04/28/la-fete-du-printemps-attire-les-foules" to DeepLinkType.CONTENT,
            "/entity/jeanne-martin" to DeepLinkType.ENTITY,
            "/espace-client" to DeepLinkType.CUSTOMER_AREA_HOME,
            "/espace-client/factures" to DeepLinkType.CUSTOMER_AREA,
            "/abonnement" to DeepLinkType.INAPP_PURCHASE_WEB_MOBILE,
            "/isere" to DeepLinkType.LIST,
            // A link of the app's own scheme that leads nowhere opens nothing (handed on, it would start the app again).
            "presse://" to DeepLinkType.NONE,
            "presse:refuge" to DeepLinkType.NONE,
            "presse://isere/2026/12/10/un-article-qui-n-existe-pas" to DeepLinkType.NONE
        )
        // A link that has no value when the wait ends maps to null, which fails the comparison.
        val actual = expected.keys.associateWith { url ->
            val result = navigationHelper.analyzeLink(url, "Titre", null, null)
            // The empty observer keeps the LiveData active, so its source runs.
            result.observeForever { }
            // The Boolean from waitUntil is ignored here; a timeout surfaces as a null type.
            waitUntil { result.value != null }
            result.value?.type
        }
        assertEquals(expected, actual)

        // An app link from a browser, another app or a notification finds the activity that reads it.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("presse://isere/2024/04/28/la-fete-du-printemps-attire-les-foules"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        // MATCH_DEFAULT_ONLY only finds activities whose filter has the DEFAULT category, as an
        // ordinary VIEW from outside needs.
        val found = BaseApplication.getApplication().packageManager.resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY)
        assertEquals(MainActivity::class.java.name, found?.activityInfo?.name)

        // A list link that opens the app leaves its list in front, above the home that the version check puts up.
        launchHome(Intent(Intent.ACTION_VIEW, Uri.parse("presse://isere/grenoble"))).use { controller ->
            val fragments = controller.get().supportFragmentManager
            // StandInBackend.start() is called again for its recorded requests. The wait needs
            // both the contentlist request for this keyword and the "list" fragment.
            assertTrue(waitFor { StandInBackend.start().requestsTo("grdc/contentlist").any { it.params["keywords"] == "/isere/grenoble" } && fragments.findFragmentByTag("list") != null })
            // One more idle lets pending fragment transactions settle before checking which
            // fragment is on top.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("list", fragments.findFragmentById(R.id.main_container)?.tag)
            assertTrue(fragments.findFragmentByTag("home")!!.isHidden)
        }
    }
}
