/*
 * Dispatches a JSON object to a concrete deserializer based on its "type" string. MediaType.parse
 * picks the type, and only VIDEO is handed on to VideoContentLightDeserializer with the same
 * element, type and context. Every other type, a missing type, and non-object input all return
 * null.
 */
package com.e_i.presse.webservice.editorial.multimedia

import com.e_i.presse.businessmodel.editorial.multimedia.MediaType
import com.e_i.presse.businessmodel.editorial.multimedia.MultimediaContent
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.editorial.multimedia.video.VideoContentLightDeserializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MultimediaContentLightDeserializer : JsonDeserializer<MultimediaContent> {

    companion object {
        private const val TYPE = "type"
    }

    override fun deserialize(elementJson: JsonElement?, typeJson: Type, context: JsonDeserializationContext): MultimediaContent? {
        var multimediaContent: MultimediaContent? = null

        if (elementJson != null && !elementJson.isJsonNull && elementJson.isJsonObject) {
            val jsonObject = elementJson.asJsonObject

            // Starts as UNDEFINED, so a missing or null type key falls to the else branch and the
            // method returns null.
            var mediaType = MediaType.UNDEFINED
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TYPE)) {
                mediaType = MediaType.parse(jsonObject[TYPE].asString)
            }

            when (mediaType) {
                // A new VideoContentLightDeserializer is created on every call.
                MediaType.VIDEO -> multimediaContent = VideoContentLightDeserializer().deserialize(elementJson, typeJson, context)
                else -> {}
            }
        }

        return multimediaContent
    }

}
