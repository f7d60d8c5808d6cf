/*
 * Holds a poll's display state as a portal item. The vote count and message can change after
 * creation, and the voted flag is set separately after construction.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.block.PollBlock

class PollItem(
    skinKey: String?,
    val key: String,
    val headline: String,
    val title: String?,
    val isOpen: Boolean,
    val isProtected: Boolean,
    val canDisplayResults: Boolean,
    val moreLink: Link?,
    val options: List<PollBlock.PollOption>,
    var totalNumberOfVotes: Int,
    val isCompact: Boolean,
    var message: String?
) : PortalItemBase(skinKey) {

    /**
     * Starts false for every new item and is included in the content comparison.
     */
    var userHasVoted = false

    /**
     * Compares every display field except key, moreLink and message, so an item whose only change
     * is its message reports the same content.
     */
    override fun areContentTheSame(item: PortalItemBase): Boolean = if (item is PollItem){
        item.headline == headline && item.title == title &&
        item.isOpen == isOpen && item.isProtected == isProtected &&
        item.canDisplayResults == canDisplayResults && item.options == options &&
        item.totalNumberOfVotes == totalNumberOfVotes && item.userHasVoted == userHasVoted &&
        item.isCompact == isCompact
    } else false
}
