/*
 * Turns one menu JSON object into a MenuEdition, or returns null when the object is not a usable
 * edition entry. Each field is read as a string only when ParserUtils.checkPresenceAndNotNullValue
 * accepts its key. The start and end strings are passed through ParserUtils.parseDateWithTime. A
 * single validation step after all the reads decides whether anything is built.
 */
package com.e_i.presse.webservice.menu.deserializers

import com.e_i.presse.businessmodel.menu.MenuEdition
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MenuEditionDeserializer : JsonDeserializer<MenuEdition?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MenuEdition? {
        // Null, JSON null, arrays and primitives all yield null rather than an exception.
        if (json == null || json.isJsonNull || !json.isJsonObject) return null

        val jsonObject = json.asJsonObject
        val key = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY)) {
            jsonObject.get(KEY).asString
        } else null

        val title = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY)) {
            jsonObject.get(TITLE_KEY).asString
        } else null

        val subtitle = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SUBTITLE_KEY)) {
            jsonObject.get(SUBTITLE_KEY).asString
        } else null

        val keyword = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEYWORD_KEY)) {
            jsonObject.get(KEYWORD_KEY).asString
        } else null

        val imageLink = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IMAGE_KEY)) {
            jsonObject.get(IMAGE_KEY).asString
        } else null

        val code = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CODE_KEY)) {
            jsonObject.get(CODE_KEY).asString
        } else null

        val startDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, START_DATE_KEY))
            ParserUtils.parseDateWithTime(jsonObject.get(START_DATE_KEY).asString) else null

        val endDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, END_DATE_KEY))
            ParserUtils.parseDateWithTime(jsonObject.get(END_DATE_KEY).asString) else null

        val type = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TYPE_KEY)) {
            jsonObject.get(TYPE_KEY).asString
        } else null

        // Only entries whose type is exactly the string edition pass, so a type of Edition or a
        // missing keyword returns null. Title, keyword, code and key must also be non-blank, while
        // subtitle, image link and both dates may stay null.
        if (type.isNullOrBlank() || type != TYPE_EDITION_VALUE || title.isNullOrBlank() || keyword.isNullOrBlank() || code.isNullOrBlank() || key.isNullOrBlank())
            return null

        // After the check above, title, keyword, code and key are smart-cast to non-null String.
        return MenuEdition(
            title = title,
            subtitle = subtitle,
            kw = keyword,
            imageUrl = imageLink,
            code = code,
            key = key,
            startDate = startDate,
            endDate = endDate
        )
    }

    companion object {
        private const val KEY = "key"
        private const val TITLE_KEY = "title"
        private const val SUBTITLE_KEY = "subtitle"
        private const val KEYWORD_KEY = "keyword"
        private const val IMAGE_KEY = "imageLink"
        private const val CODE_KEY = "code"
        private const val START_DATE_KEY = "start"
        private const val END_DATE_KEY = "end"
        private const val TYPE_KEY = "type"

        /**
         * Compared with the type field by exact, case-sensitive equality.
         */
        private const val TYPE_EDITION_VALUE = "edition"
    }
}
