/*
 * Turns one JSON object from the user-data response into a UserDataDto, reading each key only when
 * ParserUtils reports it present and non-null and falling back to a fixed default otherwise. The
 * form flags (formMode, cgu, hasValidatedCGU) are filled whenever the input is an object, whether
 * or not a User can be built. The profile fields are gathered into a User with a nested Profile,
 * and absent optional strings become empty strings, so a partial record still yields complete
 * objects.
 */
package com.e_i.presse.webservice.user.customerArea

import com.e_i.presse.businessmodel.user.Profile
import com.e_i.presse.businessmodel.user.User
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

class UserDataDtoDeserializer : JsonDeserializer<UserDataDto>
{
    // Parse JSON response to UserDataDto:
    // Note: a user is only built when username, email and 'birthday' are present, since 'Profile' needs a non-null birthday
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UserDataDto?
    {
        // A JSON null, an array or a primitive yields a null DTO rather than an exception, so
        // callers of this nullable result must handle null.
        if (json == null || json.isJsonNull || !json.isJsonObject)
            return null

        val jsonObject = json.asJsonObject

        // Defaults for absent or JSON-null keys are formMode 0, cgu null and hasValidatedCgu
        // false. A present value still goes through Gson's asInt/asString/asBoolean conversions,
        // so a string "3" for formMode gives 3.
        val formModeValue = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, FORM_MODE_KEY)) jsonObject[FORM_MODE_KEY].asInt else 0

        val cgu = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, CGU_KEY)) jsonObject[CGU_KEY].asString else null

        val hasValidatedCgu = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, HAS_VALIDATED_CGU_KEY)) jsonObject[HAS_VALIDATED_CGU_KEY].asBoolean else false

        val username = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, USERNAME_KEY)) jsonObject[USERNAME_KEY].asString else null

        val email = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, EMAIL_KEY)) jsonObject[EMAIL_KEY].asString else null

        val zipcode = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ZIPCODE_KEY)) jsonObject[ZIPCODE_KEY].asString else null

        val townname = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TOWN_NAME_KEY)) jsonObject[TOWN_NAME_KEY].asString else null

        val townKey = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TOWN_KEY_KEY)) jsonObject[TOWN_KEY_KEY].asString else null

        val lastName = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, LAST_NAME_KEY)) jsonObject[LAST_NAME_KEY].asString else null

        val firstName = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, FIRST_NAME_KEY)) jsonObject[FIRST_NAME_KEY].asString else null

        val phoneNumber = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PHONE_NUMBER_KEY)) jsonObject[PHONE_NUMBER_KEY].asString else null

        val addr = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ADDRESS_KEY)) jsonObject[ADDRESS_KEY].asString else null

        // country is read as an integer and defaults to 0, unlike the string location fields
        // above, which default to null here and to empty strings in the Profile.
        val countryKey = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COUNTRY_KEY)) jsonObject[COUNTRY_KEY].asInt else 0

        val hasAuthorizedWebsiteEmailing = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, HAS_AUTHORIZED_EMAILING_KEY)) jsonObject[HAS_AUTHORIZED_EMAILING_KEY].asBoolean else false

        val hasAuthorizedPartnersEmailing = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, HAS_AUTHORIZED_PARTNERS_EMAILING_KEY)) jsonObject[HAS_AUTHORIZED_PARTNERS_EMAILING_KEY].asBoolean else false

        val birthdayDate: Date? =
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, BIRTHDAY_KEY))
                // The birthday arrives as a string and is converted by
                // ParserUtils.parseDateInLineUtc; its result is typed Date?, and a null result
                // blocks User creation below just as an absent key does.
                ParserUtils.parseDateInLineUtc(jsonObject[BIRTHDAY_KEY].asString)
            else
                null

        // The title is typed non-null, so Profile always receives one: a present number is mapped
        // through Profile.Title.getTitle, and a missing key gives Profile.Title.M.
        val profileTitle: Profile.Title =
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE_KEY))
                Profile.Title.getTitle(jsonObject[TITLE_KEY].asInt)
            else
                Profile.Title.M

        // The JSON key is "tiers" while the Profile parameter is has_tiers; it defaults to false.
        val has_tiers = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TIERS_KEY)) jsonObject[TIERS_KEY].asBoolean else false

        // isNotEmpty also rejects a username or email of length zero, so such a response gives
        // user null even when every other field is filled; the form fields are still returned.
        val user = if (username != null && username.isNotEmpty() &&
                       email != null && email.isNotEmpty() &&
                       birthdayDate != null)
            // The elvis defaults mean these Profile string fields receive empty strings rather
            // than null; for example, a response without a zipcode key gives zipcode "".
            User(username, Profile(email = email,
                countryKey = countryKey,
                zipcode = zipcode?:"",
                townname = townname?:"",
                townKey = townKey?:"",
                title = profileTitle,
                lastName = lastName?:"",
                firstName = firstName?:"",
                address = addr?:"",
                phoneNumber = phoneNumber?:"",
                birthdayDate = birthdayDate,
                hasAuthorizedWebsiteEmailing = hasAuthorizedWebsiteEmailing,
                hasAuthorizedPartnersEmailing = hasAuthorizedPartnersEmailing,
                has_tiers = has_tiers))
        else null

        // user may be null here while formMode, cgu and hasValidatedCgu still carry parsed values
        // or their defaults.
        return UserDataDto(user, formModeValue, cgu, hasValidatedCgu)
    }

    companion object
    {
        // Key names must match the backend JSON exactly, including case: the key is
        // hasValidatedCGU with uppercase CGU, while the DTO property is hasValidatedCgu.
        private const val FORM_MODE_KEY = "formMode"
        private const val CGU_KEY = "cgu"
        private const val HAS_VALIDATED_CGU_KEY = "hasValidatedCGU"
        private const val USERNAME_KEY = "username"
        private const val EMAIL_KEY = "email"
        private const val ZIPCODE_KEY = "zipcode"
        private const val TOWN_NAME_KEY = "townName"
        private const val TOWN_KEY_KEY = "townKey"
        private const val LAST_NAME_KEY = "lastName"
        private const val FIRST_NAME_KEY = "firstName"
        private const val PHONE_NUMBER_KEY = "phoneNumber"
        private const val ADDRESS_KEY = "address"
        private const val COUNTRY_KEY = "country"
        private const val HAS_AUTHORIZED_EMAILING_KEY = "hasAuthorizedWebsiteEmailing"
        private const val HAS_AUTHORIZED_PARTNERS_EMAILING_KEY = "hasAuthorizedPartnersEmailing"
        private const val BIRTHDAY_KEY = "birthday"
        private const val TITLE_KEY = "title"
        private const val TIERS_KEY = "tiers"
    }
}
