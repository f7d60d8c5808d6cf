/*
 * Picks a source for a page image and hands the bitmap or error to a RenderTask on the UI thread.
 * It first asks the product repository for the page's LD resource; when that URI points to an
 * existing file, the page cache decodes it. Otherwise, or when the lookup fails, the page's PDF
 * stream is passed to the page cache from a single background thread, and the saved file's page is
 * drawn by PdfPageRenderer. RenderTask drops results once cancelled. close shuts the executor, so
 * no PDF render can be queued afterwards.
 */
package app.pagecache

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.repository.ProductRepository
import com.evdarix.onereader.utils.runOnUiThread
import java.io.File
import java.io.InputStream
import java.util.concurrent.Executors

/**
 * Renders page images: the LD image of the page when the issue has one, else its HD (PDF) page,
 * copied into the page cache and drawn by the PDF page renderer.
 */
class AssetsRepository(context: Context, private val productRepository: ProductRepository) {

    private val pageCache: PageCache = DiskPageCache(context)
    private val executor = Executors.newSingleThreadExecutor()

    fun renderPage(context: Context, page: Int, size: Size?, renderTask: RenderTask) {
        productRepository.getResourceLDUri(page, { uri ->
            if (uri.path?.let { File(it).isFile } == true) {
                pageCache.renderPage(context, uri, size, object : BaseListener<Any> {
                    override fun onSuccessListener(result: Any) = runOnUiThread { renderTask.deliver(result as Bitmap) }
                    override fun onFailure(error: ReaderError) = runOnUiThread { renderTask.fail(error) }
                })
            } else {
                renderPdfPage(page, size, renderTask)
            }
        }, { renderPdfPage(page, size, renderTask) })
    }

    private fun renderPdfPage(page: Int, size: Size?, renderTask: RenderTask) {
        productRepository.getResourcePDF(page, { stream: InputStream, pdfPage: Int ->
            executor.execute {
                pageCache.savePage(stream, "page_$page.pdf", object : BaseListener<Any> {
                    override fun onSuccessListener(result: Any) {
                        try {
                            val bitmap = PdfPageRenderer.render(result as File, pdfPage, size)
                            runOnUiThread { renderTask.deliver(bitmap) }
                        } catch (t: Throwable) {
                            // Any throwable from rendering, including a failed cast of the result,
                            // becomes a page render error naming the page.
                            val error = ReaderError.IssueError.PagePDFRenderError("Page $page could not be rendered", t)
                            runOnUiThread { renderTask.fail(error) }
                        }
                    }

                    override fun onFailure(error: ReaderError) = runOnUiThread { renderTask.fail(error) }
                })
            }
        }, { renderTask.fail(it) })
    }

    fun close() {
        executor.shutdown()
        pageCache.close()
    }
}
