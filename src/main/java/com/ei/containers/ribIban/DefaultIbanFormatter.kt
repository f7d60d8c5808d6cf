package com.ei.containers.ribIban

import com.ei.containers.common.Formatter

/**
 * The DefaultIbanFormatter formats an IBAN for display: Belgian, German and Moroccan IBANs
 * in groups of four characters, Spanish ones as two groups taken from the account part,
 * and any other one as a French RIB.
 */
open class DefaultIbanFormatter : Formatter {
    override fun format(obj: Any?, vararg args: String): String? {
        val iban: RibIbanContainer? = obj as? RibIbanContainer

        iban?.rawValue?.let {
            // A value of two characters or fewer, or a null container or value, gives null.
            if (it.length > 2) {
                val countryCode = it.substring(0, 2)
                return when (countryCode) {
                    "BE", "DE", "MA" -> getFormattedIban(it)
                    "ES" -> getSpainFormattedIban(it)
                    else -> getFrenchFormattedIban(it)
                }
            }
        }

        return null
    }

    open fun getFrenchFormattedIban(rawValue: String): String {
        val rib = getFrenchRib(rawValue)
        // The RIB is split into groups of 5, 5, 11 and 2 characters, 23 in all. A shorter RIB
        // returns the raw value unchanged.
        return if (rib.length < 23) {
            rawValue
        } else "${rib.substring(0, 5)} ${rib.substring(5, 10)} ${rib.substring(10, 21)} ${rib.substring(21, 23)}"
    }

    open fun getSpainFormattedIban(rawValue: String): String {
        return if (rawValue.length < 24) {
            rawValue
        } else "${rawValue.substring(8, 12)} ${rawValue.substring(14, 24)}"
    }

    open fun getFormattedIban(rawValue: String): String {
        // The last group may be shorter. For example, 22 characters give five groups of four and
        // one of two.
        return rawValue.chunked(4).joinToString(" ")
    }
}
