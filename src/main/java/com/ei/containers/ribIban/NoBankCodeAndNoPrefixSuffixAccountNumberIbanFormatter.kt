package com.ei.containers.ribIban

/**
 * The NoBankCodeAndNoPrefixSuffixAccountNumberIbanFormatter removes the rib's bank code and the rib's account prefix and suffix.
 */
class NoBankCodeAndNoPrefixSuffixAccountNumberIbanFormatter : DefaultIbanFormatter() {
    override fun getFrenchFormattedIban(rawValue: String): String {
        val rib = getFrenchRib(rawValue)
        // This keeps RIB characters 5 to 9, 13 to 18 and 19 to 20. Under 21 characters, the raw
        // value is returned.
        return if (rib.length < 21) {
            rawValue
        } else "${rib.substring(5, 10)} ${rib.substring(13, 19)} ${rib.substring(19, 21)}"
    }
}
