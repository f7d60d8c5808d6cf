/*
 * Derives a display format for a content item and the ad keyword and section from a keyword's
 * relative URL. Both URL helpers drop everything from the first '+' and one trailing slash before
 * splitting on '/'. When nothing usable remains, they fall back to defaults from ApplicationData.
 */
package com.e_i.presse.utils

import com.e_i.presse.ApplicationData
import com.e_i.presse.businessmodel.editorial.Keyword
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.repository.portal.items.ContentItem

object ContentUtils {

    private const val FORWARD_SLASH = "/"
    private val INTEREST_ZONE_MARKER = "+"
    /**
     * The same marker as a regex pattern, escaped because '+' is a regex quantifier.
     */
    private val INTEREST_ZONE_MARKER_REGEX = "\\+"
    private val EVENT_SECTION = "evenements"
    private val BRAND_CONTENT_SECTION = "brand-content"
    private val EXPERT_STATEMENT_SECTION = "paroles-d-experts"


    /**
     * Keyword relative URLs mapped to formats; matching is exact string equality, so a trailing
     * slash or any suffix prevents a match.
     */
    private val videoFormatKeyWords = mutableListOf ("/format/video", "/format/video-live")
    private val imageFormatKeyWords = mutableListOf("/format/galerie-loisirs", "/format/galerie-media", "/format/galerie-photo", "/format/galerie-sports")
    private val podcastFormatKeyWords = listOf("/format/podcast")
    private val factCheckingFormatKeyWords = listOf("/format/desinfox")
    private val infographyFormatKeyWords = mutableListOf("/format/infographie", "/format/infographies", "/format/data")
    private val longFormatKeyWords = listOf("/format/long-format")

    fun getContentFormat(content: ContentLight): ContentItem.ContentFormat? {
        // The content type takes priority, and the VIDEO and GALLERY types return without looking
        // at keywords.
        if(content.type == ContentType.VIDEO){
            return ContentItem.ContentFormat.VIDEO
        }else if(content.type == ContentType.GALLERY){
            return ContentItem.ContentFormat.GALLERY
        }else{
            val keywords = ArrayList<Keyword>()
            // The main keyword is checked first, then the others in list order; the first keyword
            // that matches any list decides, checked in the order video, gallery, podcast,
            // fact-checking, long format, infography.
            keywords.add(content.mainKeyword)
            if (content.keywords != null){
                keywords.addAll(content.keywords)
            }
            keywords.forEach {
                if (videoFormatKeyWords.contains(it.relativeUrl)){
                    return ContentItem.ContentFormat.VIDEO
                }else if(imageFormatKeyWords.contains(it.relativeUrl)){
                    return ContentItem.ContentFormat.GALLERY
                }else if(podcastFormatKeyWords.contains(it.relativeUrl)){
                    return ContentItem.ContentFormat.PODCAST
                }else if(factCheckingFormatKeyWords.contains(it.relativeUrl)){
                    return ContentItem.ContentFormat.DESINFOX
                }else if(longFormatKeyWords.contains(it.relativeUrl)){
                    return ContentItem.ContentFormat.LONG_FORMAT
                }else if(infographyFormatKeyWords.contains(it.relativeUrl)){
                    return ContentItem.ContentFormat.INFOGRAPHY
                }
            }
        }
        // Reached when the type is neither VIDEO nor GALLERY and no keyword matches, including
        // when keywords is null.
        return null
    }

    /**
     * Return the relative url without its interest zone part.
     */
    private fun removeInterestZone(relativeUrl: String): String{
        var relativeUrlWithoutInterestZone = relativeUrl
        if(relativeUrl.contains(INTEREST_ZONE_MARKER)){
            // Keeps only the text before the first '+', e.g. "/sport/football+zone" gives
            // "/sport/football".
            val splitArray = relativeUrlWithoutInterestZone.split(INTEREST_ZONE_MARKER_REGEX.toRegex())
            relativeUrlWithoutInterestZone = splitArray[0]
        }

        return relativeUrlWithoutInterestZone
    }

    /**
     * Remove the trailing slash of the url.
     */
    private fun removeTrailingSlashed(relativeUrl: String): String{
        var slashedRemoved = relativeUrl
        // Removes a single trailing slash and leaves "/" unchanged because of the length check.
        if(relativeUrl.isNotEmpty() && relativeUrl.length > 1 && relativeUrl[relativeUrl.length - 1] == '/'){
            slashedRemoved = relativeUrl.substring(0, relativeUrl.length - 1)
        }
        return slashedRemoved
    }

    /**
     * Return the keyword of an url.
     */
    fun getKeywordFromRelativeUrl(relativeUrl: String?): String{
        var keyword = ""
        relativeUrl?.also {
            if(it.isNotEmpty()){
                val relativeUrlWithoutInterestZone = removeInterestZone(it)
                val relativeUrlWithoutSlash = removeTrailingSlashed(relativeUrlWithoutInterestZone)
                // The leading slash gives an empty first element: "/sport/football/" becomes
                // "/sport/football" and splits to ["", "sport", "football"], so the keyword is
                // "football".
                val relativeUrlSplit = relativeUrlWithoutSlash.split(FORWARD_SLASH)
                if(relativeUrlSplit.isNotEmpty()){
                    keyword = relativeUrlSplit[relativeUrlSplit.size - 1]
                }
            }
        }
        // Si le kw de la requête est vide, il est remplacé par le kw par défaut
        if(keyword.isEmpty()){
            // An empty keyword comes from a null or empty URL, or from one still ending in '/'
            // after trimming, such as "/" itself.
            keyword = ApplicationData.getGoogleDfpDefaultKeyword()
        }
        return keyword
    }

    /**
     * Return the section of an url.
     */
    fun getSectionFromRelativeUrl(relativeUrl: String?): String{
        var section = ""
        relativeUrl?.also {
            if(it.isNotEmpty()){
                val urlWithoutInterestZone = removeInterestZone(it)
                val urlWithoutSlashes = removeTrailingSlashed(urlWithoutInterestZone)
                val urlSplit = urlWithoutSlashes.split(FORWARD_SLASH)
                // Index 1 is the first segment after the leading slash: "/sport/football" gives
                // "sport". Without a leading slash it is the second segment, so "sport/football"
                // gives "football".
                if(urlSplit.size > 1){
                    section = urlSplit[1]
                }
            }
        }
        // Si la section de la requête est vide, elle est remplacée par la section par défaut
        if(section.isEmpty()){
            section = ApplicationData.getGoogleDfpDefaultSection()
        }
        return section
    }

    /**
     * Check if a section is in list of brand content, event, expert statement sections
     */
    fun isBrandContentOrEventOrExpertStatement(section: String?): Boolean{
        // Case-sensitive comparison against the three section constants; null or empty input gives
        // false.
        return section != null && section.isNotEmpty() && (section == BRAND_CONTENT_SECTION || section == EVENT_SECTION || section == EXPERT_STATEMENT_SECTION)
    }
}
