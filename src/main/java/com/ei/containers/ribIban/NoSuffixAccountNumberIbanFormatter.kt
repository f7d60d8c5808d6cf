/*
 * Prints a French RIB as its characters 10–18 and 19–20, space-separated; other countries follow
 * DefaultIbanFormatter.
 */
package com.ei.containers.ribIban

/**
 * The NoSuffixAccountNumberIbanFormatter removes the rib's account suffix.
 */
open class NoSuffixAccountNumberIbanFormatter : DefaultIbanFormatter() {
    override fun getFrenchFormattedIban(rawValue: String): String {
        val rib = getFrenchRib(rawValue)
        // A shorter RIB returns the raw value unchanged.
        return if (rib.length < 21) {
            rawValue
        } else "${rib.substring(10, 19)} ${rib.substring(19, 21)}"
    }
}
