/*
 * Fixed preference key strings for the reader's display, line-spacing and text-size settings.
 */
package com.evdarix.onereader.data

enum class SharedPrefKeys(val key: String) {
    DISPLAY_CONFIG("or_display_config"),
    LINE_SPACING_CONFIG("or_line_spacing_config"),
    TEXT_SIZE_CONFIG("or_text_size_config")
}
