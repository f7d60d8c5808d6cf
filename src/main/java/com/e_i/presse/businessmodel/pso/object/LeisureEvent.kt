/*
 * Holds a leisure event's full detail, from description and category to place, coordinates,
 * contacts, booking and prices, and builds its website address. fullUrl returns url unchanged when
 * it starts with "http" and otherwise prefixes the base URL from ApplicationData; for example
 * "/events/x" becomes that base followed by "/events/x". The nested types group the event's dates,
 * contact lines and reservation.
 */
package com.e_i.presse.businessmodel.pso.`object`

import com.e_i.presse.ApplicationData
import java.io.Serializable
import java.util.Date

/** A leisure event in detail. */
class LeisureEvent(
        val key: String,
        val url: String,
        val title: String,
        val description: String?,
        val image: Image?,
        val category: String,
        val dates: Dates,
        val group: Filter?,
        val location: String?,
        val poiUrl: String?,
        val address: String?,
        val city: String,
        val latitude: Double,
        val longitude: Double,
        val contacts: List<Contact>?,
        val reservation: Reservation?,
        val ticketingUrl: String?,
        val targetAudience: List<String>?,
        val accessibility: String?,
        val prices: List<String>?
) : Serializable {

    /** The event's page on the website. */
    val fullUrl: String
        get() = if (url.startsWith("http")) url else ApplicationData.getWebsiteBaseUrl() + url

    /**
     * A displayable label plus a start and an end date, neither of which may be null.
     */
    class Dates(val label: String, val startDate: Date, val endDate: Date) : Serializable

    /**
     * One contact entry: a label and the contact value.
     */
    class Contact(val label: String, val contact: String) : Serializable

    /**
     * deadLine is plain text rather than a Date; phone and place are optional.
     */
    class Reservation(val deadLine: String, val phone: String?, val place: String?) : Serializable
}
