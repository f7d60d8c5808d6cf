/*
 * Turns one JSON object into a LeisureEventLight, or gives null for non-object input or when a
 * required text field is empty. deserialize reads each field only when
 * checkPresenceAndNotNullValue passes for its key and builds the optional image through getImage.
 * Unlike the full event deserializer, the date is kept as the raw string, location is required and
 * a premium flag is read. No state is kept between calls.
 */
package com.e_i.presse.webservice.pso.deserializers

import com.e_i.presse.businessmodel.pso.`object`.Image
import com.e_i.presse.businessmodel.pso.`object`.LeisureEventLight
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class LeisureEventLightDeserializer: JsonDeserializer<LeisureEventLight> {
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type,
                             context: JsonDeserializationContext):
            LeisureEventLight? {

        if (json == null || json.isJsonNull || !json.isJsonObject)
            return null

        val jsonObject: JsonObject = json.asJsonObject

        val key: String? = if (checkPresenceAndNotNullValue(jsonObject, KEY_KEY))
            jsonObject.get(KEY_KEY).asString else null

        val url: String? = if (checkPresenceAndNotNullValue(jsonObject, URL_KEY))
            jsonObject.get(URL_KEY).asString else null

        val title: String? = if (checkPresenceAndNotNullValue(jsonObject, TITLE_KEY))
            jsonObject.get(TITLE_KEY).asString else null

        val description: String? = if (checkPresenceAndNotNullValue(jsonObject, DESCRIPTION_KEY))
            jsonObject.get(DESCRIPTION_KEY).asString else null

        val image: Image? = if (checkPresenceAndNotNullValue(jsonObject, IMAGE_KEY))
            getImage(jsonObject.get(IMAGE_KEY).asJsonObject) else null

        val category: String? = if (checkPresenceAndNotNullValue(jsonObject, CATEGORY_KEY))
            jsonObject.get(CATEGORY_KEY).asString else null

        // The date stays the raw JSON string; nothing here parses it or checks its format.
        val date: String? = if (checkPresenceAndNotNullValue(jsonObject, DATE_KEY))
            jsonObject.get(DATE_KEY).asString else null

        // Reads the JSON field "localisation", which is required for this type.
        val location: String? = if (checkPresenceAndNotNullValue(jsonObject, LOCATION_KEY))
            jsonObject.get(LOCATION_KEY).asString else null

        // premium defaults to false when absent. asBoolean on a string is true only for "true",
        // ignoring case, so "1" gives false.
        val premium = if (checkPresenceAndNotNullValue(jsonObject, PREMIUM_KEY))
            jsonObject.get(PREMIUM_KEY).asBoolean else false

        // Required fields are a non-empty key, url, title, category, date and location;
        // description and image may be null. For example, "date": "" makes the whole result null.
        if (key != null && key.isNotEmpty() && url != null && url.isNotEmpty() &&
                title != null && title.isNotEmpty() && category != null && category.isNotEmpty() &&
                date != null && date.isNotEmpty() && location != null && location.isNotEmpty())
            return LeisureEventLight(key = key, url = url, title = title,
                    description = description, image = image, category = category,
                    date = date, location = location, premium = premium)

        return null
    }

    /**
     * Both description and url must be non-empty, or the image is null while the event is still
     * built.
     */
    private fun getImage(jsonObject: JsonObject): Image? {
        val description: String? = if (checkPresenceAndNotNullValue(jsonObject, DESCRIPTION_KEY))
            jsonObject.get(DESCRIPTION_KEY).asString else null

        val url: String? = if (checkPresenceAndNotNullValue(jsonObject, URL_KEY))
            jsonObject.get(URL_KEY).asString else null

        if (url != null && url.isNotEmpty() && description !=null && description.isNotEmpty())
            return Image(description, url)

        return null
    }

    companion object {
        private const val CATEGORY_KEY = "category"
        private const val DATE_KEY = "date"
        private const val DESCRIPTION_KEY = "description"
        private const val IMAGE_KEY = "image"
        private const val KEY_KEY = "key"
        private const val LOCATION_KEY = "localisation"
        private const val PREMIUM_KEY = "premium"
        private const val TITLE_KEY = "title"
        private const val URL_KEY = "url"
    }
}
