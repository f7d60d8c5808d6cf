/*
 * Reads a vote result JSON object into a VoteResult. Each field is read only when ParserUtils
 * reports its key present and non-null; otherwise false, 0 or null is used. The options element is
 * passed, together with the context, to ParserUtils.deserializeList as SurveyOption items.
 */
package com.e_i.presse.webservice.editorial.vote

import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class VoteResultDeserializer : JsonDeserializer<VoteResult?> {

    companion object {
        private const val ISOPEN_KEY = "open"
        private const val ISPROTECTED_KEY = "protected"
        private const val ISDISPLAY_KEY = "display"
        private const val COUNT_KEY = "count"
        private const val MESSAGE_KEY = "message"
        private const val OPTIONS_KEY = "options"
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): VoteResult? {
        // Returns null instead of throwing when the context is missing or the payload is not an
        // object; the context is needed because it is passed on for the options list.
        if (context == null || json == null || json.isJsonNull || !json.isJsonObject) return null
        val jsonObject = json.asJsonObject

        // Example: {"open": true, "count": 12} yields isOpen true, isProtected and isDisplay
        // false, count 12, and message and options null.
        val isOpen = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ISOPEN_KEY))
            jsonObject[ISOPEN_KEY].asBoolean
        else
            false

        val isProtected = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ISPROTECTED_KEY))
            jsonObject[ISPROTECTED_KEY].asBoolean
        else
            false

        val isDisplay = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ISDISPLAY_KEY))
            jsonObject[ISDISPLAY_KEY].asBoolean
        else
            false

        val count = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COUNT_KEY))
            jsonObject[COUNT_KEY].asInt
        else
            0

        val message = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MESSAGE_KEY))
            jsonObject[MESSAGE_KEY].asString
        else
            null

        // An absent or null options key gives null rather than an empty list.
        val options = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, OPTIONS_KEY))
            ParserUtils.deserializeList(context, jsonObject[OPTIONS_KEY], SurveyOption::class.java)
        else
            null

        return VoteResult(isOpen = isOpen,
                isProtected = isProtected,
                isDisplay = isDisplay,
                count = count,
                message = message,
                options = options)
    }
}
