/*
 * Helpers for collections: null-or-empty checks that let callers smart-cast, a typed reverse
 * search, in-place replacement of the first match, and copying a tail from an element.
 */
package com.ei.extensions

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@ExperimentalContracts
fun <T> Collection<T>?.isNullOrEmpty(): Boolean {
    contract {
        returns(false) implies (this@isNullOrEmpty != null)
    }

    return this == null || this.isEmpty()
}

@ExperimentalContracts
fun <T> Array<out T>?.isNullOrEmpty(): Boolean {
    contract {
        returns(false) implies (this@isNullOrEmpty != null)
    }

    return this == null || this.isEmpty()
}

inline fun <reified T> List<*>.findLastIsInstance(predicate: (T) -> Boolean): T? =
    filterIsInstance<T>().findLast(predicate)

fun <T> ArrayList<T>.replace(newElement: T, predicate: (T) -> Boolean): ArrayList<T> {
    val existingElement: T? = firstOrNull(predicate)
    val index: Int = indexOf(existingElement)
    // With no match there is nothing to replace, and the list is left as it is.
    if (index < 0) return this
    // Inserting before removing keeps the slot: for [a, b, c] matching b, add gives [a, x, b, c],
    // then remove leaves [a, x, c].
    add(index, newElement)
    remove(existingElement)
    return this
}

/**
 * An absent element gives index -1, so subList throws.
 */
fun <T : Any> ArrayList<T>.subList(element: T): ArrayList<T> =
    ArrayList(subList(indexOf(element), size))
