/*
 * Extracts the bare MIME type and an attachment flag from OkHttp response headers.
 */
@file:JvmName("FileDownloadUtilsKt")

package com.ei.webservice

import okhttp3.Headers

fun Headers.getMimeType(): String = this.get("Content-Type")?.split(";")?.dropLastWhile { it.isEmpty() }?.get(0) ?: ""

fun Headers.hasAttachment(): Boolean = this.get("Content-Disposition")?.contains("attachment") ?: false
