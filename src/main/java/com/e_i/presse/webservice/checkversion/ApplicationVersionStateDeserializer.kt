/*
 * Turns a check-version JSON object into an ApplicationVersionState for Gson by reading a status
 * string, an optional url and an optional message. The status string is mapped to a State enum
 * value, while url and message are passed through as read. A missing, null or unrecognised status
 * makes deserialization fail with a JsonParseException instead of returning a result with no
 * state.
 */
package com.e_i.presse.webservice.checkversion

import com.e_i.presse.businessmodel.ApplicationVersionState
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

class ApplicationVersionStateDeserializer : JsonDeserializer<ApplicationVersionState> {

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement?, type: Type?, context: JsonDeserializationContext?): ApplicationVersionState {

        var url: String? = null
        var message: String? = null
        var state: ApplicationVersionState.State? = null

        // Anything other than a JSON object, including a null argument or JSON null, skips every
        // read and leaves state null, so it ends in the exception below.
        if (json != null && !json.isJsonNull && json.isJsonObject) {
            val jsonObject = json.asJsonObject

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, STATE_KEY)) {
                val value = jsonObject[STATE_KEY].asString
                state = getStateFromValue(value)
            }

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL_KEY)) {
                url = jsonObject[URL_KEY].asString
            }

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, MESSAGE_KEY)) {
                message = jsonObject[MESSAGE_KEY].asString
            }
        }


        // Only state decides success, so url and message may still be null in the returned object.
        return if (state != null) {
            ApplicationVersionState(state, url, message)
        } else {
            val errorMsg = "Unexpected value for ApplicationVersionState: " + (json?.toString() ?: "NULL")
            throw JsonParseException(errorMsg)
        }
    }

    /**
     * Matching is exact and case sensitive: "CURRENT" gives LATEST, "OUTDATED" gives OLDER and
     * "EXPIRED" gives OUTDATED, while "current" or any other string gives null.
     */
    private fun getStateFromValue(value: String?): ApplicationVersionState.State? {
        return when(value) {
            STATE_CURRENT_VALUE -> ApplicationVersionState.State.LATEST
            STATE_OUTDATED_VALUE -> ApplicationVersionState.State.OLDER
            STATE_EXPIRED_VALUE-> ApplicationVersionState.State.OUTDATED
            else -> {
                null
            }
        }
    }


    companion object {
        private const val STATE_KEY = "status"
        private const val STATE_CURRENT_VALUE = "CURRENT"
        private const val STATE_OUTDATED_VALUE = "OUTDATED"
        private const val STATE_EXPIRED_VALUE = "EXPIRED"

        private const val URL_KEY = "url"
        private const val MESSAGE_KEY = "message"
    }

}
