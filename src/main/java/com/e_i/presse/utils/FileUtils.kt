package com.e_i.presse.utils

import java.io.File

object FileUtils {

    /**
     * Deletes the file or folder at the path, with all it holds; nothing happens when there is none.
     */
    @JvmStatic
    fun deleteFile(path: String?) {
        if (!path.isNullOrEmpty()) {
            File(path).deleteRecursively()
        }
    }
}
