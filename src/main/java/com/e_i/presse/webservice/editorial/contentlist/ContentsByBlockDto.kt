/*
 * Mutable holder mapped from the block list's JSON. Property names are the JSON keys unless
 * annotated, and every field stays null when its key is absent.
 */
package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.google.gson.annotations.SerializedName

/** The result of grdc/listbyblocks: the requested keyword blocks (a block that cannot be read is null). */
class ContentsByBlockDto {
    /**
     * Readers must handle both a null list and null entries inside it.
     */
    var blocks: List<KeywordBlock?>? = null
    var event: ContentLight? = null
    var dimensions: AnalyticsDimensions? = null
    @SerializedName("pianoProperties")
    var pianoAnalyticProperties: PianoAnalyticProperties? = null
    var dfp: DfpTargeting? = null
    /**
     * Null when the response has no such list, not an empty list.
     */
    var blocsAutoRedac: List<BlocAutoRedacContent>? = null
}
