/*
 * An ArrayList holding a copy of the given items, or empty for null, with a separately settable
 * total count that size does not reflect.
 */
package com.e_i.presse.core.datasource

open class ListWithTotalSize<T>(
    items: List<T>?,
    var totalSize: Int
) : ArrayList<T>(items?.toMutableList() ?: mutableListOf<T>()) {

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }
}
