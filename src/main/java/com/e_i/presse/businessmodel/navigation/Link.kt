/*
 * Represents a serializable navigation link whose type is parsed from a string code. Equality
 * compares label, picto, type and target, and ignores the mutable targetPage.
 */
package com.e_i.presse.businessmodel.navigation

import java.io.Serializable

class Link(val label: String, val picto: String?, val type: LinkType, val target: String, var targetPage: Int? = null) : Serializable {

    companion object {
        private const val serialVersionUID = 4054698246508575157L
    }

    enum class LinkType {
        CONTENT_LIST, CONTENT_DETAIL, DEEP_LINK, EXTERNAL, PORTAL, PLAYLIST, UNKNOWN;

        companion object {
            /**
             * Matches exact codes only, so case matters. Any other string returns null rather than
             * UNKNOWN, which leaves the fallback to the caller.
             */
            fun parse(value: String): LinkType? {
                return when (value) {
                    "external" -> EXTERNAL
                    "portal" -> PORTAL
                    "contentDetail" -> CONTENT_DETAIL
                    "contentList" -> CONTENT_LIST
                    "deeplink" -> DEEP_LINK
                    "playlist" -> PLAYLIST
                    else -> null
                }
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Link) {
            other.label == label && other.picto == picto && other.type == type && other.target == target
        } else super.equals(other)
    }
}
