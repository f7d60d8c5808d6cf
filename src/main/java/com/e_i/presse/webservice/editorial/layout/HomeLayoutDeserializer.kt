/*
 * Parses one home-page entry into a HomeLayout: key, title, url, default flag, coordinates,
 * edition and digital edition code. key, title and url are required, and if any is missing the
 * result is null. There are no nested objects, so the context must be non-null but is never used
 * after that check.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.HomeLayout
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class HomeLayoutDeserializer : JsonDeserializer<HomeLayout> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): HomeLayout? {
        context ?: return null
        json ?: return null
        if (json.isJsonNull || !json.isJsonObject) {
            return null
        }

        val asJsonObject = json.asJsonObject

        // Each field is read only when checkPresenceAndNotNullValue accepts its key. Otherwise it
        // keeps the null or false default from its else branch.
        val key: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, KEY_KEY)) {
            asJsonObject.get(KEY_KEY).asString
        } else {
            null
        }

        val title: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, TITLE_KEY)) {
            asJsonObject.get(TITLE_KEY).asString
        } else {
            null
        }

        val url: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, URL_KEY)) {
            asJsonObject.get(URL_KEY).asString
        } else {
            null
        }

        val isDefault: Boolean = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, IS_DEFAULT_KEY)) {
            asJsonObject.get(IS_DEFAULT_KEY).asBoolean
        } else {
            false
        }

        // Coordinates stay null unless both keys are present. For example, latitude alone leaves
        // both null, so a caller never gets one coordinate without the other.
        var lat: Double? = null
        var lon: Double? = null
        if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, LONGITUDE_KEY) && ParserUtils.checkPresenceAndNotNullValue(asJsonObject, LATITUDE_KEY)) {
            lat = asJsonObject.get(LATITUDE_KEY).asDouble
            lon = asJsonObject.get(LONGITUDE_KEY).asDouble
        }

        val edition: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, EDITION_KEY)) {
            asJsonObject.get(EDITION_KEY).asString
        } else {
            null
        }

        val codeDigitalEdition: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, DIGITAL_EDITION_CODE_KEY)) {
            asJsonObject.get(DIGITAL_EDITION_CODE_KEY).asString
        } else {
            null
        }

        // edition, the digital edition code and the coordinates may be null in the result.
        // isDefault is never null, because an absent key gives false.
        if (key != null && title != null && url != null) {
            return HomeLayout(key, title, url, isDefault, lat, lon, edition, codeDigitalEdition)
        }

        return null
    }

    companion object {
        private const val KEY_KEY = "key"
        private const val TITLE_KEY = "title"
        private const val IS_DEFAULT_KEY = "default"
        private const val LONGITUDE_KEY = "longitude"
        private const val LATITUDE_KEY = "latitude"
        private const val EDITION_KEY = "edition"
        private const val DIGITAL_EDITION_CODE_KEY = "codedigitaledition"
        private const val URL_KEY = "url"
    }
}
