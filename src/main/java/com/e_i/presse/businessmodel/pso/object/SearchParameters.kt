package com.e_i.presse.businessmodel.pso.`object`

import java.io.Serializable
import java.util.Date

/** The criteria of a leisure event search (none by default). */
class SearchParameters(
        var extended: Boolean = false,
        var categoryKey: String? = null,
        var locationKey: String? = null,
        var locationLabel: String? = null,
        var startDate: Date? = null,
        var endDate: Date? = null,
        var text: String? = null
) : Serializable
