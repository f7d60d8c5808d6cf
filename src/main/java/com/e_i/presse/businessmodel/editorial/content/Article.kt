/*
 * Article content type that passes all shared metadata to ContentBase and adds only the body text.
 * The constructor forwards every parameter except body to the superclass in declared order, and
 * passes null in the superclass slot between previewImage and dfpTargeting.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import java.util.Date

/**
 * Arguments reach ContentBase by position. Swapping neighbours of the same type, such as
 * numberOfViews and numberOfComments, would still compile but would silently mix up the fields.
 */
class Article(key: String, title: String, headline: String?, skinKey: String?,
              relativeUrl: String, url: String, author: String?, encodedGsocKey: String?,
              numberOfViews: Int, numberOfComments: Int,
              numberOfSigns: Int, areCommentsAllowed: Boolean,
              shouldAdsBeDisplayed: Boolean, isPartnerAdsCompliant: Boolean,
              hasUserAccessToContent: Boolean,
              creationDate: Date,
              modificationDate: Date?, mainKeyword: Keyword,
              dimensions: AnalyticsDimensions,
              pianoAnalyticProperties: PianoAnalyticProperties,
              keywords: List<Keyword>?,
              comments: List<Comment>?,
              relatedContents: List<ContentLight>?,
              standFirst: String?,
              images: List<Image>?, previewText: String?, previewImage: Image?,
              body: String,
              dfpTargeting: DfpTargeting, remainingContentToRead: Int,
              isRestricted: Boolean)
    : ContentBase(key, title, headline, skinKey, relativeUrl, url, author, encodedGsocKey,
        numberOfViews, numberOfComments, numberOfSigns, areCommentsAllowed, shouldAdsBeDisplayed,
        isPartnerAdsCompliant, hasUserAccessToContent,
        creationDate, modificationDate, mainKeyword, dimensions, pianoAnalyticProperties,
        keywords, comments, relatedContents, standFirst, images, previewText, previewImage,
        null, dfpTargeting, remainingContentToRead, isRestricted) {
    /**
     * Declared without an initializer. The init block assigns it from the constructor parameter of
     * the same name, which the superclass call never receives.
     */
    val body: String

    companion object {
        const val serialVersionUID = -9160098402131649640L
    }

    /**
     * Runs only after the ContentBase constructor has finished, so body is still unset while that
     * constructor executes.
     */
    init {
        this.body = body
    }
}
