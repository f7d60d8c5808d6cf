/*
 * Error types of the reader, split into a product-level kind and issue-level kinds. Each is a
 * Throwable with a message and an optional cause, so it can be thrown or handed to a failure
 * callback such as the ones in ProductRepository.
 */
package com.evdarix.onereader.data.error

sealed class ReaderError(message: String, cause: Throwable?) : Throwable(message, cause) {

    /**
     * The nested sealed classes let a when handle a whole family of errors or single ones.
     */
    sealed class ProductError(message: String, cause: Throwable?) : ReaderError(message, cause) {
        class ProductCorruptedError(message: String, cause: Throwable? = null) : ProductError(message, cause)
    }

    sealed class IssueError(message: String, cause: Throwable?) : ReaderError(message, cause) {
        class PageRenderError(message: String, cause: Throwable? = null) : IssueError(message, cause)
        class ArticlesError(message: String, cause: Throwable? = null) : IssueError(message, cause)
        class PageEnrichmentRenderError(message: String, cause: Throwable? = null) : IssueError(message, cause)
        class PageImageRenderError(message: String, cause: Throwable? = null) : IssueError(message, cause)
        class PagePDFRenderError(message: String, cause: Throwable? = null) : IssueError(message, cause)
        class PageThumbnailRenderError(message: String, cause: Throwable? = null) : IssueError(message, cause)
    }
}
