package com.e_i.presse.businessmodel.newspaper

/**
 * A downloaded edition in the PDF page format.
 */
class DownloadedPagePdfProduct(edition: DatedEdition, thumbnailPath: String?, filePath: String?, fileSize: Long?) :
        DownloadedProductBase(edition, thumbnailPath, filePath, fileSize)
