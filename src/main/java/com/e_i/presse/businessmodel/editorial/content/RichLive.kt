/*
 * Models a live as a ContentBase extended with three live-only values: liveInformations,
 * summaryComponents and instantList. Every other constructor argument goes to ContentBase in the
 * same order. The one exception is the slot between previewImage and dfpTargeting, which always
 * receives null, so a RichLive never supplies that base value itself. InstantList pairs an
 * optional HTML string with the instants, and each Instant carries its own key, HTML and component
 * list. Both nested classes are Serializable, so the instants can be serialized along with the
 * live that holds them.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent
import java.io.Serializable
import java.util.Date

/**
 * A live made of rich instants: the live information (HTML template of the summary), its summary components and the instant list.
 */
class RichLive
(key: String,
 title: String,
 headline: String?,
 skinKey: String?,
 relativeUrl: String,
 url: String,
 author: String?,
 encodedGsocKey: String?,
 numberOfViews: Int,
 numberOfComments: Int,
 numberOfSigns: Int,
 areCommentsAllowed: Boolean,
 shouldAdsBeDisplayed: Boolean,
 isPartnerAdsCompliant: Boolean,
 hasUserAccessToContent: Boolean,
 creationDate: Date,
 modificationDate: Date?,
 mainKeyword: Keyword,
 dimensions: AnalyticsDimensions,
 pianoAnalyticProperties: PianoAnalyticProperties,
 keywords: List<Keyword>?,
 comments: List<Comment>?,
 relatedContents: List<ContentLight>?,
 standFirst: String?,
 images: List<Image>?,
 previewText: String?,
 previewImage: Image?,
 val liveInformations: String?,
 val summaryComponents: List<BaseComponent>,
 val instantList: InstantList,
 dfpTargeting: DfpTargeting,
 remainingContentToRead: Int,
 isRestricted: Boolean) :
        ContentBase(key, title, headline, skinKey, relativeUrl, url, author, encodedGsocKey,
                numberOfViews, numberOfComments,
                numberOfSigns, areCommentsAllowed, shouldAdsBeDisplayed,
                isPartnerAdsCompliant, hasUserAccessToContent, creationDate, modificationDate, mainKeyword, dimensions, pianoAnalyticProperties, keywords,
                comments, relatedContents, standFirst, images, previewText, previewImage, null, dfpTargeting,
                remainingContentToRead,
                isRestricted) {

    /** The instants and the HTML template they are put in. */
    class InstantList(val html: String?, val instants: List<Instant>) : Serializable

    // An Instant's key, html and components are all non-null, unlike InstantList.html. Its
    // components sit beside its html rather than inside it, as summaryComponents does beside
    // liveInformations.
    class Instant(val key: String, val html: String, val components: List<BaseComponent>) : Serializable
}
