package com.e_i.presse.view.utils

/**
 * Utils class for templates.
 */
object TemplateUtils {
    /**
     * Builds "tablet " if tablet, "" otherwise and appends the string version of the current zoom level at the end to be used as text resource key array
     *
     * @param isTablet `true` for tablet configuration, `false` otherwise
     * @param zoom current zoom level
     * @return a key to use as text resource key array
     */
    fun getDeviceAndZoomLevel(isTablet: Boolean, zoom: Float): String {
        // Example: a tablet at zoom 1.3 gives "tablet zoom3", and a phone at 1.0 gives "zoom1".
        val deviceName = if (isTablet) DEVICE_TABLET else ""
        val zoomLevelId = convertZoomLevelToString(zoom)

        return "$deviceName$zoomLevelId"
    }

    /**
     * Get string version of the current zoom level.
     *
     * @param zoomLevel current zoom level
     * @return `"zoom1"`, `"zoom2"`, `"zoom3"`,`"zoom4"` or `"zoom5"`
     */
    private fun convertZoomLevelToString(zoomLevel: Float): String =
        when {
            // Thresholds are checked from the highest down, so each level covers a half-open
            // range; 1.45 ≤ zoom < 1.6 gives zoom4. Anything below 1.15, negatives included, gives
            // zoom1.
            zoomLevel == 0F -> FIRST_ZOOM_LEVEL
            zoomLevel >= 1.6F -> FIFTH_ZOOM_LEVEL
            zoomLevel >= 1.45F -> FOURTH_ZOOM_LEVEL
            zoomLevel >= 1.3F -> THIRD_ZOOM_LEVEL
            zoomLevel >= 1.15F -> SECOND_ZOOM_LEVEL
            else -> FIRST_ZOOM_LEVEL
        }

    private const val DEVICE_TABLET = "tablet "
    private const val FIRST_ZOOM_LEVEL = "zoom1"
    private const val SECOND_ZOOM_LEVEL = "zoom2"
    private const val THIRD_ZOOM_LEVEL = "zoom3"
    private const val FOURTH_ZOOM_LEVEL = "zoom4"
    private const val FIFTH_ZOOM_LEVEL = "zoom5"
}
