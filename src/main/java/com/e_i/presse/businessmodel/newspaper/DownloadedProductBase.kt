/*
 * Extends DatedEdition with local download data. The constructor copies every property of the
 * given edition into the superclass, and shouldBeUpdated starts false.
 */
package com.e_i.presse.businessmodel.newspaper

import kotlin.jvm.JvmField

open class DownloadedProductBase(edition: DatedEdition, thumbnailPath: String?, filePath: String?, fileSize: Long?) : DatedEdition(edition.publicationDate, edition.endOfAvailabilityDate, edition.versionDate, edition.imageUrl, edition.universe, edition.edition, edition.formatPdf, edition.formatEvdarix, edition.message) {
    @JvmField
    var shouldBeUpdated = false
    @JvmField
    var thumbnailPath: String? = null
    @JvmField
    var filePath: String? = null
    @JvmField
    var fileSize: Long? = null

    override fun equals(other: Any?): Boolean {
        return if (other?.javaClass == DatedEdition::class.java) {
            // When other is exactly a DatedEdition, the comparison goes to other's equals, so the
            // edition-and-day rule applies from that side too.
            other == this
        } else super.equals(other)
    }

    companion object {
        const val serialVersionUID = -7532509020496116786L
    }

    /**
     * Runs after the field initializers above, so their nulls are replaced by the constructor
     * arguments.
     */
    init {
        this.thumbnailPath = thumbnailPath
        this.filePath = filePath
        this.fileSize = fileSize
    }
}
