/*
 * Base for every portal block, each carrying an optional title and skin key. BlockType lists the
 * kinds of block, and its parse method turns a type string into one of them.
 */
package com.e_i.presse.businessmodel.portal.block

import java.io.Serializable

abstract class Block(
    open val title: String?,
    val skinKey: String?
) : Serializable {
    enum class BlockType {
        CONTENT_LIST,
        CTA,
        HTML,
        AD,
        ENTITIES,
        POLL,
        RECORDS,
        PLAYLIST;

        companion object {
            /**
             * Matching is exact and case-sensitive: "carnet" maps to RECORDS, and any other
             * string, such as "Ad", returns null, which callers must handle.
             */
            fun parse(value: String): BlockType? {
                return when (value) {
                    "contentList" -> CONTENT_LIST
                    "cta" -> CTA
                    "html" -> HTML
                    "ad" -> AD
                    "entities" -> ENTITIES
                    "poll" -> POLL
                    "carnet" -> RECORDS
                    "playlist" -> PLAYLIST
                    else -> null
                }
            }
        }
    }

    companion object {
        private const val serialVersionUID = -6874026422755134448L
    }
}
