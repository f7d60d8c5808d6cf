/*
 * Rewrites image URLs so that the path segment before the file name carries the display pattern
 * for a given display type, and turns local file paths into file URIs. Each getUrlFor method only
 * picks one of the pattern constants and hands it to getImageUrlWithPattern, so all of them follow
 * the same rules for empty or short URLs.
 */
package com.e_i.presse.utils

object ImageUtils {

    private const val SQUARE_PATTERN = "DF_01"
    private const val SMALL_PATTERN = "DF_02"
    private const val BIG_PATTERN = "DF_03"
    private const val BIG_NOT_CROPPED_PATTERN = "DF_04"
    private const val SMALL_SQUARE_PATTERN = "DF_05"
    private const val MAGAZINE_PATTERN = "NW_longFormat"
    private const val MEDIA_GALLERY_PATTERN = "NW_listE"
    private const val CONTENT_HEADER_PATTERN = "DF_01N"
    private const val CONTENT_HEADER_TABLET_PATTERN = "DF_01N_T"

    private fun getImageUrlWithPattern(imageUrl: String, pattern: String) : String {
        var displayUrl = imageUrl
        if (displayUrl.isNotEmpty()) {

            var fullSuite = displayUrl.split("/")
            if (fullSuite.size > 2) {

                val currentPattern = fullSuite[fullSuite.size - 2]
                // An empty segment, as in "host//a.jpg", or a segment that already equals the
                // requested pattern leaves the URL as it is.
                if (currentPattern.isNotEmpty() && currentPattern != pattern) {
                    displayUrl = displayUrl.replace(currentPattern, pattern)
                }
            }
        }
        return displayUrl
    }

    fun getFileImageUrl(imagePath: String) : String {
        return if (imagePath.isNotEmpty() && !imagePath.startsWith("http://") && !imagePath.startsWith("https://")) {
            "file://" + imagePath
        }
        else {
            imagePath
        }
    }

    fun getUrlForSquareDisplay(imageUrl: String) : String{
        return getImageUrlWithPattern(imageUrl = imageUrl, pattern = SQUARE_PATTERN)
    }

    fun getUrlForSmallDisplay(imageUrl: String) : String{
        return getImageUrlWithPattern(imageUrl = imageUrl, pattern = SMALL_PATTERN)
    }

    fun getUrlForBigDisplay(imageUrl: String) : String{
        return getImageUrlWithPattern(imageUrl = imageUrl, pattern = BIG_PATTERN)
    }

    fun getUrlForBigNotCroppedDisplay(imageUrl: String) : String{
        return getImageUrlWithPattern(imageUrl = imageUrl, pattern = BIG_NOT_CROPPED_PATTERN)
    }

    fun getUrlForSmallSquareDisplay(imageUrl: String) : String{
        return getImageUrlWithPattern(imageUrl = imageUrl, pattern = SMALL_SQUARE_PATTERN)
    }

    fun getUrlForMagazineDisplay(imageUrl: String) : String{
        return getImageUrlWithPattern(imageUrl = imageUrl, pattern = MAGAZINE_PATTERN)
    }

    fun getUrlForWideDisplay(imageUrl: String) : String{
        return getImageUrlWithPattern(imageUrl = imageUrl, pattern = MEDIA_GALLERY_PATTERN)
    }

    /**
     * Tablets get the tablet variant of the content header pattern, and all other devices get the
     * plain one.
     */
    fun getUrlForContentHeaderDisplay(imageUrl: String, isTablet: Boolean) : String{
        return getImageUrlWithPattern(imageUrl = imageUrl, pattern = if (isTablet) CONTENT_HEADER_TABLET_PATTERN else CONTENT_HEADER_PATTERN)
    }
}
