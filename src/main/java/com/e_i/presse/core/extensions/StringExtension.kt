package com.e_i.presse.core.extensions

import java.text.Normalizer

/**
 * Removes spaces and hyphens, lowercases the text and strips accents and other non-ASCII characters.
 */
fun String._normalize() =
    if (isNotEmpty()) {
        // NFD splits accented letters into base letter plus mark, so dropping non-ASCII turns "é"
        // into "e".
        Normalizer.normalize(
            replace(" ", "")
                .replace("-", "")
                .lowercase(),
            Normalizer.Form.NFD
        ).replace("[^\\p{ASCII}]".toRegex(), "")
    } else {
        ""
    }
