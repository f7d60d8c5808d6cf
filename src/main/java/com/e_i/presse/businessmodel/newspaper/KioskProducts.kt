package com.e_i.presse.businessmodel.newspaper

import java.io.Serializable

/** The kiosk: the highlighted edition, the dated editions of each universe, and the favourite edition's code. */
class KioskProducts(
        val highlightEdition: DatedEdition?,
        val universeMap: Map<Universe, List<DatedEdition>>,
        val favoriteEditionCode: String?
) : Serializable
