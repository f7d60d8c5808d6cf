/*
 * Enumerates block layout models, each carrying a fixed integer value.
 */
package com.e_i.presse.businessmodel.editorial.layout

enum class BlockModel(val value: Int) {
    SIMPLE_LIST(0),
    GALLERY(1),
    MAGAZINE(2),
    TIMELINE(3),
    PORTAL_HIGHLIGHTED(4),
    SKINNED(5),
    HEADLINE_LIST(6),
    HIGHLIGHT(7),
    VIDEO_DEFAULT(8),
    /**
     * From here on, value no longer equals the enum's ordinal.
     */
    VIDEO_LOCALISATION(10),
    VIDEO_TOP(11)
}
