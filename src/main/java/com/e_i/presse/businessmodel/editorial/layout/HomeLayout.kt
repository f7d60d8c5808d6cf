/*
 * Describes a serializable home screen entry that is identified by its key and may carry an
 * optional location and edition.
 */
package com.e_i.presse.businessmodel.editorial.layout

import java.io.Serializable

class HomeLayout(
    val key: String,
    val title: String,
    val url: String,
    val isDefault: Boolean,
    val latitude: Double?,
    val longitude: Double?,
    val edition: String?,
    val editionCode: String?,
): Serializable {
    /**
     * Two home layouts with the same key are equal even if title, url or coordinates differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other is HomeLayout) {
            return this.key == other.key
        }
        return super.equals(other)
    }

    /**
     * Hashing on the key keeps it consistent with key-only equality.
     */
    override fun hashCode(): Int = key.hashCode()

    companion object {
        private const val serialVersionUID: Long = -9157387966669517367L
    }
}
