/*
 * Supplies one issue to the reader: its product, its articles, the boxes of a page and resources
 * for each page. Most calls report through a success callback and an error callback, while
 * getArticle, getIssueID and isSinglePDF answer directly.
 */
package com.evdarix.onereader.repository

import android.net.Uri
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.Product
import java.io.InputStream

/**
 * Source of one issue: product, articles, page boxes and page resources.
 */
interface ProductRepository {
    fun getProduct(onSuccessListener: (product: Product) -> Unit, onErrorListener: (readerError: ReaderError) -> Unit)
    fun getAllArticles(onSuccessListener: (articles: List<IArticle>) -> Unit, onErrorListener: (readerError: ReaderError) -> Unit)
    fun getArticle(mid: String): IArticle?
    fun getBoxes(pageNumber: Int, onSuccessListener: (boxes: List<Box>, fromPage: Int) -> Unit, onErrorListener: (readerError: ReaderError) -> Unit)
    fun getIssueID(): String?
    fun getResourceLDUri(pageNumber: Int, onSuccessListener: (uri: Uri) -> Unit, onErrorListener: (readerError: ReaderError) -> Unit)
    /**
     * The success callback gets the PDF as a stream, along with a page number, as getBoxes does.
     */
    fun getResourcePDF(pageNumber: Int, onSuccessListener: (pdfInputStream: InputStream, fromPage: Int) -> Unit, onErrorListener: (readerError: ReaderError) -> Unit)
    fun getResourceThumbnailUri(pageNumber: Int, onSuccessListener: (uri: Uri) -> Unit, onErrorListener: (readerError: ReaderError) -> Unit)
    fun isSinglePDF(): Boolean
}
