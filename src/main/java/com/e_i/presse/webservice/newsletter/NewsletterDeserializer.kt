/*
 * Maps one newsletter JSON object, whose keys are capitalized (such as Key and Title), into a
 * Newsletter. Optional text fields stay null when absent, and the subscription flag falls back to
 * false.
 */
package com.e_i.presse.webservice.newsletter

import com.e_i.presse.businessmodel.newsletter.Newsletter
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class NewsletterDeserializer : JsonDeserializer<Newsletter?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Newsletter? {
        // Anything but a JSON object yields null.
        if (json == null || json.isJsonNull || !json.isJsonObject)
            return null

        val jsonObject = json.asJsonObject
        val key = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY)) {
            jsonObject.get(KEY).asString
        } else null

        val title = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE)) {
            jsonObject.get(TITLE).asString
        } else null

        val description = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DESCRIPTION)) {
            jsonObject.get(DESCRIPTION).asString
        } else null

        val frequency = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, FREQUENCY)) {
            jsonObject.get(FREQUENCY).asString
        } else null

        val image = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGE)) {
            jsonObject.get(IMAGE).asString
        } else null

        val isSubscribed = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IS_SUBSCRIBED)) {
            // Read through Gson's boolean conversion of the primitive, and an absent or null value
            // means not subscribed.
            jsonObject.get(IS_SUBSCRIBED).asBoolean
        } else false

        // The key is the only required field: a missing or empty key drops the whole entry, while
        // a key made only of spaces is kept. All other fields were already read before this check,
        // so their parsing still runs for rejected entries.
        if (key.isNullOrEmpty())
            return null

        return Newsletter(key, title, description, frequency, image, isSubscribed)
    }

    companion object {
        private const val KEY = "Key"
        private const val TITLE = "Title"
        private const val DESCRIPTION = "Description"
        private const val FREQUENCY = "Frequence"
        private const val IMAGE = "Img"
        private const val IS_SUBSCRIBED = "IsSubscribed"
    }
}
