/*
 * Builds a SurveyOption from one JSON object by reading the option key and label as strings and
 * the count, position and percent as integers. Only the key is required. The label may stay null,
 * and each absent or null integer defaults to 0, so a missing percent looks the same as a real 0
 * percent.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * SurveyOption deserializer
 */

class SurveyOptionDeserializer : JsonDeserializer<SurveyOption> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SurveyOption? {

        // There is no context check because no nested value is passed to other adapters.
        if (json == null || json.isJsonNull || !json.isJsonObject) return null

        val jsonObject = json.asJsonObject

        val key: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY_KEY)) jsonObject.get(KEY_KEY).asString else null

        val text: String? = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TEXT_KEY)) jsonObject.get(TEXT_KEY).asString else null

        // A numeric string such as "12" is parsed to 12, but a non-numeric string throws
        // NumberFormatException instead of falling back to 0.
        val number: Int = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, NUMBER_KEY)) jsonObject.get(NUMBER_KEY).asInt else 0

        val position: Int = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, POSITION_KEY)) jsonObject.get(POSITION_KEY).asInt else 0

        val percent: Int = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PERCENT_KEY)) jsonObject.get(PERCENT_KEY).asInt else 0

        // An empty key string still passes this check, whereas RichLiveInstantDeserializer also
        // rejects empty values.
        if (key == null) return null else

            return SurveyOption(key, text, number, position, percent)
    }

    companion object {

        /**
         * Key to get the option key.
         */
        private const val KEY_KEY = "key"

        /**
         * Key to get text
         */
        private const val TEXT_KEY = "label"

        /**
         * Key to get Number
         */
        private const val NUMBER_KEY = "count"

        /**
         * Key to get Position
         */
        private const val POSITION_KEY = "position"

        /**
         * Key to get Percent
         */
        private const val PERCENT_KEY = "percent"
    }
}
