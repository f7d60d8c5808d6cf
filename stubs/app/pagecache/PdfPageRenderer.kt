package app.pagecache

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Size
import java.io.File
import java.io.IOException

/**
 * Stand-in for the PDF page renderer (PDF to image): checks that the file is a PDF and gives a
 * blank white page image of the asked size (A4 proportions by default).
 */
internal object PdfPageRenderer {
    @Throws(IOException::class)
    fun render(file: File, pageNumber: Int, size: Size?): Bitmap {
        val header = file.inputStream().use { String(it.readNBytes(5), Charsets.US_ASCII) }
        if (header != "%PDF-") throw IOException("Not a PDF file: ${file.name}")
        val bitmap = Bitmap.createBitmap(size?.width ?: 595, size?.height ?: 842, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        return bitmap
    }
}
