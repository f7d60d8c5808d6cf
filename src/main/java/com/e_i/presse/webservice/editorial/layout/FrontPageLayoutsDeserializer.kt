/*
 * Converts one front-page entry into a FrontPageLayout. Scalar fields are read directly. The
 * blocks array goes back through the Gson context, so each element is built by the BlockLayoutBase
 * adapter that FrontPageLayoutsJsonParser registers next to this one. key, title, url and blocks
 * are required, and a missing one gives null. Every other field falls back to a default.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FrontPageLayoutsDeserializer : JsonDeserializer<FrontPageLayout> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FrontPageLayout? {
        // Without a context the blocks array cannot be deserialized, so the method returns early.
        context ?: return null
        json ?: return null
        if (json.isJsonNull || !json.isJsonObject) {
            return null
        }

        val asJsonObject = json.asJsonObject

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

        val isDefault: Boolean = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, IS_DEFAULT_KEY)) {
            asJsonObject.get(IS_DEFAULT_KEY).asBoolean
        } else {
            false
        }

        // Coordinates stay at 0.0 unless both keys are present. For example, an entry with
        // latitude 48.5 and no longitude gets lat 0.0 and lon 0.0, never a half-filled pair.
        // HomeLayoutDeserializer uses null instead of 0.0 in the same case.
        var lat = 0.0
        var lon = 0.0
        if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, LONGITUDE_KEY) && ParserUtils.checkPresenceAndNotNullValue(asJsonObject, LATITUDE_KEY)) {
            lat = asJsonObject.get(LATITUDE_KEY).asDouble
            lon = asJsonObject.get(LONGITUDE_KEY).asDouble
        }

        // A missing or null blocks key leaves this null, and the check below then rejects the
        // whole layout.
        val blocks: ArrayList<BlockLayoutBase>? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, BLOCKS_KEY)) {
            ParserUtils.deserializeList(context, asJsonObject.get(BLOCKS_KEY), BlockLayoutBase::class.java)
        } else {
            null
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

        val url: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, URL_KEY)) {
            asJsonObject.get(URL_KEY).asString
        } else {
            null
        }

        // The optional fields are all parsed before this check, so an entry that fails it has
        // still had them read.
        if (key == null || title == null || url == null || blocks == null) {
            return null
        }

        return FrontPageLayout(key, title, isDefault, lat, lon, blocks, edition, codeDigitalEdition, url)
    }

    companion object {
        private const val KEY_KEY = "key"
        private const val TITLE_KEY = "title"
        private const val IS_DEFAULT_KEY = "default"
        private const val LONGITUDE_KEY = "longitude"
        private const val LATITUDE_KEY = "latitude"
        private const val EDITION_KEY = "edition"
        private const val DIGITAL_EDITION_CODE_KEY = "codedigitaledition"
        private const val BLOCKS_KEY = "blocks"
        private const val URL_KEY = "url"
    }
}
