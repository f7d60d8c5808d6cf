/*
 * Loads one unpacked release and serves its pages, links and articles to the reader through the
 * ProductRepository callbacks. init must run first: it opens the Release, takes the manifest's
 * first product, SAX-parses that product's material.xml into XmlPdfMaterialParser and builds a
 * Summary when the product has one. The other methods only read that parsed state, product's
 * directory path and the optional summary. Most overrides catch every Throwable and pass it to
 * onErrorListener wrapped in a ReaderError. Raw page boxes are turned into typed boxes by
 * migrateBox, which BoxesParser calls for each box.
 */
package com.evdarix.reader

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import com.evdarix.foundation.Foundation
import com.evdarix.foundation.Product
import com.evdarix.foundation.Release
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.AudioBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.BoxType
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.InternalLinkBox
import com.evdarix.onereader.data.product.InternalVideoBox
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.repository.ProductRepository
import com.evdarix.reader.boxes.BoxesParser
import com.evdarix.reader.boxes.SlideShowListParser
import com.evdarix.reader.summary.Article
import com.evdarix.reader.summary.Summary
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.URLDecoder
import java.util.Calendar
import javax.xml.parsers.ParserConfigurationException
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource
import org.xml.sax.SAXException

/**
 * readerSettings supplies the subtitle date formatter and is passed to every article conversion.
 */
class XmlPdfReaderDataSource(
    val readerSettings : ReaderSettings
) : ProductRepository {

    companion object {
        private val TAG = XmlPdfReaderDataSource::class.java.name
    }

    /**
     * Set by init; reading it or materialParser before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var product: Product
    lateinit var materialParser: XmlPdfMaterialParser
    /**
     * Stays null when the product has no summary, so article lookups then return null and
     * hasElements is false.
     */
    private var summary: Summary? = null
    private lateinit var context: Context

    fun getEvdarixArticle(mid: String): Article? {
        return summary?.articles?.firstOrNull { it.mid == mid }
    }

    override fun getProduct(onSuccessListener: (product: com.evdarix.onereader.data.product.Product) -> Unit,
                            onErrorListener: (readerError: ReaderError) -> Unit) {
        // Any failure, including a missing title or an uninitialized parser, is reported as
        // ProductCorruptedError.
        try {
            onSuccessListener(initProduct())
        } catch (e: Throwable) {
            onErrorListener(ReaderError.ProductError.ProductCorruptedError("Product data is invalid", e))
        }
    }

    /**
     * Matches on title plus first and last page numbers together, returning the first match.
     */
    fun getEvdarixArticle(article: IArticle): Article? {
        return summary?.articles?.firstOrNull { it.title == article.title
                && article.firstPage == it.firstPageNumber
                && article.lastPage == it.lastPageNumber }
    }

    private fun convertDataToMailLinkBox(box: Box, data: Any?): MailLinkBox {
        var tos: Array<String>? = null
        var ccs: Array<String>? = null
        var bccs: Array<String>? = null
        var subject: String? = null
        var body: String? = null

        // data must be a String or the cast throws; only the first "mailto:" is removed, in any
        // letter case.
        val mailAddress = (data as String).replaceFirst("(?i)mailto:".toRegex(), "")

        /*
         * removes the mailto:
         * now gets each part with the & separator (total parts must be >= 2)
         * the first part contains the tos and ccs
         */
        val datas = mailAddress.split("&").toTypedArray()
        if (datas.size >= 2) {
            val destData = datas[0].split("?").toTypedArray()
            if (destData.isNotEmpty()) {
                tos = destData[0].split(",").toTypedArray()
            }
            if (destData.size > 1) {
                // The regex is not anchored, so the first "cc=" anywhere in the text is removed.
                destData[1] = destData[1].replaceFirst("cc=".toRegex(), "")
                ccs = destData[1].split(",").toTypedArray()
            }
            /*
             * iterates through the parts: each of them should have "=" separating the info label from the content
             */
            for (i in 1 until datas.size) {
                // Parts that split into anything other than two pieces, and labels other than
                // subject, bcc and body, are ignored; URL decoding turns "+" into a space.
                val data_part = datas[i].split("=").toTypedArray()
                if (data_part.size == 2) {
                    val info = data_part[0]
                    val value = URLDecoder.decode(data_part[1], "UTF-8")
                    when (info) {
                        "subject" -> {
                            subject = value
                        }
                        "bcc" -> {
                            bccs = value.split(",").toTypedArray()
                        }
                        "body" -> {
                            body = value
                        }
                    }
                }
            }
        } else {
            tos = mailAddress.split(",").toTypedArray()
        }

        return MailLinkBox(
            box.x,
            box.y,
            box.width,
            box.height,
            box.type,
            tos,
            ccs,
            bccs,
            subject,
            body
        )
    }

    /**
     * The second value is width over height as a float, so a 600 by 800 page gives 0.75.
     */
    private fun formatPages() = materialParser.mPages.map { page ->
        com.evdarix.onereader.data.product.Page(page.id,
            page.width.toFloat() / page.height.toFloat(),
            page.width, page.height) }

    /**
     * A subtitle is produced only when year, month and day are all present; otherwise null is
     * returned and the missing part is logged.
     */
    private fun formatSubtitle(): String? {
        val calendar = Calendar.getInstance()
        var subtitle: String? = null
        val year = materialParser.issueYear?.toInt()
        if (year != null) {
            val month: Int? = materialParser.issueMonth?.toInt()
            if (month != null) {
                val day: Int? = materialParser.issueDay?.toInt()
                if (day != null) {
                    // Calendar months are zero-based, so issue month 3 becomes index 2; the time
                    // of day stays at the current time.
                    calendar[year, month - 1] = day
                    subtitle = readerSettings.subtitleDateFormatter.format(calendar.time)
                } else {
                    Log.d(TAG, "Issue day is null")
                }
            } else {
                Log.d(TAG, "Issue month is null")
            }
        } else {
            Log.e(TAG, "Issue year is null")
        }
        return subtitle
    }

    /**
     * Returns the first page whose id equals pageNumber, otherwise throws PageRenderError.
     */
    private fun getTargetPage(pageNumber: Int): Page {
        return materialParser.mPages.firstOrNull { it.id == pageNumber }
                ?: throw ReaderError.IssueError.PageRenderError("Page $pageNumber not found")
    }

    @Throws(ReaderError.ProductError.ProductCorruptedError::class)
    private fun initProduct(): com.evdarix.onereader.data.product.Product {

        // The title is mandatory; the missing direction defaults to LEFT_TO_RIGHT and the subtitle
        // may stay null.
        val title = materialParser.title ?:
            throw ReaderError.ProductError.ProductCorruptedError("No title found in product")
        val subtitle = formatSubtitle()
        val orientation = materialParser.navigationDirection ?: PageDirection.LEFT_TO_RIGHT
        val pages = formatPages()
        val hasElements = summary?.hasArticles() ?: false

        return com.evdarix.onereader.data.product.Product(title, subtitle, orientation, null, pages, hasElements)
    }

    /**
     * Called by BoxesParser with each parsed box and its raw data; returns the typed box, the box
     * unchanged, or null for an article box whose article is an advertisement.
     */
    internal fun migrateBox(box: Box, data: Any?): Box? {
        return when (box.type) {
            BoxType.ARTICLE -> {
                // Substring match: the first summary article whose mid occurs anywhere in the data
                // string wins.
                val article = summary?.articles?.firstOrNull { (data as String).contains(it.mid) }

                if (article != null && article.isAdvertisement()) {
                    return null
                } else {
                    // With no summary, no matching article or an empty conversion, the original
                    // box is returned unchanged.
                    val readerArticle = article?.let { toReaderArticles(listOf(it), readerSettings) }
                    if (readerArticle != null && readerArticle.isNotEmpty()) {
                        ArticleBox(box.x, box.y, box.width, box.height, box.type, readerArticle.first())
                    } else {
                        box
                    }
                }

            }
            BoxType.INTERNAL_LINK -> {
                // The data must be a numeric page number; otherwise NumberFormatException reaches
                // getBoxes' error path.
                InternalLinkBox(box.x, box.y, box.width, box.height, box.type, (data as String).toInt())
            }
            BoxType.MAIL_LINK -> {
                convertDataToMailLinkBox(box, data)
            }
            BoxType.LINK -> {
                ExternalLinkBox(box.x, box.y, box.width, box.height, box.type, data as String)
            }
            BoxType.VIDEO -> {
                // The first six characters of data are dropped and the rest is joined to the
                // product directory, so data "abcdefclip.mp4" under "/r/p" gives "/r/p/clip.mp4".
                val videoUri = Uri.parse(String.format("%s/%s", product.uri.path, (data as String).substring(6)))
                InternalVideoBox(box.x, box.y, box.width, box.height, box.type, videoUri)
            }
            BoxType.AUDIO -> {
                val audioUri = Uri.parse(String.format("%s/%s", product.uri.path, (data as String).substring(6)))
                AudioBox(box.x, box.y, box.width, box.height, box.type, audioUri)
            }
            BoxType.HTML -> {
                // HTML data is a Pair of path and title; the resulting location is kept as a
                // String, not a Uri.
                val path = (data as Pair<*, *>).first
                val uri = String.format("%s/%s", product.uri.path, (path as String).substring(6))
                val title = data.second as String
                HTMLBox(box.x, box.y, box.width, box.height, box.type, uri, title)
            }
            BoxType.SLIDESHOW -> {
                val imageListUri = Uri.parse(String.format("file://%s/%s", product.uri.path, (data as String).substring(6)))
                val imageListParser = SlideShowListParser(imageListUri.toFile())

                SlideShowBox(box.x, box.y, box.width, box.height, box.type, imageListParser.imageList, imageListParser.slideShowTitle, imageListParser.slideShowDescription)
            }
            else -> {
                box
            }
        }
    }

    override fun getAllArticles(onSuccessListener: (articles: List<IArticle>) -> Unit, onErrorListener: (readerError: ReaderError) -> Unit) {
        // toReaderArticles receives summary?.articles, which is null when the product has no
        // summary.
        try {
            onSuccessListener(toReaderArticles(summary?.articles, readerSettings))
        } catch (e: Throwable) {
            onErrorListener(ReaderError.IssueError.ArticlesError("Articles could not be loaded", e))
        }
    }

    override fun getArticle(mid: String): IArticle? {
        // Every article with this mid is converted, but only the first result is returned.
        val articles = summary?.articles?.filter { it.mid == mid }

        return toReaderArticles(articles, readerSettings).firstOrNull()

    }

    override fun getBoxes(pageNumber: Int, onSuccessListener: (boxes: List<Box>, fromPage: Int) -> Unit, onErrorListener: (readerError: ReaderError) -> Unit) {
        try {
            // A page with no boxes entry yields an empty list rather than an error.
            val path = materialParser.boxesPath[pageNumber]
            val boxes = if (path != null) {
                // Exceptions from parsing or from migrateBox are caught below as
                // PageEnrichmentRenderError.
                BoxesParser(product, path) { box, data -> migrateBox(box, data) }.boxes
            } else {
                emptyList()
            }

            onSuccessListener(boxes, pageNumber)
        } catch (e: Throwable) {
            onErrorListener(ReaderError.IssueError.PageEnrichmentRenderError("Boxes not found for page $pageNumber", e))
        }
    }

    override fun getIssueID(): String? = product.manifest.getProducts().first().href

    override fun getResourceLDUri(pageNumber: Int, onSuccessListener: (uri: Uri) -> Unit, onErrorListener: (readerError: ReaderError) -> Unit) {
        try {
            // The URI is plain string joining of the product path and the page's LD source.
            onSuccessListener(Uri.parse(product.uri.path + "/" + getTargetPage(pageNumber).ldPageSrc))
        } catch (e: Throwable) {
            onErrorListener(ReaderError.IssueError.PageImageRenderError("Resource LD not found for page $pageNumber", e))
        }
    }

    override fun getResourcePDF(pageNumber: Int, onSuccessListener: (pdfInputStream: InputStream, fromPage: Int) -> Unit, onErrorListener: (readerError: ReaderError) -> Unit) {
        // This lookup runs before the try, so a missing page throws to the caller instead of
        // reaching onErrorListener.
        val targetPage = getTargetPage(pageNumber)

        val src = targetPage.hdPage?.src
        val path = product.uri.path + "/" + src
        try {
            val file = File(path)
            // Existence is checked on the full path for both encrypted and plain pages.
            if (!file.exists()) {
                throw FileNotFoundException("File not found: $path")
            }

            // Encrypted pages are opened through the product with the relative src. Plain pages
            // open the file directly. The stream is handed over and not closed here.
            val inputStream = if (targetPage.hdPage?.isEncrypted() == true) {
                product.openEncryptedInputStream(src)
            } else {
                file.inputStream()
            }

            // fromPage falls back to 1 when the HD page has no page number.
            onSuccessListener(inputStream, targetPage.hdPage?.pageNumber ?: 1)
        } catch (e: Throwable) {
            onErrorListener(ReaderError.IssueError.PagePDFRenderError("Resource PDF not found for page $pageNumber", e))
        }
    }

    override fun getResourceThumbnailUri(pageNumber: Int, onSuccessListener: (uri: Uri) -> Unit, onErrorListener: (readerError: ReaderError) -> Unit) {
        try {
            onSuccessListener(Uri.parse(product.uri.path + "/" + getTargetPage(pageNumber).thumbnailSrc))
        } catch (e: Throwable) {
            onErrorListener(ReaderError.IssueError.PageThumbnailRenderError("Resource thumbnail not found for page $pageNumber", e))
        }
    }

    @Throws(
        ReaderError.ProductError.ProductCorruptedError::class,
        IOException::class,
        ParserConfigurationException::class,
        SAXException::class
    )
    /**
     * Must complete before any other method; the application context is stored and also used to
     * create the Foundation context.
     */
    fun init(context: Context, releasePath: String) {
        val mainContext = Foundation.createContext(context.applicationContext)
        this.context = context.applicationContext
        val liseuse = Release(mainContext, releasePath)

        // Only the first product in the manifest is used; an empty manifest throws
        // ProductCorruptedError.
        product = liseuse.manifest.getProducts().getOrNull(0)?: throw ReaderError.ProductError.ProductCorruptedError("No product found in manifest")

        // Namespace-aware SAX reader whose handler is materialParser, so the parser's fields are
        // filled as parsing proceeds.
        val parser = SAXParserFactory.newInstance().apply { isNamespaceAware = true }.newSAXParser().xmlReader
        materialParser = XmlPdfMaterialParser()
        parser.contentHandler = materialParser
        // use closes the stream even when parsing throws; SAX and IO errors propagate out of init.
        FileInputStream("${product.uri.path}/material.xml").use { inputStream ->
            parser.parse(InputSource(inputStream))
        }

        // summary is left null unless Summary reports that this product has one.
        if (Summary.isProductWithSummary(product)) {
            summary = Summary(product, materialParser)
        }
    }

    /**
     * Each HD page source is cut at "#", so "book.pdf#3" and "book.pdf#4" both count as
     * "book.pdf".
     */
    override fun isSinglePDF(): Boolean {
        val pagesWithPdf = mutableListOf<String>()

        materialParser.mPages.forEach { page ->
            page.hdPage?.src?.split("#")?.first()?.let { pdfPath ->
                pagesWithPdf.add(pdfPath)
            }
        }

        // True only when exactly one distinct PDF remains; with no HD pages the count is zero and
        // the result is false.
        return pagesWithPdf.distinct().size == 1
    }

}
