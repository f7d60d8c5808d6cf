/*
 * MatchLive is a Live item for a sports match between two teams. It takes the full Live parameter
 * list, including state, location, dates and instants, and forwards all of it unchanged to the
 * Live constructor, which in turn hands the shared part to ContentBase. Its own additions are a
 * home team, a visiting team and a sport type, all three non-null, so every match live must name
 * both teams and a sport.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant
import com.e_i.presse.businessmodel.editorial.content.live.Team
import java.util.Date

/**
 * The live parameters here are plain parameters rather than val, so they are exposed only through
 * the properties Live already declares.
 */
class MatchLive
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
 state: Live.LiveState,
 location: String?,
 startDate: Date?,
 endDate: Date?,
 instants: List<LiveInstant>?,
 val localTeam: Team,
 val visitorTeam: Team,
 val sportType: SportType,
 dfpTargeting: DfpTargeting,
 remainingContentToRead: Int,
 isRestricted: Boolean) :
        Live(key, title, headline, skinKey, relativeUrl, url, author, encodedGsocKey,
                numberOfViews, numberOfComments,
                numberOfSigns, areCommentsAllowed, shouldAdsBeDisplayed, isPartnerAdsCompliant,
                hasUserAccessToContent, creationDate, modificationDate, mainKeyword, dimensions, pianoAnalyticProperties, keywords, comments, relatedContents,
                standFirst, images, previewText, previewImage, state, location, startDate, endDate, instants,
                dfpTargeting, remainingContentToRead, isRestricted) {
    // Differs from the Live value, so a serialized Live is not accepted as a MatchLive or the
    // reverse.
    companion object {
        const val serialVersionUID = 6764905969912227479L
    }

    // Kotlin's valueOf throws IllegalArgumentException for any name outside these six, so a new
    // sport needs a new constant here first.
    enum class SportType {
        SOCCER,
        HOCKEY,
        HANDBALL,
        BASKETBALL,
        VOLLEYBALL,
        RUGBY
    }
}
