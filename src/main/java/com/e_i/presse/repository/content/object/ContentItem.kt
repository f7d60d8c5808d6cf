/*
 * List item wrapping one article. It can be flagged as the first item of a page number, and
 * equality depends only on the wrapped content, so the page fields are ignored.
 */
package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.content.ContentLight

internal class ContentItem(val content: ContentLight) : ItemBase() {
    var pageNumber: Int = 0
        private set
    var isFirstOfPage: Boolean = false
        private set

    override fun equals(other: Any?): Boolean {
        return if (other is ContentItem) {
            content == other.content
        } else {
            super.equals(other)
        }
    }

    /**
     * Sets both fields together, and nothing here resets the flag once it is set.
     */
    fun setIsFirstOfPage(pageNumber: Int) {
        this.pageNumber = pageNumber
        isFirstOfPage = true
    }
}
