package app.pagecache

import android.graphics.Bitmap
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener

/**
 * One page render; once cancelled, its result no longer reaches the listener.
 */
class RenderTask(private val listener: BaseListener<Bitmap>) {
    @Volatile
    var isCancelled = false
        private set

    fun cancel() {
        isCancelled = true
    }

    internal fun deliver(bitmap: Bitmap) {
        if (!isCancelled) listener.onSuccessListener(bitmap)
    }

    internal fun fail(error: ReaderError) {
        if (!isCancelled) listener.onFailure(error)
    }
}
