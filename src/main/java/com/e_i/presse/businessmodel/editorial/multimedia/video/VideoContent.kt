/*
 * Describes a full video item, built as MultimediaContent with type VIDEO, plus web url, author,
 * duration, related links and videos, display flags, ad targeting and analytics data. The nested
 * Video pairs a provider with a raw source and builds the playable URL only on request, so the
 * referer and consent are supplied by the caller at play time. VideoProvider.parse turns the
 * provider string into an enum and falls back to UNDEFINED.
 */
package com.e_i.presse.businessmodel.editorial.multimedia.video

import android.net.Uri
import com.e_i.presse.ApplicationData
import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.multimedia.MediaType
import com.e_i.presse.businessmodel.editorial.multimedia.MultimediaContent
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.block.VideoPlaylistBlock
import java.io.Serializable
import java.util.Date

class VideoContent(url: String, val webUrl: String, title: String, val author: String?, publicationDate: Date, val duration: String, val description: String, val video: Video, val relatedLinks: List<Link>?, val relatedVideos: VideoPlaylistBlock?, val authorized: Boolean, val commentable: Boolean, val displayAds: Boolean, val gsoc: String?, val targeting: DfpTargeting?,val dimensions: AnalyticsDimensions?, val pianoAnalyticProperties: PianoAnalyticProperties?) : MultimediaContent(url, title, publicationDate, MediaType.VIDEO) {

    /**
     * Equality looks only at url, so two instances with different titles or flags but the same url
     * are equal.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is VideoContent -> other.url == this.url
        else -> false
    }

    class Video(val provider: VideoProvider, private val sourceRaw: String) : Serializable {
        companion object {
            private const val serialVersionUID: Long = 5405512715128694040L
            /**
             * Path segments and query key used to build the Digiteka URL in getSource.
             */
            private  const val MDTK = "mdtk"
            private  const val ZONE_VAL = "5"
            private  const val ZONE = "zone"
            private  const val URL_REFERER = "urlfacebook"
            private  const val USER_CONSENT = "gdprconsentstring"
        }

        // Digiteka sources get the app token, zone, referer and optional consent appended; others are returned as is
        fun getSource(urlReferer: String,consentString: String?): String = when (provider) {
            VideoProvider.DIGITEKA -> {
                val uri: Uri? = Uri.parse(sourceRaw)
                val builder = uri?.buildUpon()
                builder?.appendPath(MDTK)?.appendPath(ApplicationData.getDigitekaAppMDTK())?.appendPath(ZONE)?.appendPath(ZONE_VAL)?.appendQueryParameter(URL_REFERER, urlReferer)
                // A null or empty consent adds nothing; otherwise the consent segments go after
                // zone/5 and before the query, for example
                // .../zone/5/gdprconsentstring/<consent>?urlfacebook=r.
                if(!consentString.isNullOrEmpty()){
                    builder?.appendPath(USER_CONSENT)?.appendPath(consentString)
                }
                // If the nullable chain yields null, the unmodified raw source is returned.
                builder?.build()?.toString() ?: sourceRaw
            }
            else -> sourceRaw
        }

        enum class VideoProvider {
            DIGITEKA, UNDEFINED;

            companion object {
                /**
                 * Matching is exact and case sensitive, so "Digiteka" gives UNDEFINED, and
                 * getSource then returns the raw source.
                 */
                fun parse(value: String): VideoProvider {
                    when (value) {
                        "digiteka" -> return DIGITEKA
                    }
                    return UNDEFINED
                }
            }
        }
    }

    companion object {
        private const val serialVersionUID: Long = 210918369347021199L
    }
}
