/*
 * Signs a user in through the user repository, opens the account screen from the home and walks
 * its rows. The first test follows the profile layout to a customer-area page. The second turns
 * the new customer area off and uses the older list to open a page, go back and log out. Rows are
 * found by their visible text through a helper that lays the list out first, and each web page is
 * checked by the URL its WebView last loaded.
 */
package com.e_i.presse.view.userprofile

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInBackend
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.view.contentlist.layOut
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.profile.CustomerAreaDetailFragment
import com.e_i.presse.view.profile.CustomerAreaFragment
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J31: a signed-in user opens the account screen from the home: the profile layout (gmob/profilelayout) shows
 * the greeting, the offer to subscribe and the menus; a customer-area menu opens its page in the app's form.
 * With the new customer area off in the configuration, the older one lists its pages (gweb/menu) and logs out.
 */
@RunWith(RobolectricTestRunner::class)
class J31CustomerAreaTest {

    /**
     * Returns the first laid-out child whose title, label or message text equals text, or null;
     * rows beyond the laid-out height are not searched.
     */
    private fun RecyclerView.row(text: String): View? {
        layOut(20000)
        return (0 until childCount).map { getChildAt(it) }.firstOrNull { row ->
            listOf(R.id.tv_title, R.id.tv_label, R.id.tv_message).any { row.findViewById<TextView>(it)?.text?.toString() == text }
        }
    }

    @Test
    fun j31AccountScreenOpensCustomerAreaPage() {
        StandInBackend.start().reset()
        val activity = launchHome().get()
        val signIn = BaseApplication.getApplication().userRepository.connectUser("lecteur@example.org", "motdepasse", false, true)
        // An active observer keeps the sign-in result updating so its value can be polled.
        signIn.observeForever { }
        assertTrue(waitFor { signIn.value?.isSuccess == true })

        activity.userHasClickedOnCustomerAreaButton()
        assertTrue(waitFor { (activity.supportFragmentManager.findFragmentById(R.id.main_container) as? UserProfileFragment)?.view != null })
        val list = activity.supportFragmentManager.findFragmentById(R.id.main_container)!!.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        assertTrue(waitFor { list.row("Bonjour Paul") != null })
        assertTrue(list.row("Abonnez-vous pour lire tous les articles.") != null)

        // The invoices row must open the in-app detail screen, whose WebView is checked below.
        list.row("Mes factures")!!.performClick()
        val page = { activity.supportFragmentManager.findFragmentById(R.id.main_container) as? CustomerAreaDetailFragment }
        assertTrue(waitFor { page()?.view != null })
        val webView = page()!!.requireView().findViewById<android.webkit.WebView>(R.id.customer_area_webview)
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("/espace-client-app/factures"))
    }

    @Test
    fun j31OlderCustomerAreaListsItsPagesAndLogsOut() {
        // setNewCustomerArea(false) makes the configuration select the older customer area, whose
        // screen is CustomerAreaFragment.
        val backend = StandInBackend.start().apply { reset(); setNewCustomerArea(false) }
        val activity = launchHome().get()
        val signIn = BaseApplication.getApplication().userRepository.connectUser("lecteur@example.org", "motdepasse", false, true)
        signIn.observeForever { }
        assertTrue(waitFor { signIn.value?.isSuccess == true })

        val shown = { activity.supportFragmentManager.findFragmentById(R.id.main_container) }
        activity.userHasClickedOnCustomerAreaButton()
        assertTrue(waitFor { (shown() as? CustomerAreaFragment)?.view != null })
        val list = shown()!!.requireView().findViewById<RecyclerView>(R.id.customer_area_recycler_view)
        assertTrue(waitFor { list.row("Mes factures") != null })
        list.row("Mes factures")!!.performClick()
        assertTrue(waitFor { (shown() as? CustomerAreaDetailFragment)?.view != null })
        val webView = shown()!!.requireView().findViewById<android.webkit.WebView>(R.id.customer_area_webview)
        assertTrue(shadowOf(webView).lastLoadedUrl.contains("/espace-client-app/factures"))

        // Back returns to the list; its RecyclerView is looked up again because the fragment's
        // view may have been rebuilt.
        activity.onBackPressed()
        assertTrue(waitFor { (shown() as? CustomerAreaFragment)?.view != null })
        val entries = shown()!!.requireView().findViewById<RecyclerView>(R.id.customer_area_recycler_view)
        assertTrue(waitFor { entries.row("Se déconnecter") != null })
        entries.row("Se déconnecter")!!.performClick()
        // Leaving the customer-area screen, the logout request and the cleared session flag
        // together show that the logout ran.
        assertTrue(waitFor { shown() !is CustomerAreaFragment })
        assertTrue(backend.requestsTo("e-services/logout").isNotEmpty())
        assertFalse(SessionData.isUserAuthenticated)
    }
}
