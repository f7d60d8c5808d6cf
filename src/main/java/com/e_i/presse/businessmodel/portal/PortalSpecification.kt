/*
 * Mutable holder for a portal's settings, filled in one field at a time; most flags default to
 * true.
 */
package com.e_i.presse.businessmodel.portal

import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties

class PortalSpecification {
    /**
     * Reading url or pianoAnalyticProperties before assigning it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var url: String
    var title: String? = null
    var skinKey: String? = null
    var editionCode: String? = null
    var isSimpleList = true
    lateinit var pianoAnalyticProperties: PianoAnalyticProperties
    var mustDisplayKioskPromo = true
    var isBookmarkable = true
}
