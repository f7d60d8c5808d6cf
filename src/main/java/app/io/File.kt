package app.io

import java.io.File
import java.io.InputStream

/**
 * Copies the whole stream into this file; the stream is left open.
 */
fun File.writeStreamTo(inputStream: InputStream) {
    outputStream().use { inputStream.copyTo(it) }
}
