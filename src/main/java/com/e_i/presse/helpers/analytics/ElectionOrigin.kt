/*
 * Lists four named origins: banner, settings menu, content link and pop-up.
 */
package com.e_i.presse.helpers.analytics

enum class ElectionOrigin {
    BANNER,
    SETTINGS_MENU,
    CONTENT_LINK,
    POP_UP
}
