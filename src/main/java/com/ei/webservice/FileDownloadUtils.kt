/*
 * Saves a downloaded HTTP response body as a file under the app's files directory and hands its
 * FileProvider URI to a ReactiveStreamFileDownLoader. convertFile takes a name from the response
 * headers and joins it to the application's download provider path. It then fixes the extension to
 * match the Content-Type and copies the stream in 1024-byte chunks. A finished copy is closed
 * before its URI is built, while an interrupted one is deleted and reported as
 * InterruptedIOException. isResponseAFile classifies headers as file content.
 */
package com.ei.webservice

import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.ei.EIApplication
import com.ei.utils.Log
import com.ei.webservices.parsers.reactive.ReactiveStreamFileDownLoader
import okhttp3.Headers
import org.xml.sax.InputSource
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.util.UUID

class FileDownloadUtils {
    companion object {
        private const val IMAGE_TYPE = "image"
        private const val NETWORK_BUFFER_SIZE = 1024
        private val SUPPORTED_FILE_TYPE = setOf("application/pdf")
        /**
         * Names are tried in order: a non-blank Filename header, then a filename= parameter in
         * Content-Disposition, then "temp" plus a random UUID. Null headers or a missing
         * Content-Disposition go straight to the UUID name.
         */
        private fun retrieveOrGenerateFilename(header: Headers?): String {
            header?.let {
                var filename = it["Filename"]
                if (!filename.isNullOrBlank()) {
                    return filename
                }
                val contentDisposition: String = header["Content-Disposition"] ?: return UUID
                        .randomUUID().toString().let { name -> "temp$name" }

                if (!TextUtils.isEmpty(contentDisposition)) {
                    val dispositionArray =
                        contentDisposition.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    // Every parameter is checked, so if several carry filename the last one wins;
                    // for example 'attachment; filename="a.pdf"' gives a.pdf. A value that itself
                    // contains '=' splits into more than two parts and is skipped.
                    for (disposition in dispositionArray) {
                        val fileNameValueArray =
                            disposition.trim { it <= ' ' }.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        if (fileNameValueArray.size == 2 && fileNameValueArray[0].trim { it <= ' ' } == "filename") {
                            filename = fileNameValueArray[1].trim { it <= ' ' }.removeSurrounding("\"")
                        }
                    }
                    if (!filename.isNullOrBlank()) {
                        return filename
                    }
                }
            }
            return UUID.randomUUID().toString().let { "temp$it" }
        }

        /**
         * Appends the extension MimeTypeMap gives for the MIME type unless the current extension
         * already maps to that type. For example, "dl/report" with application/pdf becomes
         * "dl/report.pdf", and "dl/report.txt" becomes "dl/report.txt.pdf". An unknown MIME type
         * leaves the path unchanged.
         */
        private fun validateFileExtension(fileLocation: String, receivedMimeType: String): String {
            var fileLocation = fileLocation
            val extension: String = if (fileLocation.indexOf(".") > 0) {
                fileLocation.substring(fileLocation.lastIndexOf(".") + 1)
            } else {
                ""
            }
            val extensionByMime = MimeTypeMap.getSingleton().getExtensionFromMimeType(receivedMimeType)
            if (TextUtils.isEmpty(extensionByMime)) {
                return fileLocation
            }
            if (extension != extensionByMime) {
                // A trailing dot yields an empty extension, so only the suffix is added and no
                // double dot appears.
                if (TextUtils.isEmpty(extension) && fileLocation.endsWith(".")) {
                    fileLocation += extensionByMime
                } else if (TextUtils.isEmpty(extension)) {
                    fileLocation = "$fileLocation.$extensionByMime"
                } else {
                    val mimeByExtension =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                    if (mimeByExtension == null || mimeByExtension != receivedMimeType) {
                        fileLocation = "$fileLocation.$extensionByMime"
                    }
                }
            }
            return fileLocation
        }


        @Throws(Exception::class)
        fun convertFile(parser: ReactiveStreamFileDownLoader, source: InputSource, headers: Headers) {
            var inputStream: BufferedInputStream? = null
            var fos: FileOutputStream? = null
            try {
                val mimeType = headers.getMimeType()
                // keep only the last path segment so a server-sent name cannot leave the download folder
                val appPath: String = File(retrieveOrGenerateFilename(headers)).name
                // Joins the provider path and the name with exactly one slash, whether or not the
                // configured path already ends in one.
                val fileDownLoadedPath: String = if (EIApplication.getApplication()
                        .fileDownloadedProviderPath.endsWith("/")
                ) {
                    EIApplication.getApplication()
                        .fileDownloadedProviderPath + appPath
                } else {
                    EIApplication.getApplication()
                        .fileDownloadedProviderPath + "/" + appPath
                }
                val fileNamePath: String = validateFileExtension(fileDownLoadedPath, mimeType)
                val file: File = File(EIApplication.getResourcesContext().filesDir, fileNamePath)
                val parentFileLocation: File? = file.parentFile

                // parent folder creation
                parentFileLocation?.mkdirs()

                // network stream opens
                inputStream = BufferedInputStream(source.byteStream)

                // local stream opens
                fos = FileOutputStream(file)
                val data = ByteArray(NETWORK_BUFFER_SIZE)
                // count keeps the last read result and is -1 only when the loop stopped at end of
                // stream, which is how completion is told apart from the interrupt break below.
                var count = 0
                while ((inputStream.read(data).also { count = it }) != -1) {
                    fos.write(data, 0, count)

                    // stop when the thread is interrupted
                    if (Thread.interrupted()) {
                        break
                    }
                }

                if (count == -1) {
                    Log.i("Download complete")
                    try {
                        // Closed before the URI reaches the parser so every written byte is
                        // flushed; the second close in finally then has no effect.
                        fos.close()
                    } catch (e: IOException) {
                        //Ignore it.
                    }
                    // The package name serves as the FileProvider authority, so a provider with
                    // that authority and a path covering this file must be declared.
                    val uri = FileProvider.getUriForFile(
                        EIApplication.getResourcesContext(),
                        EIApplication.getApplication().packageName,
                        file
                    )
                    parser.parseWebServiceResponse(uri, mimeType)
                } else {
                    Log.i("Download interrupted")
                    file.delete()
                    throw InterruptedIOException("download thread interrupted")
                }
            } catch (e: Exception) {
                Log.e("Exception occurred: " + e.message)
                throw e
            } finally {
                try {
                    inputStream?.close()
                } catch (e2: IOException) {
                    //ignore
                }
                try {
                    fos?.close()
                } catch (e2: IOException) {
                    //Ignore it.
                }
            }
        }


        @JvmStatic
        fun isResponseAFile(headers: Headers): Boolean {
            val mimeType = headers.getMimeType()
            // PDFs, any MIME type starting with "image", and responses whose Content-Disposition
            // mentions attachment all count as files.
            return if (SUPPORTED_FILE_TYPE.contains(mimeType)) {
                true
            } else{
                mimeType.startsWith(IMAGE_TYPE) || headers.hasAttachment()
            }
        }
    }
}
