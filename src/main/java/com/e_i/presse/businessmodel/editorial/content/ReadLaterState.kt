/*
 * Read-later status, each constant paired with a fixed integer value.
 */
package com.e_i.presse.businessmodel.editorial.content

@Suppress("unused")
enum class ReadLaterState private constructor(val value: Int) {
    ADDED(0),
    DELETED(1)
}
