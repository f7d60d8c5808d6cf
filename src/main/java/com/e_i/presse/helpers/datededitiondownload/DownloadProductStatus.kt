/*
 * Where an edition's download stands: under way, succeeded, failed or cancelled.
 */
package com.e_i.presse.helpers.datededitiondownload

enum class DownloadProductStatus {
    DOWNLOADING,
    SUCCESS,
    ERROR,
    CANCELLED
}
