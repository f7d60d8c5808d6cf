/*
 * Stand-in for the Play Store's billing service (the com.android.vending app), which no device here has: the service
 * that the served Play Billing library binds to (action com.android.vending.billing.InAppBillingService.BIND). It
 * answers the calls of the app's billing flow: setup, the details of the subscriptions it sells (computed from its
 * own list below), the purchases owned, their consumption and the purchase flow. It answers unpaid: no purchase
 * goes through (the account's payment method can't be charged); only a test may give it an owned purchase
 * (`owned`). Tests install it as a device's store.
 */
package vending

import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class PlayStore : Binder() {

    /** The purchase tokens that the device's account owns, by product id: none, unless a test gives one. */
    val owned = mutableMapOf<String, String>()

    /** A subscription on sale: its prices in micros of euro, each for one period, the last one recurring. */
    private class Subscription(val id: String, val name: String, val period: String, vararg val prices: Long) {
        fun json(): String = JSONObject().put("productId", id).put("type", SUBS).put("title", name).put("name", name)
            .put("subscriptionOfferDetails", JSONArray().put(JSONObject().put("basePlanId", id).put("offerIdToken", "$id/$period")
                .put("pricingPhases", JSONArray(prices.mapIndexed { i, micros ->
                    val last = i == prices.lastIndex
                    JSONObject().put("formattedPrice", String.format(Locale.FRANCE, "%.2f €", micros / 1e6))
                        .put("priceAmountMicros", micros).put("priceCurrencyCode", "EUR").put("billingPeriod", period)
                        .put("billingCycleCount", if (last) 0 else 1).put("recurrenceMode", if (last) 1 else 2)
                })))).toString()
    }

    private val subscriptions = listOf(
        Subscription("abo_mensuel", "Abonnement mensuel", "P1M", 1_000_000, 9_990_000),
        Subscription("abo_annuel", "Abonnement annuel", "P1Y", 99_000_000))

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code !in listOf(IS_BILLING_SUPPORTED, GET_BUY_INTENT, GET_PURCHASES, CONSUME, GET_PRODUCT_DETAILS)) {
            return super.onTransact(code, data, reply, flags)
        }
        data.enforceInterface("com.android.vending.billing.IInAppBillingService")
        data.readInt() // the API version
        val packageName = data.readString()
        val answer = Bundle()
        when (code) {
            IS_BILLING_SUPPORTED -> return true.also { reply?.apply { writeNoException(); writeInt(OK) } }
            GET_PRODUCT_DETAILS -> {
                val type = data.readString()
                val ids = (if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data) else Bundle()).getStringArrayList("ITEM_ID_LIST").orEmpty()
                answer.putStringArrayList("DETAILS_LIST", ArrayList(subscriptions.filter { type == SUBS && it.id in ids }.map { it.json() }))
            }
            GET_PURCHASES -> {
                val purchases = if (data.readString() == SUBS) owned.toList() else emptyList()
                answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ArrayList(purchases.map { it.first }))
                answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", ArrayList(purchases.map { (id, token) ->
                    JSONObject().put("packageName", packageName).put("productId", id).put("purchaseToken", token).put("purchaseState", 0).toString()
                }))
                answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", ArrayList(purchases.map { "" }))
            }
            CONSUME -> answer.putInt(RESPONSE_CODE, if (owned.values.remove(data.readString())) OK else ITEM_NOT_OWNED)
            GET_BUY_INTENT -> answer.putInt(RESPONSE_CODE, if (data.readString() in owned) ITEM_ALREADY_OWNED else BILLING_UNAVAILABLE)
        }
        reply?.apply { writeNoException(); writeInt(1); answer.writeToParcel(this, 0) }
        return true
    }

    private companion object {
        const val IS_BILLING_SUPPORTED = 1
        const val GET_BUY_INTENT = 8
        const val GET_PURCHASES = 11
        const val CONSUME = 12
        const val GET_PRODUCT_DETAILS = 901
        const val RESPONSE_CODE = "RESPONSE_CODE"
        const val SUBS = "subs"
        const val OK = 0
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }
}
