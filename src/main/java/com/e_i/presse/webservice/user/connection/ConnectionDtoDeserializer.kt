/*
 * Builds a ConnectionDto from the JSON object of a connection response by reading each known key
 * on its own, using ParserUtils to treat a key that is absent or JSON null as not given. A boolean
 * that is not given becomes false, and a date or subscription family that is not given becomes
 * null. Dates are parsed by ParserUtils.parseDate. ConnectJsonParser registers this deserializer
 * for ConnectionDto, so it serves the connect, OAuth connect and whoami services. A DTO is built
 * only when a non-empty username is present.
 */
package com.e_i.presse.webservice.user.connection

import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** Connection DTO deserializer  */
class ConnectionDtoDeserializer : JsonDeserializer<ConnectionDto> {

    /**
     * Deserialize the JSON connection response to build the connection DTO
     *
     * @return  The deserialized object, null if no user name is provided
     */
    override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?): ConnectionDto? {
        // This stays null unless a usable username is found, so callers must handle a null
        // ConnectionDto.
        var connectionDto: ConnectionDto? = null

        // Arrays, primitives and JSON null skip every key and fall through to return null.
        if (json != null && !json.isJsonNull && json.isJsonObject) {

            val jsonObject = json.asJsonObject
            var userName: String?

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, USERNAME_KEY)) {
                userName = jsonObject.get(USERNAME_KEY).asString
            } else {
                userName = null
            }

            // Gson's asBoolean also accepts the string "true". With {"username":"a"} all three
            // flags come out false.
            val hasValidatedCgu: Boolean = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, HAS_VALIDATED_CGU_KEY)) {
                jsonObject.get(HAS_VALIDATED_CGU_KEY).asBoolean
            } else {
                false
            }

            val shouldRestoreInAppPurchase: Boolean = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SHOULD_RESTORE_INAPP_PURCHASE_KEY)) {
                jsonObject.get(SHOULD_RESTORE_INAPP_PURCHASE_KEY).asBoolean
            } else {
                false
            }

            val isAnonymous: Boolean = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, IS_ANONYMOUS_KEY)) {
                jsonObject.get(IS_ANONYMOUS_KEY).asBoolean
            } else {
                false
            }

            // Only presence and non-null are checked here, so how the text becomes a Date depends
            // on ParserUtils.parseDate.
            val subscriptionStartDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SUBSCRIPTION_START_DATE_KEY)) {
                ParserUtils.parseDate(jsonObject.get(SUBSCRIPTION_START_DATE_KEY).asString)
            } else {
                null
            }

            val subscriptionEndDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SUBSCRIPTION_END_DATE_KEY)) {
                ParserUtils.parseDate(jsonObject.get(SUBSCRIPTION_END_DATE_KEY).asString)
            } else {
                null
            }

            val subscriptionFamily: String?

            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SUBSCRIPTION_FAMILY_KEY)) {
                subscriptionFamily = jsonObject.get(SUBSCRIPTION_FAMILY_KEY).asString
            } else {
                subscriptionFamily = null
            }

            val creditCardExpirationDate = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CREDIT_CARD_EXPIRATION_DATE_KEY)) {
                ParserUtils.parseDate(jsonObject.get(CREDIT_CARD_EXPIRATION_DATE_KEY).asString)
            } else {
                null
            }



            // An empty username counts the same as a missing one.
            // {"username":"","isAnonymous":true} returns null, and the fields parsed above are
            // thrown away.
            if (userName != null && userName.isNotEmpty()) {
                connectionDto = ConnectionDto(
                        userName = userName,
                        hasValidatedCgu = hasValidatedCgu,
                        shouldRestoreInAppPurchase = shouldRestoreInAppPurchase,
                        isAnonymous = isAnonymous,
                        subscriptionStartDate = subscriptionStartDate,
                        subscriptionEndDate = subscriptionEndDate,
                        subscriptionFamily = subscriptionFamily,
                        creditCardExpirationDate = creditCardExpirationDate)
            }
        }

        return connectionDto
    }

    /**
     * These are the server's JSON key names. If one stops matching the response, its field
     * silently falls back to false or null.
     */
    companion object {

        private const val USERNAME_KEY = "username"
        private const val HAS_VALIDATED_CGU_KEY = "hasValidatedCGU"
        private const val SHOULD_RESTORE_INAPP_PURCHASE_KEY = "shouldRestoreInAppPurchase"
        private const val IS_ANONYMOUS_KEY = "isAnonymous"
        private const val SUBSCRIPTION_START_DATE_KEY = "startDateAbo"
        private const val SUBSCRIPTION_END_DATE_KEY = "endDateAbo"
        private const val SUBSCRIPTION_FAMILY_KEY = "aboFamily"
        private const val CREDIT_CARD_EXPIRATION_DATE_KEY = "expCBDate"
    }
}
