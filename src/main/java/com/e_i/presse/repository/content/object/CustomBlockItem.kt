/*
 * Open list item holding a list of contents. Two such items are equal when their content lists are
 * equal.
 */
package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.content.ContentLight

open class CustomBlockItem(val contentLights: List<ContentLight>) : ItemBase() {

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is CustomBlockItem) {
            contentLights == other.contentLights
        } else {
            super.equals(other)
        }
    }
}
