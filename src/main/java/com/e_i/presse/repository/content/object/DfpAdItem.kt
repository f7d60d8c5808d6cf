/*
 * List item for an ad slot. Two are equal when their targeting is equal, which includes both being
 * null.
 */
package com.e_i.presse.repository.content.`object`

import com.e_i.presse.helpers.dfpads.AdTargeting

class DfpAdItem(val targeting: AdTargeting?) : ItemBase() {

    override fun equals(other: Any?): Boolean {
        return if (other is DfpAdItem) {
            targeting == other.targeting
        } else {
            super.equals(other)
        }
    }
}
