/*
 * Holds one list of contents as Gson fills it by reflection. SerializedName maps JSON keys such as
 * items, skinId and nbItems onto properties with different names.
 */
package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.EntityInfos
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.google.gson.annotations.SerializedName

/**
 * Gson can call the no-argument constructor, so the field initializers below run before parsing.
 */
class ContentsDto {

    /** Items of the lists  */
    @SerializedName("items")
    var contents: List<ContentLight>? = null

    /** Key of the skin */
    @SerializedName("skinId")
    var skinKey: String? = null

    /** Title of the list item */
    @SerializedName("title")
    var title: String? = null

    /** Number of total items */
    @SerializedName("nbItems")
    var numberOfItems: Int = 0

    /**
     * Piano properties
     */
    @SerializedName("pianoProperties")
    var pianoAnalyticProperties: PianoAnalyticProperties? = null

    @SerializedName("dfp")
    var dfp: DfpTargeting? = null

    @SerializedName("event")
    var event: ContentLight? = null

    @SerializedName("dimensions")
    var dimensions: AnalyticsDimensions? = null

    /**
     * The empty list remains when the key is absent. An explicit JSON null replaces it with null
     * even though the declared type is non-null.
     */
    @SerializedName("blocsAutoRedac")
    var blocsAutoRedac: List<BlocAutoRedacContent> = ArrayList()

    @SerializedName("entityInfos")
    var entityInfos: EntityInfos? = null

    /**
     * Nullable but defaulted to an empty list, so an absent links key leaves an empty list, while
     * a JSON null leaves null.
     */
    @SerializedName("links")
    var listLinks: List<ListLink>? = ArrayList()

}
