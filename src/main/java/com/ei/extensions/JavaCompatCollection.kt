/*
 * Wraps Kotlin's distinctBy for Java callers, keeping the first element for each selector key.
 */
package com.ei.extensions

@Suppress("UNUSED")
class JavaCompatCollection {
    companion object {
        fun <T, K> distinctBy(iterable: Iterable<T>, selector: (e: T) -> K): List<T> =
            iterable.distinctBy(selector)
    }
}
