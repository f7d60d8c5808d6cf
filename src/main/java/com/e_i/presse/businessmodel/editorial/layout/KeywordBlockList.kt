/*
 * Holds a page of keyword blocks together with its total size and page-level extras: an event,
 * analytics data, ad targeting and auto-written blocks.
 */
package com.e_i.presse.businessmodel.editorial.layout

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.core.datasource.ListWithTotalSize

/**
 * Items and totalSize go straight to the parent list, while every other value is stored as given
 * and may be null.
 */
class KeywordBlockList(
    items: List<KeywordBlock>,
    totalSize: Int,
    val event: ContentLight?,
    val analyticsDimensions: AnalyticsDimensions?,
    val pianoAnalyticProperties: PianoAnalyticProperties?,
    val targeting: DfpTargeting?,
    val blocsAutoRedac : List<BlocAutoRedacContent>?
) : ListWithTotalSize<KeywordBlock>(items, totalSize)
