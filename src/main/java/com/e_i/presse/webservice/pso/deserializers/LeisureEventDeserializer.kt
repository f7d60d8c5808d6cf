/*
 * Turns one JSON object from the webservice into a LeisureEvent, or gives null when the input is
 * not an object or lacks required fields. deserialize reads each top-level field on its own.
 * Nested objects go to the private helpers getImage, getDates, getReservation and getContacts,
 * while group, target audience and prices go to ParserUtils with the Gson context. Each helper
 * returns null when its own required values are missing, and among them only a null from getDates
 * rejects the whole event. The class keeps no state between calls.
 */
package com.e_i.presse.webservice.pso.deserializers

import com.e_i.presse.businessmodel.pso.`object`.Filter
import com.e_i.presse.businessmodel.pso.`object`.Image
import com.e_i.presse.businessmodel.pso.`object`.LeisureEvent
import com.e_i.presse.core.webservice.ParserUtils.checkPresenceAndNotNullValue
import com.e_i.presse.core.webservice.ParserUtils.deserializeList
import com.e_i.presse.core.webservice.ParserUtils.deserializeObject
import com.e_i.presse.core.webservice.ParserUtils.parseDateWithTime
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.Date

class LeisureEventDeserializer : JsonDeserializer<LeisureEvent> {
    override fun deserialize(json: JsonElement?,
                             typeOfT: Type,
                             context: JsonDeserializationContext):
            LeisureEvent? {

        // A null, a JSON null, an array or a primitive returns null here instead of throwing, so
        // the caller gets null for this element.
        if (json == null || json.isJsonNull || !json.isJsonObject)
            return null

        val jsonObject: JsonObject = json.asJsonObject

        // Every field follows the same pattern: it is read only when checkPresenceAndNotNullValue
        // passes for its key, and otherwise it stays null. asString still throws if the value is a
        // JSON object.
        val key: String? = if (checkPresenceAndNotNullValue(jsonObject, KEY_KEY))
            jsonObject.get(KEY_KEY).asString else null

        val url: String? = if (checkPresenceAndNotNullValue(jsonObject, URL_KEY))
            jsonObject.get(URL_KEY).asString else null

        val title: String? = if (checkPresenceAndNotNullValue(jsonObject, TITLE_KEY))
            jsonObject.get(TITLE_KEY).asString else null

        val description: String? = if (checkPresenceAndNotNullValue(jsonObject, DESCRIPTION_KEY))
            jsonObject.get(DESCRIPTION_KEY).asString else null

        // asJsonObject throws IllegalStateException when the image value is not an object. An
        // object with incomplete image fields only gives a null image, and the event is still
        // built.
        val image: Image? = if (checkPresenceAndNotNullValue(jsonObject, IMAGE_KEY))
            getImage(jsonObject.get(IMAGE_KEY).asJsonObject) else null

        val category: String? = if (checkPresenceAndNotNullValue(jsonObject, CATEGORY_KEY))
            jsonObject.get(CATEGORY_KEY).asString else null

        // Dates are the one nested value the event cannot do without: if getDates returns null,
        // the check below rejects the whole event.
        val dates: LeisureEvent.Dates? = if (checkPresenceAndNotNullValue(jsonObject, DATE_KEY))
            getDates(jsonObject.get(DATE_KEY).asJsonObject) else null

        val group: Filter? = if (checkPresenceAndNotNullValue(jsonObject, GROUP_KEY))
            deserializeObject(context, jsonObject.get(GROUP_KEY), Filter::class.java)
        else
            null

        // The JSON field for location is named "localisation", as set in LOCATION_KEY.
        val location: String? = if (checkPresenceAndNotNullValue(jsonObject, LOCATION_KEY))
            jsonObject.get(LOCATION_KEY).asString else null

        val poiUrl: String? = if (checkPresenceAndNotNullValue(jsonObject, POI_URL_KEY))
            jsonObject.get(POI_URL_KEY).asString else null

        val address: String? = if (checkPresenceAndNotNullValue(jsonObject, ADDRESS_KEY))
            jsonObject.get(ADDRESS_KEY).asString else null

        val city: String? = if (checkPresenceAndNotNullValue(jsonObject, CITY_KEY))
            jsonObject.get(CITY_KEY).asString else null

        // asDouble accepts a JSON number or a numeric string such as "48.85", and other text
        // throws NumberFormatException. A value of 0.0 counts as present for the check below.
        val latitude: Double? = if (checkPresenceAndNotNullValue(jsonObject, LATITUDE_KEY))
            jsonObject.get(LATITUDE_KEY).asDouble else null

        val longitude: Double? = if (checkPresenceAndNotNullValue(jsonObject, LONGITUDE_KEY))
            jsonObject.get(LONGITUDE_KEY).asDouble else null

        // The raw element is passed because getContacts checks for an array itself.
        val contacts: List<LeisureEvent.Contact>? =
                if (checkPresenceAndNotNullValue(jsonObject, CONTACTS_KEY))
                    getContacts(jsonObject.get(CONTACTS_KEY))
                else null

        val reservation: LeisureEvent.Reservation? =
                if (checkPresenceAndNotNullValue(jsonObject, RESERVATION_KEY))
                    getReservation(jsonObject.get(RESERVATION_KEY).asJsonObject)
                else null

        val ticketingUrl: String? = if (checkPresenceAndNotNullValue(jsonObject, TICKETING_URL_KEY))
            jsonObject.get(TICKETING_URL_KEY).asString else null

        val targetAudience: List<String>? =
                if (checkPresenceAndNotNullValue(jsonObject, TARGET_AUDIENCE_KEY))
                    deserializeList(context, jsonObject.get(TARGET_AUDIENCE_KEY), String::class.java)
                else null

        val accessibility: String? =
                if (checkPresenceAndNotNullValue(jsonObject, ACCESSIBILITY_KEY))
                    jsonObject.get(ACCESSIBILITY_KEY).asString else null

        val prices: List<String>? = if (checkPresenceAndNotNullValue(jsonObject, PRICES_KEY))
            deserializeList(context, jsonObject.get(PRICES_KEY), String::class.java)
        else null

        // Required fields are a non-empty key, url, title, category and city, plus non-null dates,
        // latitude and longitude. Description, image, group, location, poiUrl, address, contacts,
        // reservation, ticketingUrl, target audience, accessibility and prices may be null. For
        // example, an object complete except for "city": "" gives null.
        if (key != null && key.isNotEmpty() && url != null && url.isNotEmpty() &&
                title != null && title.isNotEmpty() && category != null && category.isNotEmpty() &&
                dates != null && city != null && city.isNotEmpty() && latitude != null &&
                longitude != null)
            return LeisureEvent(key = key, url = url, title = title, description = description,
                    image = image, category = category, dates = dates, group=group,
                    location = location, poiUrl = poiUrl, address = address, city = city,
                    latitude = latitude, longitude = longitude, contacts = contacts,
                    reservation = reservation, ticketingUrl = ticketingUrl,
                    targetAudience = targetAudience, accessibility = accessibility, prices = prices)

        return null
    }

    /**
     * Builds the event dates from "label", "start" and "end", parsing both times with
     * parseDateWithTime. An empty label, or a null from either parse, makes this return null, and
     * deserialize then drops the event.
     */
    private fun getDates(jsonObject: JsonObject): LeisureEvent.Dates? {
        val label: String? = if (checkPresenceAndNotNullValue(jsonObject, LABEL_KEY))
            jsonObject.get(LABEL_KEY).asString else null

        val start: Date? = if (checkPresenceAndNotNullValue(jsonObject, START_KEY))
            parseDateWithTime(jsonObject.get(START_KEY).asString)
        else null

        val end: Date? = if (checkPresenceAndNotNullValue(jsonObject, END_KEY))
            parseDateWithTime(jsonObject.get(END_KEY).asString)
        else null

        if (label != null && label.isNotEmpty() && start != null && end != null)
            return LeisureEvent.Dates(label, start, end)

        return null
    }

    /**
     * Needs both a non-empty description and a non-empty url, and the constructor takes
     * description first. If either is missing, the image is null, which the event accepts.
     */
    private fun getImage(jsonObject: JsonObject): Image? {
        val description: String? = if (checkPresenceAndNotNullValue(jsonObject, DESCRIPTION_KEY))
            jsonObject.get(DESCRIPTION_KEY).asString else null

        val url: String? = if (checkPresenceAndNotNullValue(jsonObject, URL_KEY))
            jsonObject.get(URL_KEY).asString else null

        if (url != null && url.isNotEmpty() && description != null && description.isNotEmpty())
            return Image(description, url)

        return null
    }

    /**
     * Only the deadline is required; phone and place pass through as null when absent. A
     * reservation with a phone but no deadline gives null.
     */
    private fun getReservation(jsonObject: JsonObject): LeisureEvent.Reservation? {
        val deadline: String? = if (checkPresenceAndNotNullValue(jsonObject, DEADLINE_KEY))
            jsonObject.get(DEADLINE_KEY).asString else null

        val phone: String? = if (checkPresenceAndNotNullValue(jsonObject, PHONE_KEY))
            jsonObject.get(PHONE_KEY).asString else null

        val place: String? = if (checkPresenceAndNotNullValue(jsonObject, PLACE_KEY))
            jsonObject.get(PLACE_KEY).asString else null

        if (deadline != null && deadline.isNotEmpty())
            return LeisureEvent.Reservation(deadline, phone, place)

        return null
    }

    /**
     * A non-array or an empty array gives null, but an array whose entries are all invalid gives
     * an empty list, so callers can see either. Null entries, non-object entries and entries
     * without both a non-empty label and a non-empty contact are skipped without failing the rest.
     * For example, three entries with one missing its label give a two-element list.
     */
    private fun getContacts(json: JsonElement): List<LeisureEvent.Contact>? {
        return if (json.isJsonArray && !json.asJsonArray.isEmpty) {
            val contacts = ArrayList<LeisureEvent.Contact>()
            for (contactJson in json.asJsonArray) {
                if (contactJson.isJsonNull || !contactJson.isJsonObject) continue
                val jsonObject: JsonObject = contactJson.asJsonObject

                val label: String? = if (checkPresenceAndNotNullValue(jsonObject, LABEL_KEY))
                    jsonObject.get(LABEL_KEY).asString else null
                val contact: String? = if (checkPresenceAndNotNullValue(jsonObject, CONTACT_KEY))
                    jsonObject.get(CONTACT_KEY).asString else null

                if (label != null && label.isNotEmpty() && contact != null && contact.isNotEmpty()) {
                    contacts.add(LeisureEvent.Contact(label, contact))
                }
            }
            contacts.toList()
        } else {
            null
        }
    }

    /**
     * DESCRIPTION_KEY and URL_KEY are read both at the top level and inside the image, and
     * LABEL_KEY inside both dates and contacts.
     */
    companion object {
        private const val ACCESSIBILITY_KEY = "accessibility"
        private const val ADDRESS_KEY = "address"
        private const val CATEGORY_KEY = "category"
        private const val CITY_KEY = "city"
        private const val CONTACT_KEY = "contact"
        private const val CONTACTS_KEY = "contacts"
        private const val DATE_KEY = "date"
        private const val DEADLINE_KEY = "deadline"
        private const val DESCRIPTION_KEY = "description"
        private const val END_KEY = "end"
        private const val GROUP_KEY = "group"
        private const val IMAGE_KEY = "image"
        private const val KEY_KEY = "key"
        private const val LABEL_KEY = "label"
        private const val LATITUDE_KEY = "latitude"
        private const val LOCATION_KEY = "localisation"
        private const val LONGITUDE_KEY = "longitude"
        private const val PRICES_KEY = "prices"
        private const val POI_URL_KEY = "poiUrl"
        private const val PHONE_KEY = "phone"
        private const val PLACE_KEY = "place"
        private const val RESERVATION_KEY = "reservation"
        private const val START_KEY = "start"
        private const val TICKETING_URL_KEY = "ticketingUrl"
        private const val TARGET_AUDIENCE_KEY = "targetAudience"
        private const val TITLE_KEY = "title"
        private const val URL_KEY = "url"
    }
}
