package com.evdarix.onereader.data.session

import app.pagecache.AssetsRepository
import com.evdarix.onereader.repository.ProductRepository

/**
 * Everything one opening of the reader needs: where the issue comes from, how the reader behaves
 * and who hears about the reader's events.
 */
class ReaderSession(
    val productRepository: ProductRepository,
    val readerSettings: ReaderSettings,
    val readerListener: ReaderListener? = null,
    val assetsRepository: AssetsRepository? = null
)
