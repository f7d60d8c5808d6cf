/*
 * Describes a block of keyword content that is fetched from a relative url and rendered with a
 * block model and an optional skin.
 */
package com.e_i.presse.businessmodel.editorial.layout

class KeywordBlockLayout(title: String?, val relativeUrl: String, val numberOfItems: Int, var blockModel: BlockModel, var skinKey: String? = null): BlockLayoutBase(title) {
    companion object {
        const val serialVersionUID: Long = -563512417107309855L
    }

    /**
     * Equality looks only at relativeUrl and numberOfItems, so title, blockModel and skinKey never
     * affect it.
     */
    override fun equals(other: Any?): Boolean {
        if (other is KeywordBlockLayout) {
            return this.relativeUrl == other.relativeUrl && this.numberOfItems == other.numberOfItems
        }
        return super.equals(other)
    }
}
