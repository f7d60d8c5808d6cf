/*
 * Reads one image object into an Image, keeping its URL and the plain and HTML captions taken from
 * the "description" and "descriptionHtml" keys.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class ImageDeserializer : JsonDeserializer<Image> {

	public override fun deserialize(jsonElement: JsonElement?, type: Type?, jsonDeserializationContext: JsonDeserializationContext?): Image? {
		// Unlike the other deserializers, this one accepts a null context because it parses no
		// nested type.
		if (jsonElement == null || jsonElement.isJsonNull || !jsonElement.isJsonObject) {
			return null
		}

		val jsonObject = jsonElement.asJsonObject

		val url = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL_KEY)) jsonObject.get(URL_KEY).asString else null
		val caption = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CAPTION_KEY)) jsonObject.get(CAPTION_KEY).asString else null
		val htmlCaption = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, HTML_CAPTION_KEY)) jsonObject.get(HTML_CAPTION_KEY).asString else null

		// The URL is the only requirement: an empty string such as "url":"" returns null, while
		// missing captions just stay null.
		if (url != null && !url.isEmpty()) {
			return Image(url, caption, htmlCaption)
		} else {
			return null
		}
	}

	companion object {
		private const val URL_KEY = "url"
		private const val CAPTION_KEY = "description"
		private const val HTML_CAPTION_KEY = "descriptionHtml"
	}
}
