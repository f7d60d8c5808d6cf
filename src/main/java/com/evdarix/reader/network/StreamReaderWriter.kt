package com.evdarix.reader.network

import java.io.InputStream
import java.io.OutputStream

/**
 * Writes and reads whole UTF-8 bodies, closing the stream.
 */
internal class StreamReaderWriter {
    fun write(outputStream: OutputStream, body: String) {
        outputStream.use { it.write(body.toByteArray()) }
    }

    fun read(inputStream: InputStream): String = inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
}
