/*
 * Reads a page's box plist from the product's folder and turns each typed entry into a Box whose
 * rectangle is given as fractions of the page size. The constructor does all the work. It reads
 * the page dimensions first, then passes each entry through parseBox. parseBox sets a BoxType and
 * hands the box and its type-specific payload to the caller's migrateBox. Null results are
 * dropped, and the kept boxes are read through boxes.
 */
package com.evdarix.reader.boxes

import android.util.Log
import com.evdarix.foundation.Product
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.BoxType
import com.evdarix.onereader.data.product.OtherBox
import com.evdarix.reader.boxes.xmlwise.Plist
import java.io.File
import kotlin.reflect.KFunction

class BoxesParser(
        private val product: Product,
        private val pageBoxPath: String,
        private val migrateBox: (Box, Any?) -> Box?
) {

    companion object {
        private val TAG = BoxesParser::class.java.simpleName
        private const val LINK_INTERNAL_PREFIX = "evdarix://reader/leafmode/"
        private const val LINK_MAIL_PREFIX = "mailto"
    }

    /**
     * Null when pageBoxPath is empty, so init loads nothing and boxes stays empty; otherwise the
     * file is resolved under the product URI's path.
     */
    private val path: String?
        get() = if (pageBoxPath.length > 0) File(product.uri.path, pageBoxPath).absolutePath else null

    private var mBoxes: MutableList<Box> = mutableListOf()

    val boxes: List<Box>
        get() = mBoxes

    private var baseWidth = 0f
    private var baseHeight = 0f

    init {
        var filePath = this.path
        if (filePath != null) {
            try {
                Log.d(TAG, "loading box file " + filePath)
                // Any exception thrown from here on, outside parseBox, ends the loop;
                // boxes added before it stay in the list.
                val map = Plist.load(filePath) as Map<String, Any>

                // The page size must be set before any parseBox call, since every coordinate is
                // divided by it; a missing key turns into the text "null", which toFloat rejects.
                baseWidth = map["MLPageWidth"].toString().toFloat()
                baseHeight = map["MLPageHeight"].toString().toFloat()
                if (map.containsKey("MLPageBoxes")) {
                    @Suppress("UNCHECKED_CAST")
                    val boxes = map["MLPageBoxes"] as ArrayList<Map<String, Any?>>
                    boxes.forEach { entry ->
                        if (entry["MLBoxType"] != null) {
                            val box = try {
                                parseBox(entry)
                            } catch (e: Exception) {
                                Log.e(TAG, e.toString(), e)
                                null
                            }
                            if (box != null) {
                                mBoxes.add(box)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                Log.e(TAG, e.toString(), e)
            }
        }
    }

    // migrateBox is invoked as a two-argument function: (box, content) -> Box
    private fun parseBox(data: Map<String, Any?>): Box? {
        @Suppress("UNCHECKED_CAST")
        val box = data["MLBoxRect"] as Map<String, Any?>?

        var bL = 0f
        var bT = 0f
        var bW = 0f
        var bH = 0f
        // Without MLBoxRect the box keeps a zero origin and size.
        if (box != null) {
            bL = box["MLBoxLeft"].toString().toFloat()
            bT = box["MLBoxTop"].toString().toFloat()
            bW = box["MLBoxWidth"].toString().toFloat()
            bH = box["MLBoxHeight"].toString().toFloat()
        }

        // Converts to page fractions: MLBoxLeft 100 on a 400-wide page gives left 0.25.
        val left = bL / baseWidth
        val top = bT / baseHeight
        val width = bW / baseWidth
        val height = bH / baseHeight
        val otherBox = OtherBox(left, top, width, height)

        when (data["MLBoxType"] as String?) {
            "slideshow" -> {
                otherBox.type = BoxType.SLIDESHOW
                return migrateBox(otherBox, data["MLBoxContentURL"] as String?)
            }
            "audio" -> {
                otherBox.type = BoxType.AUDIO
                return migrateBox(otherBox, data["MLBoxContentURL"] as String?)
            }
            "link" -> {
                val url = data["MLBoxContentURL"] as String?
                return if (url != null && url.contains(LINK_INTERNAL_PREFIX)) {
                    otherBox.type = BoxType.INTERNAL_LINK
                    migrateBox(otherBox, url.substringAfterLast("/"))
                } else if (url != null && url.startsWith(LINK_MAIL_PREFIX, true)) {
                    otherBox.type = BoxType.MAIL_LINK
                    migrateBox(otherBox, url)
                } else {
                    otherBox.type = BoxType.LINK
                    migrateBox(otherBox, url)
                }
            }
            "video-youtube", "video-dailymotion" -> {
                // Hosted video entries are typed as ordinary links, not VIDEO.
                otherBox.type = BoxType.LINK
                return migrateBox(otherBox, data["MLBoxContentURL"] as String?)
            }
            "video" -> {
                val url = data["MLBoxContentURL"] as String?
                otherBox.type = BoxType.VIDEO
                return migrateBox(otherBox, url)
            }
            "html5" -> {
                otherBox.type = BoxType.HTML
                // The payload here is a Pair of zip name and root, either of which may be null.
                return migrateBox(otherBox, (data["MLBoxHtml5Zip"] as String?) to (data["MLHtml5Root"] as String?))
            }
            "article" -> {
                otherBox.type = BoxType.ARTICLE
                // The raw value is passed on without a String cast.
                return migrateBox(otherBox, data["MLBoxContentURL"])
            }
            else -> return OtherBox(left, top, width, height, BoxType.OTHER)
        }
    }
}
