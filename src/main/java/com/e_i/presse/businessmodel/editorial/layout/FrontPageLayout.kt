/*
 * A front page's key, position, edition codes and URL, with its blocks handed to ScreenLayout.
 */
package com.e_i.presse.businessmodel.editorial.layout

/** A home page (front page) and the blocks it shows. */
class FrontPageLayout(
        val key: String,
        val title: String,
        val isDefault: Boolean,
        val latitude: Double,
        val longitude: Double,
        blocks: List<BlockLayoutBase>,
        val edition: String?,
        val codeDigitalEdition: String?,
        val url: String
) : ScreenLayout(blocks) {
    /**
     * Only key decides equality, so two layouts with different titles or blocks still match;
     * hashCode hashes the same key to stay consistent.
     */
    override fun equals(other: Any?): Boolean = other is FrontPageLayout && key == other.key
    override fun hashCode(): Int = key.hashCode()
}
