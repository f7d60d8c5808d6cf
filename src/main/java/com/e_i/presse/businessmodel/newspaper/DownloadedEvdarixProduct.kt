package com.e_i.presse.businessmodel.newspaper

/** A dated edition downloaded in the reader (evdarix) format, with its thumbnail and file. */
class DownloadedEvdarixProduct(edition: DatedEdition, thumbnailPath: String?, filePath: String?, fileSize: Long?) :
        DownloadedProductBase(edition, thumbnailPath, filePath, fileSize)
