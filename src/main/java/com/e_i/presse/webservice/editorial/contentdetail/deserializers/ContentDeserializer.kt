/*
 * Gson deserializer for a full content. deserialize reads the required and shared fields from the
 * top-level object and the optional "detail" object into a private Common holder. It then switches
 * on the content type to build the matching ContentBase subclass, passing Common's fields in the
 * same order to each constructor. Lives go through deserializeLive, which picks Live or MatchLive,
 * with sportType mapping the live type to a sport. Nested keywords, comments, images, related
 * contents and components are handed to the Gson context, and missing optional values get defaults
 * instead of failing the content.
 */
package com.e_i.presse.webservice.editorial.contentdetail.deserializers

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.Comment
import com.e_i.presse.businessmodel.editorial.Image
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.Article
import com.e_i.presse.businessmodel.editorial.content.Audio
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.businessmodel.editorial.content.Gallery
import com.e_i.presse.businessmodel.editorial.content.Live
import com.e_i.presse.businessmodel.editorial.content.MatchLive
import com.e_i.presse.businessmodel.editorial.content.RichContent
import com.e_i.presse.businessmodel.editorial.content.RichLive
import com.e_i.presse.businessmodel.editorial.content.Survey
import com.e_i.presse.businessmodel.editorial.content.Video
import com.e_i.presse.businessmodel.editorial.content.live.LiveInstant
import com.e_i.presse.businessmodel.editorial.content.live.Team
import com.e_i.presse.businessmodel.editorial.content.richcontent.BaseComponent
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption
import com.e_i.presse.core.webservice.ParserUtils
import com.e_i.presse.webservice.editorial.ContentParserUtils
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer.Companion.boolean
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer.Companion.int
import com.e_i.presse.webservice.editorial.contentlist.deserializers.ContentLightDeserializer.Companion.string
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * A content in detail (grdc/detail): the fields every type shares, then the type's own from "detail". key, title,
 * url and publication are required; an unknown or external type gives null. The main keyword is the first keyword.
 */
class ContentDeserializer : JsonDeserializer<ContentBase?> {

    /**
     * Without a context nested objects cannot be parsed, so the whole content is null.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ContentBase? {
        if (context == null || json == null || !json.isJsonObject) return null
        val o = json.asJsonObject
        // The type is resolved first but acts only at the end: a content of unknown type is fully
        // parsed before the when yields null.
        val type = ContentParserUtils.getContentType(o.string(TYPE_KEY))
        // Each required field ends parsing with null when absent; publication must also parse as a
        // date with time, so an unparsable date drops the content too.
        val key = o.string(KEY_KEY) ?: return null
        val title = o.string(TITLE_KEY) ?: return null
        val relativeUrl = o.string(URL_KEY) ?: return null
        val creationDate = ParserUtils.parseDateWithTime(o.string(CREATION_DATE_KEY)) ?: return null
        // A missing or JSON null "detail" becomes an empty object, so later detail lookups find
        // nothing instead of failing. standfirst, images and preview are read from it for every
        // type.
        val details = if (ParserUtils.checkPresenceAndNotNullValue(o, DETAILS_KEY)) o.getAsJsonObject(DETAILS_KEY) else JsonObject()
        // Parsed once and used twice, as the full keyword list and for the main keyword.
        val keywords = ParserUtils.deserializeList(context, o.get(KEYWORDS_KEY), Keyword::class.java)
        // Only an object counts: comments given as an array or a string fall back to an empty
        // object, which has no "items" list and no "nbItems" count.
        val commentsObject = if (ParserUtils.checkPresenceAndNotNullValue(o, COMMENTS_KEY) && o.get(COMMENTS_KEY).isJsonObject)
            o.getAsJsonObject(COMMENTS_KEY) else JsonObject()
        // Defaults when keys are absent: commentable, partnerAds, authorized and protected are
        // false, ads is true, and weburl falls back to the relative url. A content without
        // keywords gets an empty Keyword as main keyword. Missing dimensions, Piano properties and
        // DFP targeting become empty instances, while a missing preview image or modification date
        // stays null.
        val common = Common(
                key, title, o.string(HEADLINE_KEY), o.string(SKIN_ID_KEY), relativeUrl, o.string(WEB_URL_KEY) ?: relativeUrl,
                o.string(AUTHOR_KEY), o.string(ENCODED_DATA_KEY), o.int(NUMBER_OF_VIEWS_KEY), commentsObject.int(NUMBER_OF_COMMENTS_KEY),
                o.int(NUMBER_OF_SIGNS_KEY), o.boolean(ARE_COMMENTS_ALLOWED_KEY, false), o.boolean(SHOULD_ADS_BE_DISPLAYED_KEY, true),
                o.boolean(PARTNER_ADS_KEY, false), o.boolean(HAS_USER_ACCESS_TO_CONTENT, false), creationDate,
                ParserUtils.parseDateWithTime(o.string(MODIFICATION_DATE_KEY)),
                keywords.firstOrNull() ?: Keyword("", "", null),
                ParserUtils.deserializeObject(context, o.get(DIMENSIONS_KEY), AnalyticsDimensions::class.java) ?: AnalyticsDimensions(),
                ParserUtils.deserializeObject(context, o.get(PIANO_PROPERTIES_KEY), PianoAnalyticProperties::class.java) ?: PianoAnalyticProperties(),
                keywords,
                ParserUtils.deserializeList(context, commentsObject.get(COMMENTS_LIST_KEY), Comment::class.java),
                ParserUtils.deserializeList(context, o.get(RELATED_CONTENTS_KEY), ContentLight::class.java),
                details.string(STAND_FIRST_KEY),
                ParserUtils.deserializeList(context, details.get(IMAGES_KEY), Image::class.java),
                details.string(PREVIEW_TEXT_KEY),
                ParserUtils.deserializeObject(context, details.get(PREVIEW_IMAGE_KEY), Image::class.java),
                ParserUtils.deserializeObject(context, o.get(DFP_KEY), DfpTargeting::class.java) ?: DfpTargeting(),
                o.int(REMAINING_CONTENTS_KEY),
                o.boolean(PROTECTED_KEY, false))
        // with brings Common's fields into scope, so each branch lists the shared arguments in
        // constructor order. Adding a shared field means changing Common and every constructor
        // call below.
        return with(common) {
            when (type) {
                // The body comes from "detail"; a missing body becomes an empty string.
                ContentType.ARTICLE -> Article(key, title, headline, skinKey, relativeUrl, url, author, gsoc, views, commentCount,
                        signs, commentable, ads, partnerAds, authorized, creationDate, modificationDate, mainKeyword, dimensions,
                        piano, keywords, comments, related, standFirst, images, previewText, previewImage,
                        details.string(ARTICLE_BODY_KEY) ?: "", dfp, remaining, restricted)
                // The audio URL is the detail's "source", empty when missing.
                ContentType.AUDIO -> Audio(key, title, headline, skinKey, relativeUrl, url, author, gsoc, views, commentCount,
                        signs, commentable, ads, partnerAds, authorized, creationDate, modificationDate, mainKeyword, dimensions,
                        piano, keywords, comments, related, standFirst, images, previewText, previewImage,
                        details.string(AUDIO_URL_KEY) ?: "", dfp, remaining, restricted)
                // A gallery takes only the shared fields; its pictures are the detail's images.
                ContentType.GALLERY -> Gallery(key, title, headline, skinKey, relativeUrl, url, author, gsoc, views, commentCount,
                        signs, commentable, ads, partnerAds, authorized, creationDate, modificationDate, mainKeyword, dimensions,
                        piano, keywords, comments, related, standFirst, images, previewText, previewImage, dfp, remaining, restricted)
                // deserializeLive may return a MatchLive instead of a plain Live.
                ContentType.LIVE -> deserializeLive(context, details, this)
                // Passes null in the argument after previewImage, then the detail's "components",
                // each parsed by the context as a BaseComponent.
                ContentType.RICH_CONTENT -> RichContent(key, title, headline, skinKey, relativeUrl, url, author, gsoc, views,
                        commentCount, signs, commentable, ads, partnerAds, authorized, creationDate, modificationDate, mainKeyword,
                        dimensions, piano, keywords, comments, related, standFirst, images, previewText, previewImage, null,
                        ParserUtils.deserializeList(context, details.get(RICH_CONTENT_COMPONENTS_KEY), BaseComponent::class.java),
                        dfp, remaining, restricted)
                ContentType.RICH_LIVE -> {
                    // The instants may sit in a nested "instantList" object or directly in
                    // "detail", and "html" and "instants" are both read from whichever is chosen.
                    // So {"detail":{"instants":[...]}} works as well as
                    // {"detail":{"instantList":{"instants":[...]}}}.
                    val instantList = if (ParserUtils.checkPresenceAndNotNullValue(details, RICH_LIVE_INSTANT_LIST_KEY))
                        details.getAsJsonObject(RICH_LIVE_INSTANT_LIST_KEY) else details
                    // liveInformations and summaryComponents are always read from "detail" itself,
                    // wherever the instants are.
                    RichLive(key, title, headline, skinKey, relativeUrl, url, author, gsoc, views, commentCount, signs,
                            commentable, ads, partnerAds, authorized, creationDate, modificationDate, mainKeyword, dimensions, piano,
                            keywords, comments, related, standFirst, images, previewText, previewImage,
                            details.string(RICH_LIVE_INFORMATIONS_KEY),
                            ParserUtils.deserializeList(context, details.get(RICH_LIVE_SUMMARY_KEY), BaseComponent::class.java),
                            RichLive.InstantList(instantList.string(RICH_LIVE_HTML_KEY),
                                    ParserUtils.deserializeList(context, instantList.get(LIVE_INSTANTS_KEY), RichLive.Instant::class.java)),
                            dfp, remaining, restricted)
                }
                // Survey fields come from "detail": open, protected and display default to false,
                // and the vote count is "count". This "protected" belongs to the detail and is not
                // the top-level one passed as restricted.
                ContentType.SURVEY -> Survey(key, title, headline, skinKey, relativeUrl, url, author, gsoc, views, commentCount,
                        signs, commentable, ads, partnerAds, authorized, creationDate, modificationDate, mainKeyword, dimensions,
                        piano, keywords, comments, related, standFirst, images, previewText, previewImage,
                        details.boolean(SURVEY_IS_OPENED_KEY, false), details.boolean(SURVEY_IS_RESTRICTED_KEY, false),
                        details.boolean(SURVEY_DISPLAY_RESULTS_KEY, false), details.int(SURVEY_NUMBER_OF_VOTES_KEY),
                        ParserUtils.deserializeList(context, details.get(SURVEY_OPTIONS_KEY), SurveyOption::class.java),
                        dfp, remaining, restricted)
                // The provider may stay null; a missing source URL becomes an empty string.
                ContentType.VIDEO -> Video(key, title, headline, skinKey, relativeUrl, url, author, gsoc, views, commentCount,
                        signs, commentable, ads, partnerAds, authorized, creationDate, modificationDate, mainKeyword, dimensions,
                        piano, keywords, comments, related, standFirst, images, previewText, previewImage,
                        details.string(VIDEO_PROVIDER_KEY), details.string(VIDEO_SOURCE_URL_KEY) ?: "", dfp, remaining, restricted)
                else -> null
            }
        }
    }

    /** A live; a sport live ("type" other than "Generic") with both teams is a match live. */
    private fun deserializeLive(context: JsonDeserializationContext, details: JsonObject, c: Common): Live = with(c) {
        // Matched exactly: "Processing" gives ONGOING and "Terminated" gives ENDED. Anything else,
        // including a missing state or other casing, gives WAITING.
        val state = when (details.string(LIVE_STATE_KEY)) {
            LIVE_STATE_ONGOING_VALUE -> Live.LiveState.ONGOING
            LIVE_STATE_ENDED_VALUE -> Live.LiveState.ENDED
            else -> Live.LiveState.WAITING
        }
        val location = details.string(LIVE_LOCATION_KEY)
        // Missing or unparsable start and end dates stay null rather than dropping the live.
        val startDate = ParserUtils.parseDateWithTime(details.string(LIVE_START_DATE_KEY))
        val endDate = ParserUtils.parseDateWithTime(details.string(LIVE_END_DATE_KEY))
        val instants = ParserUtils.deserializeList(context, details.get(LIVE_INSTANTS_KEY), LiveInstant::class.java)
        // This "type" is read inside "detail" and is not the top-level content type.
        val liveType = details.string(LIVE_TYPE_KEY)
        val localTeam = ParserUtils.deserializeObject(context, details.get(LIVE_LOCAL_TEAM_KEY), Team::class.java)
        val visitorTeam = ParserUtils.deserializeObject(context, details.get(LIVE_VISITOR_TEAM_KEY), Team::class.java)
        // All four conditions must hold. A "Rugby" live with both teams becomes a MatchLive with
        // sport RUGBY. The same live with only a local team, with type "Generic" or with no type
        // stays a plain Live, and its teams are dropped.
        if (!liveType.isNullOrEmpty() && liveType != LIVE_TYPE_GENERIC_VALUE && localTeam != null && visitorTeam != null) {
            MatchLive(key, title, headline, skinKey, relativeUrl, url, author, gsoc, views, commentCount, signs, commentable,
                    ads, partnerAds, authorized, creationDate, modificationDate, mainKeyword, dimensions, piano, keywords, comments,
                    related, standFirst, images, previewText, previewImage, state, location, startDate, endDate, instants,
                    localTeam, visitorTeam, sportType(liveType), dfp, remaining, restricted)
        } else {
            Live(key, title, headline, skinKey, relativeUrl, url, author, gsoc, views, commentCount, signs, commentable, ads,
                    partnerAds, authorized, creationDate, modificationDate, mainKeyword, dimensions, piano, keywords, comments,
                    related, standFirst, images, previewText, previewImage, state, location, startDate, endDate, instants, dfp,
                    remaining, restricted)
        }
    }

    /**
     * Exact, case-sensitive match: "BasketBall" maps to BASKETBALL, but "Basketball" and any
     * unlisted sport, such as "Tennis", fall back to SOCCER.
     */
    private fun sportType(value: String): MatchLive.SportType = when (value) {
        MATCH_LIVE_SPORT_TYPE_RUGBY_VALUE -> MatchLive.SportType.RUGBY
        MATCH_LIVE_SPORT_TYPE_BASKETBALL_VALUE -> MatchLive.SportType.BASKETBALL
        MATCH_LIVE_SPORT_TYPE_HANDBALL_VALUE -> MatchLive.SportType.HANDBALL
        MATCH_LIVE_SPORT_TYPE_VOLLEYBALL_VALUE -> MatchLive.SportType.VOLLEYBALL
        MATCH_LIVE_SPORT_TYPE_HOCKEY_VALUE -> MatchLive.SportType.HOCKEY
        else -> MatchLive.SportType.SOCCER
    }

    /** The fields every type of content shares. */
    private class Common(
            val key: String, val title: String, val headline: String?, val skinKey: String?, val relativeUrl: String,
            val url: String, val author: String?, val gsoc: String?, val views: Int, val commentCount: Int, val signs: Int,
            val commentable: Boolean, val ads: Boolean, val partnerAds: Boolean, val authorized: Boolean,
            val creationDate: java.util.Date, val modificationDate: java.util.Date?, val mainKeyword: Keyword,
            val dimensions: AnalyticsDimensions, val piano: PianoAnalyticProperties, val keywords: List<Keyword>,
            val comments: List<Comment>, val related: List<ContentLight>, val standFirst: String?, val images: List<Image>,
            val previewText: String?, val previewImage: Image?, val dfp: DfpTargeting, val remaining: Int,
            val restricted: Boolean)

    /**
     * JSON keys and values are matched case-sensitively. Some names repeat at different levels.
     * "type" is the content type at top level and the live type inside detail. "protected" is the
     * restriction at top level and the survey flag inside detail. "source" holds both the audio
     * and the video URL inside detail.
     */
    companion object {
        /**
         * The only non-private constant, so code outside this class can use the content type key.
         */
        const val TYPE_KEY = "type"
        private const val PREVIEW_TEXT_KEY = "preview"
        private const val PREVIEW_IMAGE_KEY = "image"
        private const val DETAILS_KEY = "detail"
        private const val ARTICLE_BODY_KEY = "body"
        private const val AUDIO_URL_KEY = "source"
        private const val LIVE_STATE_KEY = "state"
        private const val LIVE_LOCATION_KEY = "location"
        private const val LIVE_START_DATE_KEY = "start"
        private const val LIVE_END_DATE_KEY = "end"
        private const val LIVE_INSTANTS_KEY = "instants"
        private const val LIVE_TYPE_KEY = "type"
        private const val LIVE_LOCAL_TEAM_KEY = "local"
        private const val LIVE_VISITOR_TEAM_KEY = "visitor"
        private const val RICH_CONTENT_COMPONENTS_KEY = "components"
        private const val RICH_LIVE_INFORMATIONS_KEY = "liveInformations"
        private const val RICH_LIVE_SUMMARY_KEY = "summaryComponents"
        private const val RICH_LIVE_INSTANT_LIST_KEY = "instantList"
        private const val RICH_LIVE_HTML_KEY = "html"
        private const val SURVEY_DISPLAY_RESULTS_KEY = "display"
        private const val SURVEY_IS_OPENED_KEY = "open"
        private const val SURVEY_IS_RESTRICTED_KEY = "protected"
        private const val SURVEY_NUMBER_OF_VOTES_KEY = "count"
        private const val SURVEY_OPTIONS_KEY = "options"
        private const val VIDEO_PROVIDER_KEY = "provider"
        private const val VIDEO_SOURCE_URL_KEY = "source"
        /**
         * An object whose "items" is the comment list and whose "nbItems" is the count.
         */
        private const val COMMENTS_KEY = "comments"
        private const val COMMENTS_LIST_KEY = "items"
        private const val NUMBER_OF_COMMENTS_KEY = "nbItems"
        private const val NUMBER_OF_VIEWS_KEY = "views"
        private const val STAND_FIRST_KEY = "standfirst"
        private const val IMAGES_KEY = "images"
        private const val DIMENSIONS_KEY = "dimensions"
        private const val PIANO_PROPERTIES_KEY = "pianoProperties"
        private const val KEY_KEY = "key"
        /**
         * When absent, the value of "url" is used.
         */
        private const val WEB_URL_KEY = "weburl"
        private const val URL_KEY = "url"
        private const val TITLE_KEY = "title"
        private const val HEADLINE_KEY = "headline"
        private const val SKIN_ID_KEY = "skinId"
        private const val AUTHOR_KEY = "author"
        private const val NUMBER_OF_SIGNS_KEY = "signs"
        /**
         * Copied as is into gsoc and not interpreted here.
         */
        private const val ENCODED_DATA_KEY = "gsoc"
        private const val ARE_COMMENTS_ALLOWED_KEY = "commentable"
        private const val SHOULD_ADS_BE_DISPLAYED_KEY = "ads"
        private const val PARTNER_ADS_KEY = "partnerAds"
        /**
         * Required, and must parse with ParserUtils.parseDateWithTime.
         */
        private const val CREATION_DATE_KEY = "publication"
        private const val MODIFICATION_DATE_KEY = "modification"
        private const val KEYWORDS_KEY = "keywords"
        private const val DFP_KEY = "dfp"
        private const val HAS_USER_ACCESS_TO_CONTENT = "authorized"
        private const val PROTECTED_KEY = "protected"
        private const val REMAINING_CONTENTS_KEY = "remainingContents"
        private const val RELATED_CONTENTS_KEY = "related"
        private const val MATCH_LIVE_SPORT_TYPE_RUGBY_VALUE = "Rugby"
        private const val MATCH_LIVE_SPORT_TYPE_BASKETBALL_VALUE = "BasketBall"
        private const val MATCH_LIVE_SPORT_TYPE_HANDBALL_VALUE = "Handball"
        private const val MATCH_LIVE_SPORT_TYPE_VOLLEYBALL_VALUE = "VolleyBall"
        private const val MATCH_LIVE_SPORT_TYPE_HOCKEY_VALUE = "Hockey"
        /**
         * Besides a missing or empty type, only this value keeps a live with both teams from
         * becoming a MatchLive.
         */
        private const val LIVE_TYPE_GENERIC_VALUE = "Generic"
        private const val LIVE_STATE_ONGOING_VALUE = "Processing"
        private const val LIVE_STATE_ENDED_VALUE = "Terminated"
    }
}
