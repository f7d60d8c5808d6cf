package com.e_i.presse.businessmodel.newspaper

/** A dated edition downloaded in the PDF format, with its thumbnail and file. */
class DownloadedPdfProduct(edition: DatedEdition, thumbnailPath: String?, filePath: String?, fileSize: Long?) :
        DownloadedProductBase(edition, thumbnailPath, filePath, fileSize)
