/*
 * Builds a full VideoContent from one JSON object, reading each key only when it is present and
 * not null. The nested video object goes through deserializeVideo, while links, blocks, targeting
 * and analytics objects are handed to the Gson context via ParserUtils. Seven fields are
 * mandatory, and the object is created only when all of them are valid; otherwise the method
 * returns null. When this class is reached through VideoContentJsonParser, the context carries the
 * adapters registered there.
 */
package com.e_i.presse.webservice.editorial.multimedia.video

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.multimedia.video.VideoContent
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.block.Block
import com.e_i.presse.businessmodel.portal.block.VideoPlaylistBlock
import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

class VideoContentDeserializer : JsonDeserializer<VideoContent> {

    /**
     * JSON key names: PROVIDER and SOURCE are read inside the nested video object, and all the
     * others at the top level.
     */
    companion object {
        private const val URL = "url"
        private const val WEB_URL = "weburl"
        private const val TITLE = "title"
        private const val AUTHOR = "author"
        private const val PUBLICATION_DATE = "publicationDate"
        private const val DURATION = "duration"
        private const val DESCRIPTION = "description"
        private const val VIDEO = "video"
        private const val PROVIDER = "provider"
        private const val SOURCE = "source"
        private const val RELATED_LINKS = "relatedLinks"
        private const val RELATED_VIDEOS = "relatedVideos"
        private const val AUTHORIZED = "authorized"
        private const val COMMENTABLE = "commentable"
        private const val ADS = "ads"
        private const val GSOC = "gsoc"
        private const val DFP = "dfp"
        private const val DIMENSIONS = "dimensions"
        private const val PIANO_PROPERTIES = "pianoProperties"
    }

    override fun deserialize(elementJson: JsonElement?, typeJson: Type, context: JsonDeserializationContext): VideoContent? {
        var videoContent: VideoContent? = null

        // Non-object input skips all parsing and falls through to return null.
        if (elementJson != null && !elementJson.isJsonNull && elementJson.isJsonObject) {
            val jsonObject = elementJson.asJsonObject

            val url = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, URL)) jsonObject[URL].asString else null
            val webUrl = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, WEB_URL)) jsonObject[WEB_URL].asString else null
            val title = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, TITLE)) jsonObject[TITLE].asString else null
            // author is read like the other strings but is not checked in the final test, so it
            // may stay null.
            val author = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, AUTHOR)) jsonObject[AUTHOR].asString else null

            // The date is set only when the key exists, and a null result from parseDateWithTime
            // causes the final check to reject the whole content.
            var publicationDate: Date? = null
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PUBLICATION_DATE))
                publicationDate = ParserUtils.parseDateWithTime(jsonObject[PUBLICATION_DATE].asString)

            val duration = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DURATION)) jsonObject[DURATION].asString else null
            val description = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DESCRIPTION)) jsonObject[DESCRIPTION].asString else null
            // deserializeVideo returns null when there is no non-empty source, and that also
            // rejects the whole content.
            val video = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, VIDEO)) deserializeVideo(jsonObject[VIDEO]) else null

            var relatedLinks: ArrayList<Link>? = null
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, RELATED_LINKS))
                // Link elements are left to the context, so they go through whatever Link adapter
                // that Gson has registered.
                relatedLinks = ParserUtils.deserializeList(context, jsonObject[RELATED_LINKS], Link::class.java)

            val o = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, RELATED_VIDEOS)) ParserUtils.deserializeObject(context, jsonObject[RELATED_VIDEOS], Block::class.java) else null
            // relatedVideos arrives as a generic Block. Any subtype other than VideoPlaylistBlock,
            // and a null result, become null instead of failing the parse.
            val relatedVideos = if (o is VideoPlaylistBlock) o else null

            // authorized, commentable and ads default to true when absent or null; a value that is
            // present is read with asBoolean.
            val authorized = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, AUTHORIZED)) jsonObject[AUTHORIZED].asBoolean else true
            val commentable = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, COMMENTABLE)) jsonObject[COMMENTABLE].asBoolean else true
            val ads = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, ADS)) jsonObject[ADS].asBoolean else true
            val gsoc = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, GSOC)) jsonObject[GSOC].asString else null

            val dfpTargeting = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DFP)) ParserUtils.deserializeObject(context, jsonObject[DFP], DfpTargeting::class.java) else null

            // dimensions and pianoProperties, like dfp, are optional and stay null when missing.
            val dimensions = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, DIMENSIONS)) ParserUtils.deserializeObject(context, jsonObject[DIMENSIONS], AnalyticsDimensions::class.java) else null
            val pianoAnalyticProperties = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PIANO_PROPERTIES)) ParserUtils.deserializeObject(context, jsonObject[PIANO_PROPERTIES], PianoAnalyticProperties::class.java) else null

            // url, webUrl, title, duration and description must be non-null and non-empty, and
            // publicationDate and video must be non-null. For example, an otherwise complete
            // object with "description":"" yields null, while a missing author, gsoc or
            // relatedLinks does not.
            if ((url != null && !url.isEmpty()) && (webUrl != null && !webUrl.isEmpty()) && (title != null && !title.isEmpty()) && publicationDate != null && (duration != null && !duration.isEmpty()) && (description != null && !description.isEmpty()) && video != null) {
                videoContent = VideoContent(url, webUrl, title, author, publicationDate, duration, description, video,
                        relatedLinks, relatedVideos, authorized, commentable, ads, gsoc, dfpTargeting, dimensions, pianoAnalyticProperties)
            }
        }

        return videoContent
    }

    /**
     * Reads the nested video object. provider defaults to UNDEFINED when absent and is otherwise
     * mapped by VideoProvider.parse, but a null or empty source discards the whole Video and
     * returns null.
     */
    private fun deserializeVideo(elementJson: JsonElement?): VideoContent.Video? {
        var video: VideoContent.Video? = null

        if (elementJson != null && !elementJson.isJsonNull && elementJson.isJsonObject) {
            val jsonObject = elementJson.asJsonObject

            var provider = VideoContent.Video.VideoProvider.UNDEFINED
            if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, PROVIDER))
                provider = VideoContent.Video.VideoProvider.parse(jsonObject[PROVIDER].asString)

            val source = if (ParserUtils.checkPresenceAndNotNullValue(jsonObject, SOURCE)) jsonObject[SOURCE].asString else null

            if (source != null && !source.isEmpty())
                video = VideoContent.Video(provider, source)
        }

        return video
    }

}
