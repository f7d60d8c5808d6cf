/*
 * Turns one JSON object into an EntityInfos for Gson. Each field is read the same way: when
 * ParserUtils.checkPresenceAndNotNullValue accepts the key, the value is converted; otherwise the
 * field becomes null. Only name is required, and without it the method returns null instead of an
 * entity. Dates are converted by ParserUtils. The additionalLinks array goes back through the Gson
 * context, so each EntityLink is built by whatever adapter that Gson instance uses.
 */
package com.e_i.presse.webservice.editorial.contentlist.deserializers

import com.e_i.presse.businessmodel.editorial.content.EntityInfos
import com.e_i.presse.businessmodel.editorial.content.EntityLink
import com.e_i.presse.businessmodel.editorial.content.Gender
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

class EntityDeserializer : JsonDeserializer<EntityInfos> {
    /**
     * A JSON null or a non-object element such as an array or a plain string gives null instead of
     * an exception. A value of the wrong JSON type inside the object, such as an object where a
     * string is expected, still makes Gson's asString throw, because nothing is caught here.
     */
    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): EntityInfos? {

        if (!json.isJsonNull && json.isJsonObject) {
            val asJsonObject = json.asJsonObject

            // On récupère le nom de l'entité, sans lequel on ne peut pas la construire
            val name: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, NAME_KEY)) {
                asJsonObject.get(NAME_KEY).asString
            } else {
                null
            }
            // This check runs before any other field is read, so an entity without a name gets no
            // further parsing.
            if (name == null) {
                return null
            }

            val image: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, IMAGE_KEY)) {
                asJsonObject.get(IMAGE_KEY).asString
            } else {
                null
            }

            val description: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, DESCRIPTION_KEY)) {
                asJsonObject.get(DESCRIPTION_KEY).asString
            } else {
                null
            }

            val headline: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, HEADLINE_KEY)) {
                asJsonObject.get(HEADLINE_KEY).asString
            } else {
                null
            }

            val headlineUrl: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, HEADLINE_URL_KEY)) {
                asJsonObject.get(HEADLINE_URL_KEY).asString
            } else {
                null
            }

            // birthday and death both go through parseDate. Whatever it returns for a string it
            // cannot read goes into EntityInfos unchanged.
            val birthDate: Date? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, BIRTHDAY_KEY)) {
                val birthdayString = asJsonObject.get(BIRTHDAY_KEY).asString
                ParserUtils.parseDate(birthdayString)
            } else {
                null
            }

            val placeOfBirth: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, PLACE_OF_BIRTH_KEY)) {
                asJsonObject.get(PLACE_OF_BIRTH_KEY).asString
            } else {
                null
            }

            val deathDate: Date? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, DEATH_KEY)) {
                val deathString = asJsonObject.get(DEATH_KEY).asString
                ParserUtils.parseDate(deathString)
            } else {
                null
            }

            val placeOfDeath: String? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, PLACE_OF_DEATH_KEY)) {
                asJsonObject.get(PLACE_OF_DEATH_KEY).asString
            } else {
                null
            }

            // The comparison with "male" is exact and case-sensitive. "male" gives MALE, while
            // "Male" or "unknown" give FEMALE. Only an absent or null gender gives null.
            val gender: Gender? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, GENDER_KEY)) {
                if (asJsonObject.get(GENDER_KEY).asString == GENDER_MALE_VALUE) Gender.MALE else Gender.FEMALE
            } else {
                null
            }

            // lastUpdate is read with parseDateWithTime, while the two life dates are read with
            // parseDate.
            val lastUpdateDate: Date? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, LAST_UPDATE_KEY)) {
                val lastUpdateString = asJsonObject.get(LAST_UPDATE_KEY).asString
                ParserUtils.parseDateWithTime(lastUpdateString)
            } else {
                null
            }

            // Passing the context keeps EntityLink parsing inside the same Gson configuration. A
            // missing array leaves additionalLinks null, not an empty list.
            val additionalLinks: ArrayList<EntityLink>? = if (ParserUtils.checkPresenceAndNotNullValue(asJsonObject, ADDITIONNAL_LINKS_KEY)) {
                ParserUtils.deserializeList(context, asJsonObject.get(ADDITIONNAL_LINKS_KEY), EntityLink::class.java)
            } else {
                null
            }

            return EntityInfos(name,
                               image,
                               description,
                               headline,
                               headlineUrl,
                               birthDate,
                               placeOfBirth,
                               deathDate,
                               placeOfDeath,
                               gender,
                               lastUpdateDate,
                               additionalLinks)
        }
        return null
    }

    /**
     * These are the JSON key names read by deserialize. GENDER_MALE_VALUE is not a key: it is the
     * one gender value the code compares against.
     */
    companion object {
        private const val NAME_KEY = "name"
        private const val IMAGE_KEY = "image"
        private const val DESCRIPTION_KEY = "description"
        private const val HEADLINE_KEY = "headline"
        private const val HEADLINE_URL_KEY = "headlineUrl"
        private const val BIRTHDAY_KEY = "birthday"
        private const val PLACE_OF_BIRTH_KEY = "placeOfBirth"
        private const val PLACE_OF_DEATH_KEY = "placeOfDeath"
        private const val DEATH_KEY = "death"
        private const val GENDER_KEY = "gender"
        private const val GENDER_MALE_VALUE = "male"
        private const val LAST_UPDATE_KEY = "lastUpdate"
        private const val ADDITIONNAL_LINKS_KEY = "additionalLinks"
    }
}
