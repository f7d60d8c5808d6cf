/*
 * Loads a product's article summary through a shared repository, then builds lookup tables over
 * its articles: lists by first page number, the first article index per page, a page per article
 * index, and groups of articles by rubric with each group's starting page. The constructor does
 * all the work once, and the getters only read these tables afterwards. When a page parser is
 * given, pages are also mapped to rubric indexes and the rubric names are kept. An XML parse or
 * I/O error is logged rather than thrown.
 */
package com.evdarix.reader.summary

import android.net.Uri
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import com.evdarix.foundation.Product
import com.evdarix.onereader.data.product.Box
import com.evdarix.reader.Page
import com.evdarix.reader.XmlPdfMaterialParser
import com.evdarix.reader.boxes.xmlwise.XmlParseException
import com.evdarix.reader.data.SummaryRepository
import java.io.File
import java.io.IOException
import kotlin.math.max

/**
 * Used to find Articles on a Product.
 * These Articles are divided by rubrics and page numbers.
 */
@Suppress("unused", "MemberVisibilityCanBePrivate")
class Summary(
        private val mProduct: Product,
        private val material: XmlPdfMaterialParser?
) {

    companion object {
        val TAG: String = Summary::class.java.simpleName

        // created lazily on first use
        private val summaryRepository: SummaryRepository by lazy { SummaryRepository() }

        /**
         * Only checks that a summary.json file exists under the product's URI path; the file is
         * not read or parsed.
         */
        fun isProductWithSummary(p: Product): Boolean {
            val f = File("${p.uri.path}/summary/summary.json")
            Log.i(TAG, f.absolutePath)
            return f.exists()
        }
    }

    /**
     * Assigned first in init; if the repository throws, it stays uninitialized and reading it
     * raises UninitializedPropertyAccessException.
     */
    lateinit var data: com.evdarix.reader.data.model.Summary
    private val mArticles = mutableListOf<Article>()
    private val mArticlesByPageNumber = SparseArray<MutableList<Article>>()
    /**
     * Maps a first page number to the index in mArticles of the first article starting on that
     * page; later articles on the same page do not replace it.
     */
    private val mArticlesIndex = SparseIntArray()
    /**
     * Maps each article index to its first page number minus one, so an article starting on page 4
     * maps to 3.
     */
    private val mArticlesReverseIndex = SparseIntArray()
    private val mArticlesByRubricIndex = mutableListOf<MutableList<Article>>()
    /**
     * Parallel to mArticlesByRubricIndex: entry k is the page on which rubric k was opened.
     */
    private val mPageNumbersByRubricIndex = mutableListOf<Int>()
    private val mRubricIndexByPageNumber = SparseIntArray()
    private var rubrics: List<String> = mutableListOf<String>()

    init {
        try {
            this.data = summaryRepository.get(this.mProduct)

            // Pages are sorted by number before flattening, so mArticles and the rubric grouping
            // follow page order.
            val articleModels = this.data.pages.sortedBy { it.page }.map {
                it.page to it.articles.map { Article.fromSummary(this, it) }
            }

            for (article in articleModels.flatMap { it.second }) {
                mArticles.add(article)
                val articleIndex = mArticles.size - 1
                // Only an empty list is created here; the articles themselves are added once in
                // computeArticlesAndSections.
                if (mArticlesByPageNumber.indexOfKey(article.firstPageNumber) < 0) {
                    mArticlesByPageNumber.put(article.firstPageNumber, mutableListOf<Article>())
                }
                if (mArticlesIndex.indexOfKey(article.firstPageNumber) < 0) {
                    mArticlesIndex.put(article.firstPageNumber, articleIndex)
                }
                mArticlesReverseIndex.put(articleIndex, article.firstPageNumber - 1)
            }
            // Must run after the loop, since it walks the full mArticles list.
            computeArticlesAndSections()

        } catch (e: XmlParseException) {
            e.message?.let { Log.e(TAG, it) }
        } catch (e: IOException) {
            e.message?.let { Log.e(TAG, it) }
        }
    }

    private fun computeArticlesAndSections() {
        val rubricMap = mutableListOf<String>()
        var currentRubric: String?
        var previousPageNumber = -1
        for (article in this.mArticles) {
            val rubric = article.rubric
            // A null or empty rubric becomes "-"; otherwise it is trimmed, so a rubric of only
            // spaces becomes an empty name rather than "-".
            currentRubric = if (rubric == null || rubric.length == 0) "-" else rubric.trim { it <= ' ' }
            val currentPageNumber = article.firstPageNumber
            if (currentPageNumber != -1) {
                if (mArticlesByPageNumber.indexOfKey(currentPageNumber) < 0) mArticlesByPageNumber.put(currentPageNumber, mutableListOf<Article>())
                mArticlesByPageNumber[currentPageNumber].add(article)
            }
            // start a new rubric when the rubric name changes on another page
            if ((rubricMap.size == 0 || (rubricMap[rubricMap.size - 1] != currentRubric && previousPageNumber != currentPageNumber)) && currentPageNumber != -1) {
                rubricMap.add(currentRubric)
                mArticlesByRubricIndex.add(mutableListOf<Article>())
                mPageNumbersByRubricIndex.add(currentPageNumber)
                previousPageNumber = currentPageNumber
            }
            // An article that opens no rubric, including one with page -1, joins the last rubric
            // opened, if any.
            mArticlesByRubricIndex.lastOrNull()?.add(article)
        }
        // Without a parser this is -1 and the page mapping is skipped.
        val pageCount = this.material?.mPages?.size ?: -1
        val rubricCount = mPageNumbersByRubricIndex.size
        if (this.material != null) {
            var i = 1
            var j = -1
            // Pages run from 1 to pageCount - 1; j advances only when page i equals the next
            // rubric's start page, and max(0, j) sends pages before the first rubric to 0. With
            // rubric starts [2, 5] and pageCount 7, pages 1 to 4 map to 0 and pages 5 and 6 map to
            // 1.
            while (i < pageCount) {
                if (j < rubricCount - 1 && mPageNumbersByRubricIndex[j + 1] == i) {
                    j++
                }
                mRubricIndexByPageNumber.put(i, max(0, j))
                i++
            }
            // Rubric names are kept only when a parser is present; otherwise rubrics stays empty.
            rubrics = rubricMap
        }
    }

    fun getArticle(box: Box): Article? {
        // boxes are not linked to articles: always null
        val isArticle = "article" == box.type.name
        return when {
            !isArticle -> null
            else -> null
        }
    }

    val articles: List<Article>
        get() = mArticles

    /**
     * Linear scan returning the first article whose mid matches, or null.
     */
    fun getArticle(mid: String): Article? {
        for (article in mArticles) {
            if (article.mid == mid) return article
        }
        return null
    }

    fun getArticles(pageNumber: Int): List<Article> {
        // Pages with no articles give an empty list instead of null.
        return mArticlesByPageNumber[pageNumber] ?: listOf()
    }

    fun getArticles(page: Page): List<Article> {
        // The page's id is used as its page number.
        return getArticles(page.id)
    }

    fun getArticlesByRubricIndex(): List<List<Article>> {
        return mArticlesByRubricIndex
    }

    /**
     * Linear search by Article equality; returns -1 when the article is in no group, such as one
     * with page -1 seen before any rubric opened.
     */
    fun getRubricIndexForArticle(article: Article): Int {
        for ((index, articles) in mArticlesByRubricIndex.withIndex()) {
            if (articles.contains(article)) return index
        }
        return -1
    }

    val uri: Uri
        get() {
            // Built from the product's URI path alone, pointing at its summary folder.
            return Uri.parse(mProduct.uri.path + "/summary")
        }

    fun hasArticles(): Boolean {
        return !mArticles.isEmpty()
    }

}
