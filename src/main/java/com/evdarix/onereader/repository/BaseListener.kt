/*
 * Result callback: a value on success or a ReaderError on failure; both do nothing unless
 * overridden.
 */
package com.evdarix.onereader.repository

import com.evdarix.onereader.data.error.ReaderError

interface BaseListener<T> {
    fun onSuccessListener(result: T) {}
    fun onFailure(error: ReaderError) {}
}
