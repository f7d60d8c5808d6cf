/*
 * Two view models feed articles to ArticleReaderViewModel. One opens the full list at an index;
 * the other opens a given article among search results or the full list. Each refresh starts the
 * product load and the article load side by side, and the toolbar state stays null until the
 * product arrives.
 */
package reader.article

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSession
import state.ArticleState

/**
 * All the articles of the issue, opened at articleIndex.
 */
internal class ArticlesViewModel(
    readerSession: ReaderSession,
    private val articleIndex: Int,
    preferences: SharedPreferences
) : ArticleReaderViewModel(readerSession, preferences) {

    private var product: Product? = null
    /**
     * Set on the first article load only, so later refreshes keep the current article instead of
     * jumping back to articleIndex.
     */
    private var loaded = false

    override fun refreshArticles() {
        loadProduct { product = it }
        // Both loads start here, and nothing orders their callbacks. buildState can therefore run
        // before product is set and return null.
        readerSession.productRepository.getAllArticles({ articles -> showArticles(articles) }, { postError(it) })
    }

    private fun showArticles(articles: List<IArticle>) {
        setArticles(articles)
        // The first load opens the asked article; later loads keep the current one.
        if (!loaded) {
            loaded = true
            selectIndex(articleIndex)
            openFirstArticle()
        } else {
            selectIndex(currentIndex)
        }
    }

    override fun refreshBookmark() = updateBookmark(currentArticle)

    override fun showNextArticle() = true

    override fun buildState(): ArticleState? = stateOf(product, readerSession)
}

/**
 * The given article, among the search results when there are some, else among all the articles.
 */
internal class ArticlesViewModel2(
    readerSession: ReaderSession,
    private val article: IArticle?,
    val searchResults: List<IArticle>?,
    preferences: SharedPreferences
) : ArticleReaderViewModel(readerSession, preferences) {

    private var product: Product? = null

    override fun refreshArticles() {
        loadProduct { product = it }
        val results = searchResults
        if (results != null) {
            showArticles(results)
        } else {
            readerSession.productRepository.getAllArticles({ showArticles(it) }, { postError(it) })
        }
    }

    private fun showArticles(articles: List<IArticle>) {
        setArticles(articles)
        // Read before selectIndex, so it tells whether this is the first load. Later loads look up
        // the article already shown instead of the initial one.
        val first = currentArticle == null
        val id = (currentArticle ?: article)?.id
        // indexOfFirst gives -1 when the id is missing, which becomes 0, so an article absent from
        // the list opens the first one.
        selectIndex(articles.indexOfFirst { it.id == id }.coerceAtLeast(0))
        if (first) openFirstArticle()
    }

    override fun refreshBookmark() = updateBookmark(currentArticle)

    /**
     * Search results give false here; the full list gives true, as in ArticlesViewModel.
     */
    override fun showNextArticle() = searchResults == null

    override fun buildState(): ArticleState? = stateOf(product, readerSession)
}

private fun ArticleReaderViewModel.loadProduct(onProduct: (Product) -> Unit) {
    readerSession.productRepository.getProduct({
        // The product is stored before ProductState is posted, so anything reacting to that state
        // can already build a non-null ArticleState.
        onProduct(it)
        pendingLiveData.value = ArticleReaderViewModel.ReaderState.ProductState(it)
    }, { pendingLiveData.value = ArticleReaderViewModel.ReaderState.ErrorState(it) })
}

private fun stateOf(product: Product?, session: ReaderSession): ArticleState? = product?.let {
    val settings = session.readerSettings
    ArticleState(it.title, it.subtitle, it.logoImage, settings.autoLogoRes, settings.lightLogoRes, settings.darkLogoRes)
}

class ArticlesViewModelFactory(
    private val readerSession: ReaderSession,
    private val articleIndex: Int,
    private val preferences: SharedPreferences
) : ViewModelProvider.Factory {
    /**
     * Whatever modelClass is asked for, this builds an ArticlesViewModel and casts it unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        ArticlesViewModel(readerSession, articleIndex, preferences) as T
}

class ArticlesViewModelFactory2(
    private val readerSession: ReaderSession,
    private val article: IArticle?,
    private val searchResults: List<IArticle>?,
    private val preferences: SharedPreferences
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        ArticlesViewModel2(readerSession, article, searchResults, preferences) as T
}
