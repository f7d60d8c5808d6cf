/*
 * Converts styled Spanned text to a plain character sequence, dropping spans.
 */
package text

import android.text.Spanned

internal object SpannedToString {
    internal val toText: (Spanned) -> CharSequence = { it.toString() }
}
