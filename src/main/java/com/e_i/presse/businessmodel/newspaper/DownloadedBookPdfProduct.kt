package com.e_i.presse.businessmodel.newspaper

/**
 * A downloaded edition in the PDF book format.
 */
class DownloadedBookPdfProduct(edition: DatedEdition, thumbnailPath: String?, filePath: String?, fileSize: Long?) :
        DownloadedProductBase(edition, thumbnailPath, filePath, fileSize)
