/*
 * Wraps a libphonenumber parse result and answers region, type, possibility and validity questions
 * about it through PhoneNumberUtil.
 */
package com.ei.containers

import com.ei.EIApplication
import com.ei.containers.common.Container
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import java.io.Serializable

/**
 * Parsing happens in the phoneNumber initializer, so construction throws NumberParseException on
 * unparseable input; the default country is read from EIApplication's locale at each call.
 */
class PhoneNumber @Throws(NumberParseException::class) constructor(rawPhoneNumber: String, country: String = EIApplication.getLocale().country) : Container(), Serializable {

    companion object {

        /**
         * Delegates to PhoneNumberParser built for the given country, with the same locale default
         * as the constructor.
         */
        fun parse(rawNumber: String, country: String = EIApplication.getLocale().country) = PhoneNumberParser(country).parse(rawNumber)
    }

    val phoneNumber: Phonenumber.PhoneNumber = PhoneNumberUtil.getInstance().parse(rawPhoneNumber, country)

    /**
     * Reads the locale country again at call time, so the answer follows any locale change made
     * after construction.
     */
    fun belongsToCurrentEiApplicationLocaleCountry() = PhoneNumberUtil.getInstance().isValidNumberForRegion(phoneNumber, EIApplication.getLocale().country)

    fun belongsToLocale(country: String) = PhoneNumberUtil.getInstance().isValidNumberForRegion(phoneNumber, country)

    /**
     * FIXED_LINE_OR_MOBILE counts as mobile, so numbers whose type libphonenumber cannot tell
     * apart are accepted.
     */
    fun isMobile() : Boolean {
        val numberType = PhoneNumberUtil.getInstance().getNumberType(phoneNumber)

        return (numberType == PhoneNumberUtil.PhoneNumberType.MOBILE ||
                numberType == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE)
    }

    fun isPossible() = PhoneNumberUtil.getInstance().isPossibleNumber(phoneNumber)

    fun isValid() = PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)

}
