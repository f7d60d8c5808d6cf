/*
 * Cancels a download through the base class, then deletes both the archive file and the final file
 * at the given paths.
 */
package com.e_i.presse.webservice.newspaper

import com.e_i.presse.utils.FileUtils
import com.e_i.presse.webservice.DownloadCanceller

class EvdarixDownloadCanceller(private val archivePath: String, private val finalPath: String): DownloadCanceller() {

    override fun cancelDownload() {
        super.cancelDownload()
        FileUtils.deleteFile(archivePath)
        FileUtils.deleteFile(finalPath)
    }
}
