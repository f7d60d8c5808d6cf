/*
 * Describes one edition published on a given date, together with its availability, version, image,
 * format and message data.
 */
package com.e_i.presse.businessmodel.newspaper

import com.e_i.presse.core.extensions._isSameDay
import java.io.Serializable
import java.util.Date

open class DatedEdition(val publicationDate: Date, val endOfAvailabilityDate: Date?, val versionDate: Date?, val imageUrl: String?, val universe: Universe, val edition: Edition, open val formatPdf: FormatPdf?, val formatEvdarix: FormatEvdarix? = null, val message: String? = null) : Serializable {
    override fun equals(other: Any?): Boolean {
        return if (other is DatedEdition) {
            // Equality uses only edition and the _isSameDay check on publicationDate, so
            // versionDate, formats and message do not affect it.
            edition == other.edition && publicationDate._isSameDay(other.publicationDate)
        } else super.equals(other)
    }

    companion object {
        const val serialVersionUID = 4808361870436080676L
    }
}
