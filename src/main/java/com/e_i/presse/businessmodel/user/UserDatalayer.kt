package com.e_i.presse.businessmodel.user

import java.io.Serializable
import java.util.Date

/** The user's analytics data layer (xiti and GA variables, ids), valid until expirationDate. */
class UserDatalayer(
        val xiti: Map<String, String?>?,
        val ga: Map<String, String?>?,
        val xitiId: String?,
        val weboramaId: String?,
        val expirationDate: Date?
) : Serializable
