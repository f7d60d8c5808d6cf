package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption
import java.util.Date

/**
 * A poll: whether it is open, restricted to signed-in users, whether its results are shown, its options and votes.
 */
class Survey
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
 val isOpened: Boolean,
 val isRestrictedToAuthenticatedUsers: Boolean,
 val shouldDisplayResults: Boolean,
 var numberOfVotes: Int,
 var options: List<SurveyOption>,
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
}
