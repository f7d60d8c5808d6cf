/*
 * Gives an image content's caption, or null when the content is null.
 */
package text

import com.evdarix.onereader.data.article.ImageContent

object ImageCaptionHelper {
    fun getCaption(content: ImageContent?): String? = content?.caption
}
