/*
 * Turns the global configuration JSON object into a GlobalConfiguration. Each optional section is
 * read on its own, and a fixed default is kept whenever a key fails checkPresenceAndNotNullValue.
 * Flags, URLs and the capping value are read directly. The election and CMP sub-objects go back
 * through the Gson context, so adapters registered on the same Gson decode them. A private helper
 * reduces the kiosk promo array to a map from universe code to size. Input that is null or is not
 * a JSON object yields null.
 */
package com.e_i.presse.webservice.globalconfiguration

import com.e_i.presse.businessmodel.ElectionConfiguration
import com.e_i.presse.businessmodel.GlobalConfiguration
import com.e_i.presse.businessmodel.globalconfiguration.CMPConfiguration
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.e_i.presse.core.webservice.ParserUtils.deserializeObject
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class GlobalConfigurationDeserializer : JsonDeserializer<GlobalConfiguration> {

    /**
     * A null element gives null through the safe call, and an array or primitive gives null
     * through the final else. Conversion errors from asBoolean, asInt, asString or asJsonArray on
     * a value of the wrong kind are not caught here and reach the caller.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): GlobalConfiguration? =
        json?.run {
            if (!isJsonNull && isJsonObject) {
                val obj: JsonObject = asJsonObject

                // These defaults apply when the ad section is missing or is not an object: all
                // three ad partners are enabled and there is no interstitial capping.
                var isOutbrainEnabled = true
                var isNativeGamAdsEnabled = true
                var isWebViewGamAdsEnabled = true
                var interstitialCapping: Int? = null
                // The isJsonObject test stops getAsJsonObject from throwing when adConfiguration
                // holds a primitive or an array. In that case the whole block is skipped and the
                // defaults above stay in force.
                if (checkPresenceAndNotNullValue(obj, AD_CONFIGURATION_KEY) && obj.get(AD_CONFIGURATION_KEY).isJsonObject) {
                    val adConfigurationObj = obj.getAsJsonObject(AD_CONFIGURATION_KEY)

                    if (checkPresenceAndNotNullValue(adConfigurationObj, AD_CONFIGURATION_PARTNER_KEY)) {
                        // Each flag is overwritten only when its own key passes the check. For
                        // example, {"adConfiguration":{"GAMSDK":false}} gives Outbrain true,
                        // native GAM false and WebView GAM true.
                        isOutbrainEnabled = adConfigurationObj[AD_CONFIGURATION_PARTNER_KEY].asBoolean
                    }

                    if (checkPresenceAndNotNullValue(adConfigurationObj, AD_CONFIGURATION_GAMSDK_KEY)) {
                        isNativeGamAdsEnabled = adConfigurationObj[AD_CONFIGURATION_GAMSDK_KEY].asBoolean
                    }

                    if (checkPresenceAndNotNullValue(adConfigurationObj, AD_CONFIGURATION_GAMWEB_KEY)) {
                        isWebViewGamAdsEnabled = adConfigurationObj[AD_CONFIGURATION_GAMWEB_KEY].asBoolean
                    }

                    if (checkPresenceAndNotNullValue(adConfigurationObj, AD_CONFIGURATION_INTERSTITIAL_CAPPING_KEY)) {
                        // When capping is absent or null, interstitialCapping stays null.
                        interstitialCapping = adConfigurationObj[AD_CONFIGURATION_INTERSTITIAL_CAPPING_KEY].asInt
                    } else {
                        interstitialCapping = null
                    }
                }

                // Unlike the ad and video flags, Poool is off unless the key turns it on. It is
                // read at the top level rather than inside adConfiguration.
                var isPooolEnabled = false
                if (checkPresenceAndNotNullValue(obj, POOOL_CONFIGURATION_KEY)) {
                    isPooolEnabled = obj[POOOL_CONFIGURATION_KEY].asBoolean
                }

                // This follows the ad block's pattern: without a customerArea object, the new
                // customer area stays enabled and both URLs stay null.
                var isCustomerAreaNew = true
                var homePageUrl: String? = null
                var helpButtonUrl: String? = null
                if (checkPresenceAndNotNullValue(obj, CUSTOMER_AREA_CONFIGURATION) && obj.get(CUSTOMER_AREA_CONFIGURATION).isJsonObject) {
                    val customerAreaObj = obj.get(CUSTOMER_AREA_CONFIGURATION).asJsonObject
                    if (checkPresenceAndNotNullValue(customerAreaObj, NEW_CUSTOMER_AREA)) {
                        isCustomerAreaNew = customerAreaObj.get(NEW_CUSTOMER_AREA).asBoolean
                    }
                    if (checkPresenceAndNotNullValue(customerAreaObj, HOMEPAGE_URL)) {
                        homePageUrl = customerAreaObj[HOMEPAGE_URL].asString
                    }
                    if (checkPresenceAndNotNullValue(customerAreaObj, HELP_BUTTON_URL)) {
                        helpButtonUrl = customerAreaObj[HELP_BUTTON_URL].asString
                    }
                }

                //Enabled by default when the key is missing
                var isVideoPortalEnabled = true
                if (checkPresenceAndNotNullValue(obj, IS_VIDEO_PORTAL_ENABLED)) {
                    isVideoPortalEnabled = obj[IS_VIDEO_PORTAL_ENABLED].asBoolean
                }

                val electionConfiguration: ElectionConfiguration?
                electionConfiguration = if (checkPresenceAndNotNullValue(obj, ELECTION_NOTIFICATION_KEY)) {
                    // With the Gson built by GlobalConfigurationParser, this call goes through
                    // ElectionConfigurationDeserializer, because the context dispatches on the
                    // registered type.
                    context.deserialize(obj.get(ELECTION_NOTIFICATION_KEY), ElectionConfiguration::class.java)
                } else null

                var cmpConfiguration: CMPConfiguration? = null
                if (checkPresenceAndNotNullValue(obj, CMP_CONFIGURATION_KEY)) {
                    // deserializeObject receives the context so that, under
                    // GlobalConfigurationParser's Gson, CMPConfigurationDeserializer handles this
                    // sub-object.
                    cmpConfiguration = deserializeObject(context, obj[CMP_CONFIGURATION_KEY], CMPConfiguration::class.java)
                }

                var kioskPromoConfiguration: HashMap<String, Int>? = null
                if (checkPresenceAndNotNullValue(obj, KIOSK_PROMO_CONFIGURATION_KEY)) {
                    // Nothing here tests the JSON kind before asJsonArray, so the value must be an
                    // array; an object or a primitive makes asJsonArray throw.
                    val kioskPromoConfigurationArray = obj[KIOSK_PROMO_CONFIGURATION_KEY].asJsonArray
                    kioskPromoConfiguration = deserializeKioskPromoConfiguration(kioskPromoConfigurationArray)
                }

                // The arguments are positional, so this order must match GlobalConfiguration's
                // constructor. Six of them are Booleans, so swapping two would still compile while
                // silently exchanging flags.
                GlobalConfiguration(isOutbrainEnabled,
                        isNativeGamAdsEnabled,
                        isWebViewGamAdsEnabled,
                        isPooolEnabled,
                        isCustomerAreaNew,
                        isVideoPortalEnabled,
                        homePageUrl,
                        helpButtonUrl,
                        electionConfiguration,
                        cmpConfiguration,
                        kioskPromoConfiguration,
                        interstitialCapping)
            } else null
        }

    /**
     * An empty array returns null at once. Elements that are not objects are skipped, and a
     * missing size counts as 0.
     */
    private fun deserializeKioskPromoConfiguration(kioskPromoConfigurationArray: JsonArray): HashMap<String, Int>? {
        if (kioskPromoConfigurationArray.isEmpty) return null
        val kioskPromoConfiguration = HashMap<String, Int>()
        kioskPromoConfigurationArray.forEach { jsonElement ->
            if (jsonElement.isJsonObject) {
                val kpcObject = jsonElement.asJsonObject
                var codeUniverse: String? = null
                var size = 0
                if (checkPresenceAndNotNullValue(kpcObject, CODE_UNIVERSE_KEY)) {
                    codeUniverse = kpcObject[CODE_UNIVERSE_KEY].asString
                }

                if (checkPresenceAndNotNullValue(kpcObject, SIZE_KEY)) {
                    size = kpcObject[SIZE_KEY].asInt
                }

                // Entries without a non-empty code are dropped, and for a repeated code the first
                // occurrence wins. For example,
                // [{"codeuniverse":"A","size":3},{"codeuniverse":"A","size":5},{"size":2}] gives
                // {A=3}.
                if (!codeUniverse.isNullOrEmpty() && !kioskPromoConfiguration.containsKey(codeUniverse)) {
                    kioskPromoConfiguration[codeUniverse] = size
                }
            }

        }

        // An empty map becomes null, so the caller sees either null or a map with at least one
        // entry.
        return if (kioskPromoConfiguration.isEmpty()) null else kioskPromoConfiguration
    }

    /**
     * These are the exact JSON field names read from the response; matching is case-sensitive, so
     * "codeuniverse" must stay lowercase.
     */
    companion object {
        private const val AD_CONFIGURATION_KEY = "adConfiguration"
        private const val AD_CONFIGURATION_GAMSDK_KEY = "GAMSDK"
        private const val AD_CONFIGURATION_GAMWEB_KEY = "GAMWebview"
        private const val AD_CONFIGURATION_PARTNER_KEY = "outbrain"
        private const val AD_CONFIGURATION_INTERSTITIAL_CAPPING_KEY = "interstitialCapping"
        private const val POOOL_CONFIGURATION_KEY = "isPooolEnabled"
        private const val CUSTOMER_AREA_CONFIGURATION = "customerArea"
        private const val NEW_CUSTOMER_AREA = "newCustomerArea"
        private const val HOMEPAGE_URL = "homePageUrl"
        private const val HELP_BUTTON_URL = "helpButtonUrl"
        private const val IS_VIDEO_PORTAL_ENABLED = "isVideoPortalEnabled"
        private const val ELECTION_NOTIFICATION_KEY = "electionsNotification"
        private const val KIOSK_PROMO_CONFIGURATION_KEY = "kioskPromoConfiguration"
        private const val CMP_CONFIGURATION_KEY = "cmpConfiguration"
        private const val CODE_UNIVERSE_KEY = "codeuniverse"
        private const val SIZE_KEY = "size"
    }
}
