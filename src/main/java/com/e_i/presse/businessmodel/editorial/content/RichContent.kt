/*
 * RichContent is a content item made of a list of BaseComponent parts, optionally topped by a
 * NativeVideoComponent header. Unlike Gallery and Live, which pass null in that slot, it forwards
 * its header video to ContentBase, so any header handling lives there. All other shared arguments
 * go to ContentBase unchanged, and only the component list is kept as its own property. Both the
 * components list and the header video may be null.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent
import com.e_i.presse.businessmodel.editorial.content.richcontent.NativeVideoComponent
import java.util.Date

/**
 * headerVideoComponent is a plain parameter, so it is reachable only through whatever ContentBase
 * does with it, while components is exposed here.
 */
class RichContent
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
 headerVideoComponent: NativeVideoComponent?,
 val components: List<BaseComponent>?,
 dfpTargeting: DfpTargeting,
 remainingContentToRead: Int,
 isRestricted: Boolean) :
        ContentBase(key, title, headline, skinKey, relativeUrl, url, author, encodedGsocKey,
                numberOfViews, numberOfComments,
                numberOfSigns, areCommentsAllowed, shouldAdsBeDisplayed,
                isPartnerAdsCompliant, hasUserAccessToContent, creationDate, modificationDate, mainKeyword, dimensions, pianoAnalyticProperties, keywords,
                comments, relatedContents, standFirst, images, previewText, previewImage, headerVideoComponent, dfpTargeting,
                remainingContentToRead,
                isRestricted) {
    // Compiled as a static field on RichContent, where Java serialization looks for it; changing
    // it makes previously serialized instances unreadable.
    companion object {
        const val serialVersionUID = -6793112099738638705L
    }
}
