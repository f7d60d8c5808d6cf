package com.e_i.presse.view.purchase

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import backend.StandInBackend
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J32: the subscribe button opens the offers (gmob/inappproducts); without a store no product has a price and
 * nothing can be bought; a purchase that the store hands back is validated by the backend, which refuses it,
 * so the user stays unpaid; the help link opens the help page.
 */
@RunWith(RobolectricTestRunner::class)
class J32InAppPurchaseTest {

    @Test
    fun j32OffersRestorationAndHelp() {
        val backend = StandInBackend.start().apply { reset() }
        val activity = launchHome().get()
        activity.userHasClickedOnSubscribeButton()
        val screen = { activity.supportFragmentManager.findFragmentById(R.id.main_container) }
        assertTrue(waitFor { (screen() as? InAppPurchaseFragment)?.view != null && backend.requestsTo("gmob/inappproducts").isNotEmpty() })
        val view = screen()!!.requireView()
        assertFalse(view.findViewById<View>(R.id.b_subscribe).isEnabled)

        // Restoration: the store (played by the test) hands back a purchase; its token goes to the backend.
        view.findViewById<View>(R.id.tv_restore).performClick()
        val purchase = Purchase("""{"orderId":"GPA.1","packageName":"com.e_i.presse","productId":"abo_mensuel",
            "purchaseTime":1,"purchaseState":0,"purchaseToken":"jeton-1"}""", "signature")
        BaseApplication.getApplication().billingHelper.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), mutableListOf(purchase))
        val message = { screen()!!.childFragmentManager.findFragmentByTag("in_app_message") as? DialogFragment }
        assertTrue(waitFor { message() != null })
        assertEquals("jeton-1", backend.requestsTo("gmob/handlepurchase").single().params["token"])
        assertEquals("Achat introuvable ou expiré.", message()!!.dialog!!.findViewById<TextView>(R.id.tv_message).text.toString())

        view.findViewById<View>(R.id.tv_help).performClick()
        assertTrue(waitFor { (screen() as? InAppPurchaseHelpFragment)?.view != null })
        val help = screen()!!.requireView().findViewById<android.webkit.WebView>(R.id.help_webview)
        assertTrue(org.robolectric.Shadows.shadowOf(help).lastLoadedUrl.contains("/app/abonnes-essentiel-android"))
    }
}
