/*
 * Turns one election-configuration JSON object into an ElectionConfiguration, or null when
 * required data is missing. The top-level deserialize method reads three root strings, then passes
 * the "settings" and "popup" sub-objects to extractData. extractData packs each sub-object's title
 * and start/end dates into a SecondaryConfiguration. deserialize then flattens both
 * SecondaryConfiguration values into the constructor. No state is kept between calls, so one
 * instance can be registered and reused.
 */
package com.e_i.presse.webservice.election

import com.e_i.presse.businessmodel.ElectionConfiguration
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.Date

class ElectionConfigurationDeserializer : JsonDeserializer<ElectionConfiguration> {

    /**
     * Holds the title/start/end triple that both the "settings" and "popup" sub-objects share;
     * title is mandatory (extractData returns null without it) while either date may be absent.
     */
    class SecondaryConfiguration(val title: String, val start: Date?, val end: Date?)

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ElectionConfiguration? {

        /**
         * A missing, JSON-null or non-object element (for example a bare array) yields null rather
         * than throwing.
         */
        if (null == json || json.isJsonNull || !json.isJsonObject) return null

        val jsonObject = json.asJsonObject

        with(ParserUtils) {

            val regex = if (jsonObject.checkPresenceAndNotNullValue(REGEX_KEY)) {
                jsonObject.get(REGEX_KEY).asString
            } else {
                null
            }

            val key = if (jsonObject.checkPresenceAndNotNullValue(KEY_KEY)) {
                jsonObject.get(KEY_KEY).asString
            } else {
                null
            }

            val name = if (jsonObject.checkPresenceAndNotNullValue(NAME_KEY)) {
                jsonObject.get(NAME_KEY).asString
            } else {
                null
            }

            // Declared without an initializer so that each branch below must assign it exactly
            // once, which Kotlin checks at compile time.
            val configuration: SecondaryConfiguration?

            var subTownDescription: String? = null

            if (jsonObject.checkPresenceAndNotNullValue(SETTINGS_KEY)) {

                // getAsJsonObject throws IllegalStateException if "settings" is present but not an
                // object, for example a string.
                val settingsObject = jsonObject.get(SETTINGS_KEY).asJsonObject

                configuration = extractData(settingsObject)

                // The sub-town description lives inside "settings", not at the root, and is the
                // only field the result may still lack.
                subTownDescription = if (settingsObject.checkPresenceAndNotNullValue(SUBTOWN_TEXT_KEY)) {
                    settingsObject.get(SUBTOWN_TEXT_KEY).asString
                } else {
                    null
                }
            } else {
                configuration = null
            }


            val popupConfiguration: SecondaryConfiguration?
            var campaignKey: String? = null
            // The campaign key is read from inside "popup", so without a popup object campaignKey
            // stays null and the whole result becomes null at the end.
            if (jsonObject.checkPresenceAndNotNullValue(POPUP_KEY)) {

                val popupObject = jsonObject.get(POPUP_KEY).asJsonObject

                popupConfiguration = extractData(popupObject)

                campaignKey = if (popupObject.checkPresenceAndNotNullValue(POPUP_CAMPAIGN_KEY_KEY)) {
                    popupObject.get(POPUP_CAMPAIGN_KEY_KEY).asString
                } else {
                    null
                }
            } else {
                popupConfiguration = null
            }

            // All six values are required; for example, a payload with a valid "settings" object
            // but no "popup" returns null, as does one whose settings object has no "title".
            return if (null == regex || null == key || null == name || configuration == null || null == campaignKey || null == popupConfiguration)
                null
            else ElectionConfiguration(
                regex,
                key,
                name,
                configuration.title,
                configuration.start,
                configuration.end,
                campaignKey,
                popupConfiguration.title,
                popupConfiguration.start,
                popupConfiguration.end,
                subTownDescription
            )
        }
    }

    /**
     * Returns null when the sub-object has no usable title; dates that are absent stay null
     * without rejecting the block.
     */
    private fun extractData(jsonObject: JsonObject): SecondaryConfiguration? {

        if (jsonObject.isJsonNull || !jsonObject.isJsonObject) return null

        with(ParserUtils) {

            val title = if (jsonObject.checkPresenceAndNotNullValue(TITLE_KEY)) {
                jsonObject.get(TITLE_KEY).asString
            } else {
                null
            }

            val start = if (jsonObject.checkPresenceAndNotNullValue(START_KEY)) {
                val startAsString = jsonObject.get(START_KEY).asString
                // The date string goes through the shared ParserUtils date-with-time parser, whose
                // result is stored as a nullable Date.
                ParserUtils.parseDateWithTime(startAsString)
            } else {
                null
            }

            val end = if (jsonObject.checkPresenceAndNotNullValue(END_KEY)) {
                val endAsString = jsonObject.get(END_KEY).asString
                ParserUtils.parseDateWithTime(endAsString)
            } else {
                null
            }

            return if (null == title) null else SecondaryConfiguration(title, start, end)
        }
    }

    /**
     * JSON field names; TITLE_KEY, START_KEY and END_KEY are looked up inside both the "settings"
     * and "popup" sub-objects.
     */
    companion object {

        private const val REGEX_KEY = "pattern"
        private const val KEY_KEY = "key"
        private const val NAME_KEY = "name"

        private const val SETTINGS_KEY = "settings"
        private const val SUBTOWN_TEXT_KEY = "subTownDescription"

        private const val POPUP_KEY = "popup"
        private const val POPUP_CAMPAIGN_KEY_KEY = "campaignKey"

        private const val TITLE_KEY = "title"
        private const val START_KEY = "start"
        private const val END_KEY = "end"
    }
}
