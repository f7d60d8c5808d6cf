/*
 * Loads a slideshow plist into a title, a description and a list of SlideShowImage entries, all
 * filled in by the constructor. Each photo entry with a picture URL goes through parsePhoto, which
 * resolves the picture against the plist's own folder. With a null file nothing is read and the
 * list stays empty.
 */
package com.evdarix.reader.boxes

import android.util.Log
import com.evdarix.onereader.data.product.SlideShowImage
import com.evdarix.reader.boxes.xmlwise.Plist
import java.io.File

class SlideShowListParser(private val slideShowListFile: File?) {

    private val TAG = SlideShowListParser::class.java.name

    private val mutableImageList: MutableList<SlideShowImage> = mutableListOf()

    val imageList: List<SlideShowImage>
        get() = mutableImageList

    var slideShowTitle: String? = null

    var slideShowDescription: String? = null

    init {
        var value = slideShowListFile
        if (value != null) {
            try {
                Log.d(TAG, "loading images file " + value)
                val path = value.path
                val data = Plist.load(path) as Map<String, Any>
                slideShowTitle = data["MLSlideshowTitle"].toString()
                slideShowDescription = data["MLSlideshowDescription"].toString()
                if (data.containsKey("photos")) {
                    @Suppress("UNCHECKED_CAST")
                    val photos = data["photos"] as ArrayList<Map<String, Any?>>
                    // Any exception, such as a non-numeric width, ends the loop through the outer
                    // catch; images added before it remain.
                    photos.forEach { photo ->
                        if(photo["MLPictureURL"]!=null) {
                            val img = parsePhoto(photo)
                            mutableImageList.add(img)
                        }
                    }
                }
            } catch (e: Throwable) {
                Log.e(TAG, e.toString(), e)
            }
        }
    }

    private fun parsePhoto(photoData: Map<String, Any?>): SlideShowImage {
        val caption = photoData["MLPictureCaption"]?.toString()
        // Width and height stay null when their keys are absent.
        val picWidth = photoData["MLPictureWidth"]?.toString()?.toFloat()
        val picHeight = photoData["MLPictureHeight"]?.toString()?.toFloat()
        // The URL is appended to the plist's parent folder: list file /a/b/show.plist with URL
        // p1.jpg gives /a/b/p1.jpg; with no parent the result starts with a bare slash.
        val relativeFolder = slideShowListFile?.parent ?: ""
        val filePath = relativeFolder + "/" + photoData["MLPictureURL"]


        return SlideShowImage(caption,picWidth, picHeight,filePath)
    }

}
