package com.e_i.presse.helpers.dfpads

/**
 * Where ads go in a list, counted over the whole feed (global index, ads included): a GAM ad at
 * firstDfpAdPosition then every dfpAdInterval positions, a partner ad at firstPartnerAdPosition
 * then every partnerAdInterval positions.
 */
class AdSpacing(
    private val firstDfpAdPosition: Int = 3,
    private val dfpAdInterval: Int = 8,
    private val firstPartnerAdPosition: Int = 7,
    private val partnerAdInterval: Int = 8
) {

    fun mustInsertDfpAd(globalIndex: Int): Boolean = isDue(globalIndex, firstDfpAdPosition, dfpAdInterval)

    fun mustInsertPartnerAd(globalIndex: Int): Boolean = isDue(globalIndex, firstPartnerAdPosition, partnerAdInterval)

    private fun isDue(index: Int, first: Int, interval: Int): Boolean =
        index >= first && interval > 0 && (index - first) % interval == 0
}
