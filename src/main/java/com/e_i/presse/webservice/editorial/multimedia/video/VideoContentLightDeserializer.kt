/*
 * Turns a JSON object into a VideoContentLight for Gson, yielding null unless url, title, image,
 * publication date and duration all parse. deserialize reads each key only after
 * ParserUtils.checkPresenceAndNotNullValue, passes the nested image object to deserializePicture,
 * and turns the date text into a date with ParserUtils.parseDateWithTime. parentPlaylistId is
 * optional and protected falls back to false. The picture helper follows the same pattern: a
 * required part that is missing or empty makes it return null, and that null then makes the whole
 * video null.
 */
package com.e_i.presse.webservice.editorial.multimedia.video

import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContentLight
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class VideoContentLightDeserializer : JsonDeserializer<VideoContentLight> {

	/**
	 * URL is shared by the top-level object and the nested image object, so renaming it changes
	 * both lookups.
	 */
	companion object {
		private const val URL = "url"
		private const val PARENT_PLAYLIST_ID = "parentPlaylistId"
		private const val TITLE = "title"
		private const val IMAGE = "image"
		private const val PUBLICATION_DATE = "date"
		private const val DURATION = "duration"
		private const val PROTECTED = "protected"
		private const val IMAGE_URL_LARGE = "urlLarge"
		private const val IMAGE_DESCRIPTION = "description"
	}

	override fun deserialize(
		json: JsonElement?,
		typeOfT: Type,
		context: JsonDeserializationContext
	): VideoContentLight? {
		// Stays null for null, JSON null or non-object input, and whenever a required field fails
		// below.
		var result: VideoContentLight? = null

		if (json != null && !json.isJsonNull && json.isJsonObject) {
			val jsonObject = json.asJsonObject

			val url = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL)) {
				jsonObject.get(URL).asString
			} else {
				null
			}

			val parentPlaylistId = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PARENT_PLAYLIST_ID)) {
				jsonObject.get(PARENT_PLAYLIST_ID).asString
			} else {
				null
			}

			val title = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE)) {
				jsonObject.get(TITLE).asString
			} else {
				null
			}

			val image = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGE)) {
				deserializePicture(jsonObject.get(IMAGE))
			} else {
				null
			}

			val publicationDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PUBLICATION_DATE)) {
				val dateText = jsonObject.get(PUBLICATION_DATE).asString
				ParserUtils.parseDateWithTime(dateText)
			} else {
				null
			}

			val duration = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DURATION)) {
				jsonObject.get(DURATION).asString
			} else {
				null
			}

			// A missing or null protected flag counts as false rather than rejecting the video.
			val isProtected = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROTECTED)) {
				jsonObject.get(PROTECTED).asBoolean
			} else {
				false
			}

			// Strings count as missing when null or empty, so "title": "" rejects the video just
			// like an absent title, while image and date are missing only when their parse
			// returned null.
			val isUrlMissing = url.isNullOrEmpty()
			val isTitleMissing = title.isNullOrEmpty()
			val isImageMissing = image == null
			val isPublicationDateMissing = publicationDate == null
			val isDurationMissing = duration.isNullOrEmpty()

			// parentPlaylistId and isProtected are not checked, so they never block the result.
			if (!isUrlMissing && !isTitleMissing && !isImageMissing && !isPublicationDateMissing && !isDurationMissing) {
				// Every value forced with !! was proven non-null by the checks above.
				result = VideoContentLight(url!!, parentPlaylistId, title!!, image!!, publicationDate!!, duration!!, isProtected)
			}
		}

		return result
	}

	/**
	 * Requires both url and urlLarge to be non-empty and keeps description optional; for example
	 * {"url":"a","urlLarge":""} gives null, which then rejects the enclosing video.
	 */
	private fun deserializePicture(jsonElement: JsonElement?): VideoContentLight.Picture? {
		var result: VideoContentLight.Picture? = null

		if (jsonElement != null && !jsonElement.isJsonNull && jsonElement.isJsonObject) {
			val jsonObject = jsonElement.asJsonObject

			val url = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL)) {
				jsonObject.get(URL).asString
			} else {
				null
			}

			val urlLarge = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGE_URL_LARGE)) {
				jsonObject.get(IMAGE_URL_LARGE).asString
			} else {
				null
			}

			val description = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGE_DESCRIPTION)) {
				jsonObject.get(IMAGE_DESCRIPTION).asString
			} else {
				null
			}

			val isUrlMissing = url.isNullOrEmpty()
			val isUrlLargeMissing = urlLarge.isNullOrEmpty()

			if (!isUrlMissing && !isUrlLargeMissing) {
				result = VideoContentLight.Picture(url!!, urlLarge!!, description)
			}
		}

		return result
	}

}
