/*
 * Models a portal poll block with its options, vote count and display flags, and passes the title
 * and skin key to Block. While the block is built, it marks the option with the highest percent as
 * the top option.
 */
package com.e_i.presse.businessmodel.portal.block

import com.e_i.presse.businessmodel.navigation.Link

class PollBlock(title: String?, skinKey: String?, val key: String, val headline: String, val isOpen: Boolean, val isProtected: Boolean, val isCompact: Boolean, val canDisplayResults: Boolean, val numberOfVotes: Int, val link: Link?, val options: List<PollOption>) : Block(title, skinKey) {


    init {
        // maxByOrNull keeps the first of tied maxima, so percents 40, 60, 60 flag only the second
        // option; an empty list flags none.
        options.maxByOrNull { opt -> opt.percent }?.isTopOption = true
    }

    class PollOption(val key: String, val label: String, val position: Int, var count: Int, var percent: Int) {
        internal var isTopOption: Boolean = false

        /**
         * Two options are equal when their keys match, whatever their counts, percents or labels.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is PollOption) {
                other.key == key
            } else super.equals(other)
        }
    }

    companion object {
        private const val serialVersionUID = 7747595480920827547L
    }
}
