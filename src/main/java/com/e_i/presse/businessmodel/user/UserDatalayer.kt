package com.e_i.presse.businessmodel.user

import java.io.Serializable
import java.util.Date

/**
 * The user's analytics data layer (xiti and GA variables, ids), valid until expirationDate. The
 * variables without a value are left out, as the analytics take only values.
 */
class UserDatalayer(
        xiti: Map<String, String?>?,
        ga: Map<String, String?>?,
        val xitiId: String?,
        val weboramaId: String?,
        val expirationDate: Date?
) : Serializable {
    val xiti: Map<String, String>? = xiti?.withValues()
    val ga: Map<String, String>? = ga?.withValues()

    private fun Map<String, String?>.withValues(): Map<String, String> =
        entries.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
}
