/*
 * Live models a content item covered as it happens: on top of everything ContentBase takes, it
 * stores a LiveState, an optional location, optional start and end dates and an optional list of
 * LiveInstant entries. All shared arguments are forwarded unchanged to ContentBase, with null in
 * the header video slot. The class is open so MatchLive can extend it and reuse these live fields.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant
import java.util.Date

/**
 * Only the five live parameters are declared val here; the rest reach callers solely through
 * ContentBase.
 */
open class Live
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
 val state: LiveState,
 val location: String?,
 val startDate: Date?,
 val endDate: Date?,
 val instants: List<LiveInstant>?,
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
    // Each content class in this package has its own distinct value, so serialized data of one
    // type is not accepted as another.
    companion object {
        const val serialVersionUID = -488696955919572951L
    }

    // The constructor does not check the state against startDate or endDate, so for example ENDED
    // with a null endDate is accepted.
    enum class LiveState {
        WAITING,
        ONGOING,
        ENDED
    }
}
