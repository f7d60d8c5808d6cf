package com.e_i.presse.businessmodel

import java.io.Serializable

/**
 * The ad (GAM/DFP) targeting of a screen: the ad unit and the custom key-values sent with each ad request.
 */
class DfpTargeting(var adUnit: String? = null, val customTargeting: HashMap<String, String> = HashMap()) : Serializable {

    fun copy(): DfpTargeting = DfpTargeting(adUnit, HashMap(customTargeting))

    companion object {
        const val serialVersionUID = 1L
    }
}
