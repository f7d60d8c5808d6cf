package com.e_i.presse.view.purchase

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import backend.StandInBackend
import com.e_i.presse.R
import com.e_i.presse.view.contentlist.textViews
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vending.PlayStore

/**
 * J32: the subscribe button opens the backend's offers (gmob/inappproducts) with the prices of the device's store
 * (the stand-in vending.PlayStore); a purchase ends unpaid with the screen's message; a purchase that the store holds
 * is restored through the backend, which refuses it, so the user stays unpaid and the store consumes it; the help
 * link opens the help page; without network the offers screen says its request failed.
 */
@RunWith(RobolectricTestRunner::class)
class J32InAppPurchaseTest {

    @Test
    fun j32OffersPurchaseRestorationAndHelp() {
        StandInBackend.start().reset()
        val store = installPlayStore()
        val activity = launchHome().get()
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.main_container) }
        // Without network the offers can't be loaded: the screen's message fits it (it once spoke of a vote).
        StandInBackend.stop()
        activity.userHasClickedOnSubscribeButton()
        assertTrue(waitFor { (screen() as? InAppPurchaseFragment)?.view?.findViewById<TextView>(R.id.tv_message)?.text?.toString() ==
            "Votre demande n'a pas pu aboutir. Réessayez plus tard." })
        activity.userHasClickedOnBackButton()

        val backend = StandInBackend.start()
        activity.userHasClickedOnSubscribeButton()
        assertTrue(waitFor { (screen() as? InAppPurchaseFragment)?.view?.findViewById<View>(R.id.b_subscribe)?.isEnabled == true })
        val view = screen()!!.requireView()
        assertTrue(waitFor { view.textViews().map { it.text.toString() }.containsAll(listOf("1,00 € 1 mois", "puis 9,99 € par mois", "puis 99,00 € par an")) })

        // The store charges nothing: the purchase ends with the screen's message and nothing to validate.
        val message = { screen()!!.childFragmentManager.findFragmentByTag("in_app_message") as? DialogFragment }
        val messageText = { message()?.dialog?.findViewById<TextView>(R.id.tv_message)?.text?.toString() }
        view.findViewById<View>(R.id.b_subscribe).performClick()
        assertTrue(waitFor { messageText() == "Les offres du Play Store n'ont pas pu être chargées." })
        screen()!!.childFragmentManager.beginTransaction().remove(message()!!).commitNow()
        assertTrue(backend.requestsTo("gmob/handlepurchase").isEmpty())

        // Restoration: a purchase that the store holds (given by the test) goes to the backend, which refuses it.
        store.owned["abo_mensuel"] = "jeton-1"
        view.findViewById<View>(R.id.tv_restore).performClick()
        assertTrue(waitFor { messageText() == "Achat introuvable ou expiré." && store.owned.isEmpty() })
        assertEquals("jeton-1", backend.requestsTo("gmob/handlepurchase").single().params["token"])

        view.findViewById<View>(R.id.tv_help).performClick()
        assertTrue(waitFor { (screen() as? InAppPurchaseHelpFragment)?.view != null })
        val help = screen()!!.requireView().findViewById<android.webkit.WebView>(R.id.help_webview)
        assertTrue(shadowOf(help).lastLoadedUrl.contains("/app/abonnes-essentiel-android"))
    }
}

/** The device's Play Store: its billing service, found and bound as the served billing library asks. */
fun installPlayStore(): PlayStore {
    val app = RuntimeEnvironment.getApplication()
    val service = ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService")
    val bind = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(service.packageName)
    shadowOf(app.packageManager).apply {
        addServiceIfNotPresent(service)
        addIntentFilterForService(service, IntentFilter(bind.action))
    }
    return PlayStore().also { shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind.setComponent(service), service, it) }
}
