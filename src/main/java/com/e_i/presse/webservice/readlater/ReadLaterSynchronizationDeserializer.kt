/*
 * Converts read-later entries between ReadLaterContent and JSON objects with "key", "date" and
 * "action" fields, in both directions. ReadLaterParserUtils uses the serializer to build
 * synchronization request bodies. ReadLaterSynchronizationParser uses the deserializer to read
 * responses. Action text maps through ReadLaterParserUtils ("DEL" and "ADD"), and dates go through
 * the ParserUtils date-with-time parse and format pair.
 */
package com.e_i.presse.webservice.readlater

import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent
import com.e_i.presse.businessmodel.editorial.content.ReadLaterState
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

internal class ReadLaterSynchronizationDeserializer :
    JsonDeserializer<ReadLaterContent?>,
    JsonSerializer<ReadLaterContent?> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ReadLaterContent? {
        var returnValue: ReadLaterContent? = null
        // Null, JSON null or non-object input skips all lookups, and the method returns null.
        if (json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObject: JsonObject = json.asJsonObject
            
            // Looks for key
            var keyString: String? = null
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, KEY_KEY)) {
                keyString = jsonObject[KEY_KEY].asString
            }
            
            // Looks for date
            var dateObject: Date? = null
            // Whatever parseDateWithTime returns is kept as is. A null result later drops the
            // whole entry.
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DATE_KEY)) {
                val dateString: String = jsonObject[DATE_KEY].asString
                dateObject = ParserUtils.parseDateWithTime(dateString)
            }
            
            // Looks for state
            var contentState: ReadLaterState? = null
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, STATE_KEY)) {
                // Any action other than "DEL" or "ADD", such as "MOVE", maps to null here.
                contentState = ReadLaterParserUtils.getContentType(jsonObject[STATE_KEY].asString)
            }
            
            // All three fields must be usable. For example, {"key":"k1","date":…,"action":"ADD"}
            // gives an ADDED entry, while the same object without "date" gives null.
            if (keyString != null && contentState != null && dateObject != null) {
                returnValue =
                    ReadLaterContent(
                        key = keyString,
                        state = contentState,
                        date = dateObject
                    )
            }
        }
        
        return returnValue
    }
    
    override fun serialize(
        src: ReadLaterContent?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        var jsonObject: JsonObject? = null
        // A null source serializes to a null element instead of an empty object.
        if (src != null) {
            jsonObject = JsonObject()
            jsonObject.addProperty(KEY_KEY, src.key)
            // Uses formatDateWithTime, the formatting counterpart of the parse call in
            // deserialize.
            jsonObject.addProperty(DATE_KEY, ParserUtils.formatDateWithTime(src.date))
            jsonObject.addProperty(STATE_KEY, ReadLaterParserUtils.getStringFromContentType(src.state))
        }
        return jsonObject
    }
    
    companion object {
        private const val KEY_KEY = "key"
        private const val DATE_KEY = "date"
        /**
         * The state travels on the wire under "action", not "state".
         */
        private const val STATE_KEY = "action"
    }
}
