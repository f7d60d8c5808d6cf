/*
 * Loads remote, file and cached images into ImageViews and Picasso targets through the shared
 * Picasso singleton. initialize installs that singleton with an OkHttp downloader, so it has to
 * run before anything calls Picasso.get(); Picasso creates a default instance on first use and
 * then refuses a replacement. Most loaders skip the request when the view or URL is null or empty,
 * build a RequestCreator, add an optional placeholder resource as both the loading and the error
 * drawable, and hand the request to into().
 */
package com.e_i.presse.view.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target
import jp.wasabeef.picasso.transformations.CropCircleTransformation
import jp.wasabeef.picasso.transformations.CropTransformation
import okhttp3.OkHttpClient
import java.io.File

/**
 * Manage all loading image
 */
object ImageLoadingUtils {

    /**
     * Loads an image from a URL into the target ImageView.
     */
    fun loadImageFromUrl(
        imageView: ImageView?,
        url: String?,
        scaleType: ImageView.ScaleType?
    ) {
        // Placeholder id 0 selects the else branch below: the scale type is set at once and the
        // request runs with no placeholder and no callback.
        loadImageFromUrl(imageView, url, 0, scaleType)
    }

    /**
     * Loads an image from a URL into the target ImageView.
     */
    fun loadImageFromUrl(
        imageView: ImageView?,
        url: String?,
        placeholderId: Int,
        scaleType: ImageView.ScaleType?
    ) {
        when {
            // A null view or a null or empty URL loads nothing and leaves whatever the view
            // already shows.
            imageView == null || url == null || url.isEmpty() -> {
                // Do nothing
            }
            placeholderId != 0 -> {
                // The placeholder is shown stretched with FIT_XY; the caller's scale type is put
                // back only in onSuccess, once the real image is in the view.
                imageView.scaleType = ImageView.ScaleType.FIT_XY

                val uri = url.toUri()
                loadImage(imageView, uri, placeholderId, object : Callback() {
                    override fun onSuccess() {
                        imageView.scaleType = scaleType
                    }

                    override fun onError(e: Exception) {
                        // After a failure the view is forced back to FIT_XY and given the
                        // placeholder drawable again, so the fallback looks like the loading
                        // state.
                        imageView.scaleType = ImageView.ScaleType.FIT_XY
                        imageView.setImageDrawable(
                            ContextCompat.getDrawable(
                                imageView.context,
                                placeholderId
                            )
                        )
                    }
                })
            }
            else -> {
                imageView.scaleType = scaleType
                val uri = url.toUri()
                loadImage(imageView, uri, 0, null)
            }
        }
    }

    /**
     * Loads an image from the specified URI into the target ImageView.
     */
    private fun loadImage(
        imageView: ImageView?,
        uri: Uri,
        placeholderId: Int,
        callback: Callback?
    ) {
        imageView?.let {
            val requestCreator = Picasso.get().load(uri)
            // An id of 0, or a resource that resolves to null, leaves the request without a
            // placeholder or an error drawable.
            val placeholder = if (placeholderId != 0) {
                ContextCompat.getDrawable(it.context, placeholderId)
            } else {
                null
            }
            if (placeholder != null) {
                requestCreator.placeholder(placeholder).error(placeholder)
            }
            requestCreator.into(it, callback)
        }
    }

    /**
     * Without both a context and a client nothing is installed, and Picasso.get() keeps returning
     * its default instance.
     */
    fun initialize(context: Context?, client: OkHttpClient?) {
        if (context != null && client != null) {
            val builder = Picasso.Builder(context).downloader(OkHttp3Downloader(client)).build()
            Picasso.setSingletonInstance(builder)
        }
    }

    fun loadFromUrlIntoCache(imageUrl: String?) {
        // fetch() downloads the image into Picasso's cache without showing it, so a later load of
        // the same URL can be served from the cache.
        Picasso.get().load(imageUrl).fetch()
    }

    /**
     * The target must not be null, because the !! throws otherwise; the image is scaled to exactly
     * width by height.
     */
    fun loadFromUrlIntoTarget(imageUrl: String?, width: Int, height: Int, target: Target?) {
        Picasso.get().load(imageUrl)
            .resize(width, height)
            .into(target!!)
    }

    fun loadImageAndApplyCircleTransformation(
        imageView: ImageView?,
        imageUrl: String?
    ) {
        if (imageView != null && imageUrl != null && imageUrl.isNotEmpty()) {
            Picasso.get().load(imageUrl)
                .transform(CropCircleTransformation())
                .into(imageView)
        }
    }

    /**
     * Crops the decoded image to width x height, keeping the horizontally centered, topmost part;
     * unlike loadImageResizeAndCropFromTop it does not scale first, so the crop takes pixels from
     * the full-size image.
     */
    fun loadImageAndCropFromTop(
        imageView: ImageView?,
        width: Int,
        height: Int,
        imageUrl: String?,
        placeholderId: Int
    ) {
        if (imageView != null && imageUrl != null && imageUrl.isNotEmpty()) {
            val requestCreator = Picasso.get().load(imageUrl)
                .transform(
                    CropTransformation(
                        width,
                        height,
                        CropTransformation.GravityHorizontal.CENTER,
                        CropTransformation.GravityVertical.TOP
                    )
                )

            val placeholder = if (placeholderId != 0) {
                ContextCompat.getDrawable(imageView.context, placeholderId)
            } else {
                null
            }

            if (placeholder != null) {
                requestCreator.placeholder(placeholder).error(placeholder)
            }

            requestCreator.into(imageView)
        }
    }

    fun loadImageFromFile(
        imageView: ImageView?,
        filePath: String?,
        placeholderId: Int
    ) {
        // Nothing is loaded when the path is null or empty or the file does not exist; a null view
        // is handled by loadImage.
        if (filePath != null && filePath.isNotEmpty()) {
            val imageFile = File(filePath)
            if (imageFile.exists()) {
                val uri = Uri.fromFile(imageFile)
                loadImage(imageView, uri, placeholderId, null)
            }
        }
    }

    fun loadImageResizeAndCropFromTop(
        imageView: ImageView?,
        width: Int,
        height: Int,
        imageUrl: String?,
        placeholderId: Int
    ) {
        if (imageView != null && imageUrl != null && imageUrl.isNotEmpty()) {
            // Height 0 lets Picasso keep the aspect ratio, so the crop works on a scaled image: a
            // 2000x1500 source with width 400 and height 200 becomes 400x300, then the top 200
            // rows are kept.
            val requestCreator = Picasso.get().load(imageUrl)
                .resize(width, 0)
                .transform(
                    CropTransformation(
                        width,
                        height,
                        CropTransformation.GravityHorizontal.CENTER,
                        CropTransformation.GravityVertical.TOP
                    )
                )

            val placeholder = if (placeholderId != 0) {
                ContextCompat.getDrawable(imageView.context, placeholderId)
            } else {
                null
            }

            if (placeholder != null) {
                requestCreator.placeholder(placeholder).error(placeholder)
            }

            requestCreator.into(imageView)
        }
    }

    fun resizeAndLoad(
        imageView: ImageView?,
        imageUrl: String?,
        width: Int,
        placeholderId: Int
    ) {
        if (imageView != null && imageUrl != null && imageUrl.isNotEmpty()) {
            // Scales to the given width with the height following the aspect ratio, e.g. 1200x800
            // at width 600 gives 600x400.
            val requestCreator = Picasso.get().load(imageUrl).resize(width, 0)

            val placeholder = if (placeholderId != 0) {
                ContextCompat.getDrawable(imageView.context, placeholderId)
            } else {
                null
            }

            if (placeholder != null) {
                requestCreator.placeholder(placeholder).error(placeholder)
            }

            requestCreator.into(imageView)
        }
    }

    /**
     * Picasso callback used when loading an image.
     */
    abstract class Callback : com.squareup.picasso.Callback
}
