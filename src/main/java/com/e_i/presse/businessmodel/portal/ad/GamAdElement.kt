package com.e_i.presse.businessmodel.portal.ad

import com.e_i.presse.businessmodel.DfpTargeting

/** A GAM banner placed in a portal at displayPosition, with its targeting. */
class GamAdElement(displayPosition: Int, val targeting: DfpTargeting) : AdElement(displayPosition, AdType.GAM_BANNER)
