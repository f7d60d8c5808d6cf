package com.e_i.presse.helpers.datededitiondownload

import com.e_i.presse.businessmodel.newspaper.DatedEdition

/**
 * An edition being downloaded: the edition, where its download stands and its progress (0-100).
 */
class DownloadProduct<T : DatedEdition>(
    val data: T,
    var status: DownloadProductStatus,
    var downloadPercentage: Float = 0f
)
