/*
 * Abstract serializable base for full editorial content, holding its text fields, counters, access
 * and ad flags, dates, keywords, media and related lists. Identity rests on key alone: equals and
 * hashCode both use it, so two instances with the same key but different fields count as equal in
 * sets and maps. lastDate chooses between the creation and modification dates.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeVideoComponent
import java.io.Serializable
import java.util.Date

abstract class ContentBase(
    val key: String,
    val title: String,
    val headline: String?,
    val skinKey: String?,
    val relativeUrl: String,
    val url: String,
    val author: String?,
    val encodedGsocKey: String?,
    val numberOfViews: Int,
    val numberOfComments: Int,
    val numberOfSigns: Int,
    val areCommentsAllowed: Boolean,
    val shouldAdsBeDisplayed: Boolean,
    val isPartnerAdsCompliant: Boolean,
    val hasUserAccessToContent: Boolean,
    val creationDate: Date,
    val modificationDate: Date?,
    val mainKeyword: Keyword,
    val dimensions: AnalyticsDimensions?,
    val pianoAnalyticProperties: PianoAnalyticProperties?,
    val keywords: List<Keyword>?,
    val comments: List<Comment>?,
    val relatedContents: List<ContentLight>?,
    val standFirst: String?,
    val images: List<Image>?,
    val previewText: String?,
    val previewImage: Image?,
    val headerVideoComponent: NativeVideoComponent?,
    val dfpTargeting: DfpTargeting?,
    val remainingContentToRead: Int,
    val isRestricted: Boolean
) : Serializable {

    /**
     * Any object that is not a ContentBase goes to Any.equals, which compares references and so
     * gives false.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ContentBase) {
            key == other.key
        } else super.equals(other)
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    /**
     * Uses modificationDate only when it is set and not earlier than creationDate. For example,
     * created 10:00 and modified 11:00 gives 11:00, modified 09:00 gives 10:00, and equal times
     * give modificationDate.
     */
    val lastDate: Date
        get() = if (modificationDate != null && !creationDate.after(modificationDate)) modificationDate else creationDate

    companion object {
        /**
         * Fixed stream version for Java serialization, so changing it makes earlier serialized
         * instances fail to deserialize.
         */
        const val serialVersionUID = 2019183888115196769L
    }


}
