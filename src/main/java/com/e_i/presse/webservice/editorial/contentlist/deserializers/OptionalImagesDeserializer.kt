/*
 * Reads a content's image set: the images come through the context and their total from nbItems.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** {"items": [Image], "nbItems": n}: the images of a content of a list and their total number. */
class OptionalImagesDeserializer : JsonDeserializer<ContentLight.OptionalImages?> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ContentLight.OptionalImages? {
        // Without a context the images cannot be read, so the whole set is null.
        if (context == null || json == null || !json.isJsonObject) return null
        val o = json.asJsonObject
        val images = ParserUtils.deserializeList(context, o.get(ITEMS_KEY), Image::class.java)
        // nbItems may exceed the images sent: 3 items with nbItems 12 give a count of 12. Without
        // nbItems the count is the size of the read list, here 3.
        val count = if (ParserUtils.checkPresenceAndNotNullValue(o, NUMBER_KEY)) o.get(NUMBER_KEY).asInt else images.size
        return ContentLight.OptionalImages(images, count)
    }

    companion object {
        private const val ITEMS_KEY = "items"
        private const val NUMBER_KEY = "nbItems"
    }
}
