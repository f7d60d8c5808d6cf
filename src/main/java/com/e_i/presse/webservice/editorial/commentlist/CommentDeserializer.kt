/*
 * Builds one Comment from a JSON object with Title, Text, Author, Avatar and Date fields, and is
 * used by Gson through CommentListJsonParser. Title, text, author and date are required. If any of
 * them is absent, or if the date parses to null, the deserializer returns null instead of
 * throwing.
 */
package com.e_i.presse.webservice.editorial.commentlist

import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.Date

class CommentDeserializer : JsonDeserializer<Comment> {

    @Throws(JsonParseException::class)
    override fun deserialize(jsonElement: JsonElement?, type: Type?, context: JsonDeserializationContext?): Comment? {
        var item: Comment? = null

        // Non-object input, including null or JSON null, skips every read and returns null.
        if (jsonElement != null && !jsonElement.isJsonNull && jsonElement.isJsonObject) {
            val jsonObject = jsonElement.asJsonObject

            val titleKey = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY))
                jsonObject[TITLE_KEY].asString else null
            val textKey = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TEXT_KEY))
                jsonObject[TEXT_KEY].asString else null
            val authorName = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, AUTHOR_KEY))
                jsonObject[AUTHOR_KEY].asString else null
            // The avatar is optional. When present it becomes an Image whose second argument is
            // the author name, which may itself be null at this point.
            val avatarImage = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, AVATAR_KEY)) {
                val url = jsonObject[AVATAR_KEY].asString
                Image(url, authorName, null)
            } else {
                null
            }
            // The date string goes through ParserUtils.parseDateInLine. A null result counts as a
            // missing date and causes the comment to be dropped below.
            val date: Date? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DATE_KEY))
                ParserUtils.parseDateInLine(jsonObject[DATE_KEY].asString) else null

            if (titleKey != null && textKey != null && authorName != null && date != null) {
                item = Comment(titleKey, textKey, authorName, date, avatarImage)
            }
        }

        return item
    }

    companion object {
        private const val TITLE_KEY = "Title"
        private const val TEXT_KEY = "Text"
        private const val AUTHOR_KEY = "Author"
        private const val AVATAR_KEY = "Avatar"
        private const val DATE_KEY = "Date"
    }
}
