/*
 * List item tied to one block layout. Two such items are equal when their layouts are equal.
 */
package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout

internal class DigitekaItem(val blockLayout: KeywordBlockLayout) : ItemBase() {

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is DigitekaItem) {
            blockLayout == other.blockLayout
        } else {
            super.equals(other)
        }
    }
}
