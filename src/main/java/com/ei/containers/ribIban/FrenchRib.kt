package com.ei.containers.ribIban

/**
 * The French RIB (bank code 5, branch code 5, account number 11, key 2) held in an IBAN: the IBAN
 * without its spaces, country code and check digits. A value that does not start with a country
 * code is taken as a RIB already and only loses its spaces.
 */
fun getFrenchRib(raw: String): String {
    val compact = raw.replace(Regex("\\s"), "")
    return if (compact.matches(Regex("^[A-Za-z]{2}[0-9]{2}.*"))) compact.substring(4) else compact
}
