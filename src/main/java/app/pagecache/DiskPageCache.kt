/*
 * Keeps page files in a private folder under the app cache directory and turns them into bitmaps
 * through Glide. The folder is emptied, apart from its .nomedia marker, when an instance is built
 * and again on close, so saved pages last only for one cache lifetime. savePage writes a stream to
 * a named file and hands the File to the listener. renderPage decodes a file path into a bitmap
 * without using Glide's caches and reports the result later. Failures are wrapped into private
 * CacheException subtypes and passed to the listener as reader errors rather than thrown.
 */
package app.pagecache

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.util.Size
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener
import java.io.File
import java.io.IOException
import java.io.InputStream
import app.io.writeStreamTo

/**
 * [PageCache] implementation that uses the filesystem cache to store page files and loads page bitmaps
 */
internal class DiskPageCache(context: Context) : PageCache {

  /**
   * The folder name is fixed, so instances sharing a cache directory share this folder, and each
   * instance's init and close empty it.
   */
  private val dir = File(context.cacheDir, DIR_NAME)

  init {
    clearDir("init")
  }

  override fun renderPage(context: Context, uri: Uri, size: Size?, listener: BaseListener<Any>) {
    try {
      Glide.with(context)
        .asBitmap()
        .load(uri.path)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(true)
        .let {
          // A null size lets Glide choose the dimensions; otherwise the bitmap is decoded to the
          // given width and height, such as 800 by 1200.
          if (size == null) it else it.override(size.width, size.height)
        }
        .addListener(BitmapListener(listener))
        .submit()
    } catch (t: Throwable) {
      val e = CacheException.PageImageException.wrap(cause = t)
      // Only errors raised while building or submitting the request arrive here; decode failures
      // arrive through BitmapListener.onLoadFailed.
      listener.onFailure(ReaderError.IssueError.PageImageRenderError(e.message!!, e))
    }
  }

  @Throws(CacheException::class)
  private fun ensureDirs() {
    try {
      if (!dir.exists() && !dir.mkdirs()) throw CacheException.CacheCreateException.wrap()
      val nomedia = File(dir, ".nomedia")
      // The empty .nomedia file asks Android's media scanner to skip the images in this folder.
      if (!nomedia.exists() && !nomedia.createNewFile()) throw CacheException.CacheCreateException.wrap()
    } catch (t: Throwable) {
      // An existing CacheCreateException passes through unchanged, because wrap returns it as it
      // is.
      throw CacheException.CacheCreateException.wrap(cause = t)
    }
  }

  @Throws(CacheException::class)
  private fun clearDir(step: String) {
    // Locking on the instance keeps clearing passes from interleaving; savePage does not take this
    // lock.
    synchronized(this@DiskPageCache) {
      try {
        ensureDirs()
        // The filter spares .nomedia. A null listing deletes nothing, and the first failed delete
        // stops the pass.
        dir.listFiles(::acceptDeletable)?.forEach {
          Log.v(TAG, "Deleting from $step: ${it.name}")
          if (!it.delete()) throw CacheException.CacheOpenException.wrap()
        }
        Log.v(TAG, "Remaining from $step: ${dir.listFiles(::acceptListed)?.map { it.name }}")
      } catch (t: Throwable) {
        // A CacheCreateException from ensureDirs is also rewrapped here, since wrap passes through
        // only a CacheOpenException.
        throw CacheException.CacheOpenException.wrap(cause = t)
      }
    }
  }

  override fun savePage(inputStream: InputStream, filename: String, listener: BaseListener<Any>) {
    try {
      ensureDirs()
      val file = File(dir, filename)
      // use closes the stream whether the write succeeds or throws.
      inputStream.use {
        Log.v(TAG, "Will delete existing: ${file.exists()}; ${file.name}")
        // An existing file with the same name is replaced, not appended to.
        if (file.exists() && !file.delete())
          throw CacheException.PageFileException.wrap("Existing file could not be deleted")
        // createNewFile returns false if the file exists again by this point.
        if (!file.createNewFile()) throw CacheException.PageFileException.wrap()
        file.writeStreamTo(it)
      }
      Log.v(TAG, "File written: ${file.exists()}; ${file.name}")
      listener.onSuccessListener(file)
    } catch (t: Throwable) {
      val e = CacheException.PageFileException.wrap(cause = t)
      // Every failure, directory errors included, reaches the listener as a PagePDFRenderError,
      // and an existing PageFileException keeps its own message.
      listener.onFailure(ReaderError.IssueError.PagePDFRenderError(e.message!!, e))
    }
  }

  override fun close() {
    clearDir("close")
  }

  private sealed class CacheException private constructor(
    message: String? = null,
    cause: Throwable? = null
  ) : IOException(message, cause) {
    class CacheCreateException private constructor(message: String? = null, cause: Throwable? = null) :
      CacheException(message, cause) {
      companion object {
        /**
         * Returning the cause itself when it already has this type keeps repeated wrapping from
         * nesting.
         */
        fun wrap(cause: Throwable? = null) =
          cause.takeIf { it is CacheCreateException } as? CacheCreateException ?: CacheCreateException(
            "Cache could not be created", cause
          )
      }
    }

    class CacheOpenException private constructor(message: String? = null, cause: Throwable? = null) :
      CacheException(message, cause) {
      companion object {
        fun wrap(cause: Throwable? = null) =
          cause.takeIf { it is CacheOpenException } as? CacheOpenException ?: CacheOpenException(
            "Cache could not be created", cause
          )
      }
    }

    class PageFileException private constructor(message: String? = null, cause: Throwable? = null) :
      CacheException(message, cause) {
      companion object {
        fun wrap(message: String? = null, cause: Throwable? = null) =
          cause.takeIf { it is PageFileException } as? PageFileException ?: PageFileException(
            message ?: "Page file could not be created", cause
          )
      }
    }

    class PageImageException private constructor(message: String? = null, cause: Throwable? = null) :
      CacheException(message, cause) {
      companion object {
        fun wrap(message: String? = null, cause: Throwable? = null) =
          cause.takeIf { it is PageImageException } as? PageImageException ?: PageImageException(
            message ?: "Image could not be loaded", cause
          )
      }
    }

  }

  private class BitmapListener(private val listener: BaseListener<Any>) : RequestListener<Bitmap> {
    override fun onResourceReady(
      resource: Bitmap,
      model: Any,
      target: Target<Bitmap>?,
      dataSource: DataSource,
      isFirstResource: Boolean
    ): Boolean {
      listener.onSuccessListener(resource)
      // Returning true tells Glide the resource was handled, so no Target receives it.
      return true
    }

    override fun onLoadFailed(
      e: GlideException?,
      model: Any?,
      target: Target<Bitmap>,
      isFirstResource: Boolean
    ): Boolean {
      // The GlideException is not attached, so the reported error carries only the default
      // message.
      val cacheException = CacheException.PageImageException.wrap()
      listener.onFailure(ReaderError.IssueError.PageImageRenderError(cacheException.message!!, cacheException))
      // Returning false lets Glide also pass the failure on to the target.
      return false
    }
  }

  companion object {

    private val TAG = "${DiskPageCache::class.java.simpleName}"
    private val DIR_NAME = "d5de27cf248f963c6be4904d"
    private val nomedia = ".nomedia"
    /**
     * The .nomedia marker survives clearing and is left out of the remaining-files log.
     */
    private fun acceptDeletable(dir: File, filename: String) = filename != nomedia
    private fun acceptListed(dir: File, filename: String) = filename != nomedia
  }
}
