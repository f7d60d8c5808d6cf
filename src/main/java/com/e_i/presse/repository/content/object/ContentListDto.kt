/*
 * Plain holder for a loaded content list with its title, analytics data, total available count,
 * optional event and ad targeting. It defines no equality of its own.
 */
package com.e_i.presse.repository.content.`object`

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight

class ContentListDto(
    val title: String?,
    val contents: List<ContentLight>,
    val dimensions: AnalyticsDimensions,
    val pianoAnalyticProperties: PianoAnalyticProperties,
    val totalNumberOfAvailableContents: Int,
    val event: ContentLight?,
    val dfpTargeting: DfpTargeting
)
