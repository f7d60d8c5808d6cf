package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent

/** The contents of an entity (person, place...) with the entity's header information. */
class ContentEntityList(
        items: List<ContentLight>,
        totalSize: Int,
        event: ContentLight?,
        analyticsDimensions: AnalyticsDimensions?,
        pianoAnalyticProperties: PianoAnalyticProperties?,
        targeting: DfpTargeting?,
        blocsAutoRedac: List<BlocAutoRedacContent>?,
        val entityInformations: EntityInfos
) : ContentLightList(entityInformations.name, items.toMutableList(), null, totalSize, event, analyticsDimensions,
        pianoAnalyticProperties, targeting, blocsAutoRedac?.toMutableList(), null)
