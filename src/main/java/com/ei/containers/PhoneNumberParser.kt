package com.ei.containers

import com.google.i18n.phonenumbers.NumberParseException

/**
 * Reads phone numbers written for [country] (a region code such as "FR"); a number with an
 * international prefix is read whatever the country.
 */
class PhoneNumberParser(private val country: String) {

    /**
     * @return the phone number, or null when the text is not a phone number.
     */
    fun parse(rawNumber: String): PhoneNumber? = try {
        PhoneNumber(rawNumber, country)
    } catch (e: NumberParseException) {
        null
    }
}
