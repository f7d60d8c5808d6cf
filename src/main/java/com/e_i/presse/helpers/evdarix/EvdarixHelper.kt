/*
 * On a disk thread, the release is parsed into a data source, which is wrapped so that article
 * lists arrive flagged with the app's bookmarks, and a reader session is built with a ReaderHost.
 * Control then returns to the main thread, which starts the reader or shows an error toast.
 * Bookmarks live in the app preferences as one set of "edition/article" strings under a single
 * key, shared by all editions; ReaderHost reads and rewrites the whole set on each change.
 */
package com.e_i.presse.helpers.evdarix

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.widget.Toast
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.view.home.MainActivity
import com.e_i.presse.view.utils.NavigationUtils
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.session.ReaderListener
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.repository.ProductRepository
import com.evdarix.reader.XmlPdfReaderDataSource
import app.pagecache.AssetsRepository
import com.ei.utils.Log
import com.google.gson.reflect.TypeToken

/**
 * Opens a downloaded e-paper edition (evdarix release) in the OneReader: the release is read off
 * the main thread, then the reader starts on it, with the app as its host (ReaderListener).
 */
object EvdarixHelper {

    /**
     * Preferences key of the saved set of bookmark strings, common to every edition.
     */
    private const val BOOKMARKS_KEY = "evdarix_bookmarks"

    fun openReader(context: Context, activity: MainActivity, product: DownloadedEvdarixProduct) {
        // A product without a file path opens nothing and shows no error.
        val releasePath = product.filePath ?: return
        val appContext = context.applicationContext
        val executors = BaseApplication.getApplication().appExecutors
        executors.diskIO.execute {
            try {
                val settings = ReaderSettings()
                val dataSource = XmlPdfReaderDataSource(settings)
                dataSource.init(appContext, releasePath)
                // The page count is read once from the parsed release and sent with every article
                // tagged for analytics.
                val host = ReaderHost(activity, product, dataSource.materialParser.mPages.size)
                // The articles come with the bookmarks the app keeps for them.
                val repository = object : ProductRepository by dataSource {
                    // Every other ProductRepository call goes straight to the data source; only
                    // this one is intercepted so that bookmark flags are set before the reader
                    // gets the articles.
                    override fun getAllArticles(onSuccessListener: (articles: List<IArticle>) -> Unit, onErrorListener: (readerError: ReaderError) -> Unit) =
                        dataSource.getAllArticles({ onSuccessListener(host.markBookmarks(it)) }, onErrorListener)
                }
                val session = ReaderSession(repository, settings, host, AssetsRepository(appContext, dataSource))
                executors.mainThread.execute {
                    // The activity may have finished while the release was parsed; the reader is
                    // then not started.
                    if (!activity.isFinishing) OneReaderActivity.start(activity, session)
                }
            } catch (e: Exception) {
                Log.e(e)
                // Any exception from parsing or session setup lands here and is shown on the main
                // thread, since a toast cannot be shown from the disk thread.
                executors.mainThread.execute {
                    if (!activity.isFinishing) Toast.makeText(activity, R.string.common_error_data, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * The app's side of the reader: shares an article, keeps its bookmarks (by edition and article), opens
     * links and tells analytics which article is read.
     */
    private class ReaderHost(private val activity: MainActivity, private val product: DownloadedEvdarixProduct,
                             private val numberOfPages: Int) : ReaderListener {
        private val preferences = BaseApplication.getApplication().preferences
        /**
         * Code plus publication time in milliseconds: code "A" at time 1000 gives "A_1000", and
         * article 42 is bookmarked as "A_1000/42", so different dates of one edition keep separate
         * bookmarks.
         */
        private val editionKey = "${product.edition.code}_${product.publicationDate.time}"

        /**
         * Read afresh on each call, with an empty set when nothing is saved yet.
         */
        private fun bookmarks(): Set<String> = preferences.retrieveObject(BOOKMARKS_KEY, object : TypeToken<Set<String>>() {}, emptySet())

        fun markBookmarks(articles: List<IArticle>): List<IArticle> {
            val kept = bookmarks()
            // Articles whose flag is null are left untouched; the others are set from the saved
            // set, and the same list is returned.
            return articles.onEach { if (it.isBookmarked != null) it.isBookmarked = "$editionKey/${it.id}" in kept }
        }

        override fun onArticleBookMarkClicked(article: IArticle, fromArticle: Boolean, listener: BaseListener<Boolean>) {
            val key = "$editionKey/${article.id}"
            // The article's flag at click time decides: true adds the key, false or null removes
            // it, and the whole set is rewritten.
            preferences.storeObject(BOOKMARKS_KEY, if (article.isBookmarked == true) bookmarks() + key else bookmarks() - key)
            listener.onSuccessListener(article.isBookmarked == true)
        }

        override fun onShareClicked(article: IArticle) {
            // Title and web URL, each dropped when null, joined by a newline; the text is empty
            // when both are missing.
            val text = listOfNotNull(article.title, product.formatEvdarix?.webUrl).joinToString("\n")
            val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_label_title)))
        }

        override fun externalLinkClicked(link: String) {
            NavigationUtils.openUrl(activity, link)
        }

        override fun onArticlesOpened(article: IArticle) = tagArticle(article)

        override fun onArticleChange(article: IArticle) = tagArticle(article)

        private fun tagArticle(article: IArticle) {
            // Taken from the current configuration at each tag; the rubric is sent only for
            // ArticleNative articles, otherwise null.
            val orientation = if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
            AnalyticsHelper.Kiosk.tagEvdarixReaderPageDisplay(product.formatEvdarix?.webUrl, (article as? ArticleNative)?.rubric, article.title,
                product.edition.label, numberOfPages, article.firstPage, orientation, product.publicationDate)
        }
    }
}
