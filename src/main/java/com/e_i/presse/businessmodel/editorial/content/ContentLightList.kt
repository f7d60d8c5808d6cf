/*
 * List of ContentLight entries that passes its items and a total size to ListWithTotalSize. It
 * adds the list title, skin, a featured event, analytics data, ad targeting, auto-redac blocs and
 * links. Only targeting can be reassigned after construction.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.core.datasource.ListWithTotalSize

open class ContentLightList(
    val title: String?,
    items: MutableList<ContentLight>,
    val skinKey: String?,
    totalSize: Int,
    val event: ContentLight?,
    val analyticsDimensions: AnalyticsDimensions?,
    val pianoAnalyticProperties: PianoAnalyticProperties?,
    var targeting: DfpTargeting?,
    val blocsAutoRedac: MutableList<BlocAutoRedacContent>?,
    val links: MutableList<ListLink>?
) : ListWithTotalSize<ContentLight>(items, totalSize) {
    /**
     * Each element and index override below delegates straight to the superclass and does not
     * change its behaviour.
     */
    override fun contains(element: ContentLight): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: ContentLight): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ContentLight): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: ContentLight): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): ContentLight {
        return super.removeAt(index)
    }
}
