/*
 * Holds one list of leisure event results, with the total result count kept by ListWithTotalSize,
 * a title and optional search parameters. Ad targeting goes through AdHelper.updateTargetingForPso
 * with the flag true, where PsoDetail passes false.
 */
package com.e_i.presse.businessmodel.pso

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.pso.`object`.LeisureEventLight
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.core.datasource.ListWithTotalSize
import com.e_i.presse.helpers.dfpads.AdHelper

class PsoResults(events: List<LeisureEventLight>, totalResultNumber: Int, val title: String, val searchParameters: SearchParameters?, rawDfpTargeting: DfpTargeting?) : ListWithTotalSize<LeisureEventLight>(events, totalResultNumber) {

    val dfpTargeting: DfpTargeting? = AdHelper.updateTargetingForPso(rawDfpTargeting, true)
}
