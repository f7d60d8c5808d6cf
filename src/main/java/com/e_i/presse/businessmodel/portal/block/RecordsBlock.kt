/*
 * Groups lists of light content into titled record sets, each with an optional more link, under a
 * titled block with a subtitle; Block always gets a null skin key.
 */
package com.e_i.presse.businessmodel.portal.block

import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.navigation.Link

class RecordsBlock(title: String?, val subTitle: String?, val recordSets: List<RecordSet>) : Block(title, null) {
    class RecordSet(val title: String?, val records: List<ContentLight>, val moreLink: Link?)

    companion object {
        private const val serialVersionUID = -6147201784723098947L
    }
}
