/*
 * Builds a Comment from one JSON comment object and returns null instead of a partial object when
 * the element is not an object or a required field is missing. Title, text, author and date are
 * required. The avatar under the "image" key is optional and is read through the deserialization
 * context, so the registered Image deserializer parses it.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class CommentDeserializer : JsonDeserializer<Comment> {
	public override fun deserialize(jsonElement: JsonElement?, type: Type?, jsonDeserializationContext: JsonDeserializationContext?): Comment? {
		if (jsonElement == null || jsonElement.isJsonNull || !jsonElement.isJsonObject || jsonDeserializationContext == null) {
			return null
		}

		val jsonObject = jsonElement.asJsonObject

		val title = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) jsonObject.get(TITLE_KEY).asString else null
		val text = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TEXT_KEY)) jsonObject.get(TEXT_KEY).asString else null
		val author = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, AUTHOR_KEY)) jsonObject.get(AUTHOR_KEY).asString else null
		val avatar = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, AVATAR_KEY)) ParserUtils.deserializeObject(jsonDeserializationContext, jsonObject.get(AVATAR_KEY), Image::class.java) else null
		// Dates go through ParserUtils.parseDateWithTime, and a null result there discards the
		// whole comment at the check below.
		val date = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DATE_KEY)) ParserUtils.parseDateWithTime(jsonObject.get(DATE_KEY).asString) else null

		// For example, {"title":"A","text":"B","author":"C","date":null} yields null, while
		// leaving out only "image" still yields a Comment with a null avatar.
		if (title != null && text != null && author != null && date != null) {
			return Comment(title, text, author, date, avatar)
		}

		return null
	}

	companion object {
		private const val TITLE_KEY = "title"
		private const val TEXT_KEY = "text"
		private const val AUTHOR_KEY = "author"
		private const val AVATAR_KEY = "image"
		private const val DATE_KEY = "date"
	}
}
