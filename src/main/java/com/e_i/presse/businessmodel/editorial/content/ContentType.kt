/*
 * Enumerates kinds of content, each paired with a fixed integer code from UNKNOWN at 0 to
 * RICH_LIVE at 9.
 */
package com.e_i.presse.businessmodel.editorial.content

enum class ContentType(val value: Int) {
    UNKNOWN(0),
    ARTICLE(1),
    AUDIO(2),
    EXTERNAL(3),
    GALLERY(4),
    LIVE(5),
    RICH_CONTENT(6),
    SURVEY(7),
    VIDEO(8),
    RICH_LIVE(9);
}
