/*
 * Partner ad placement where only the position is supplied and the type is always PARTNER.
 */
package com.e_i.presse.businessmodel.portal.ad

class AdPartnerAdElement(displayPosition: Int) : AdElement(displayPosition, AdType.PARTNER) {
    companion object {
        private const val serialVersionUID = -3635732409854772100L
    }
}
