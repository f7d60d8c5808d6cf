package app.pagecache

import android.content.Context
import android.net.Uri
import android.util.Size
import com.evdarix.onereader.repository.BaseListener
import java.io.InputStream

/**
 * Keeps page files and loads page bitmaps from them.
 */
interface PageCache {
    fun renderPage(context: Context, uri: Uri, size: Size?, listener: BaseListener<Any>)
    fun savePage(inputStream: InputStream, filename: String, listener: BaseListener<Any>)
    fun close()
}
