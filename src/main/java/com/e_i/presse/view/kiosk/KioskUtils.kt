package com.e_i.presse.view.kiosk

import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import java.io.File

object KioskUtils {

    /**
     * Whether the files of a downloaded edition are still on the device.
     */
    @JvmStatic
    fun isDownloadedProductInStorage(product: DownloadedProductBase): Boolean =
        product.filePath?.let { File(it).exists() } ?: false
}
