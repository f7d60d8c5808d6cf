/*
 * Bundles one leisure event with its category and location filters. It keeps the ad targeting
 * after AdHelper.updateTargetingForPso rewrites it with the flag false.
 */
package com.e_i.presse.businessmodel.pso

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.pso.`object`.Filter
import com.e_i.presse.businessmodel.pso.`object`.LeisureEvent
import com.e_i.presse.helpers.dfpads.AdHelper

class PsoDetail(val event: LeisureEvent, val categoryFilters: List<Filter>, val locationFilters: List<Filter>, rawDfpTargeting: DfpTargeting?) {
    val dfpTargeting: DfpTargeting? = AdHelper.updateTargetingForPso(rawDfpTargeting, false)
}
