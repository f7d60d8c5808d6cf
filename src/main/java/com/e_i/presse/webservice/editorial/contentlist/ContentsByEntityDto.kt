package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.EntityInfos
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.google.gson.annotations.SerializedName

/**
 * Data used in the [ContentsByEntityWebservice] to store the contents of an entity.
 */
class ContentsByEntityDto(var nbItems: Int = 0,
                          var dimensions: AnalyticsDimensions? = null,
                          @SerializedName("pianoProperties")
                          var pianoAnalyticProperties: PianoAnalyticProperties? = null,
                          var event: ContentLight? = null,
                          var items: List<ContentLight>? = null,
                          var dfp: DfpTargeting? = null,
                          var blocsAutoRedac: List<BlocAutoRedacContent>? = null,
                          var entityInfos: EntityInfos? = null)
