package navigation

import androidx.fragment.app.FragmentManager
import app.article.ArticleFragment
import app.article.SummaryFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.feature.OneReaderActivity

object ArticleNavigator {

    /**
     * Leaves the search results when searching.
     */
    fun openSearch(activity: OneReaderActivity, isSearching: Boolean) {
        if (isSearching) activity.supportFragmentManager.popBackStack()
    }

    /**
     * Opens the summary of the edition at the given article.
     */
    fun openSummary(fragmentManager: FragmentManager, index: Int) {
        fragmentManager.beginTransaction()
            .replace(R.id.or_reader_container, SummaryFragment.newInstance(index))
            .addToBackStack(null)
            .commit()
    }

    /**
     * Opens the article on its own screen, with its page.
     */
    fun openArticle(fragmentManager: FragmentManager, article: IArticle) {
        fragmentManager.beginTransaction()
            .replace(R.id.or_reader_container, ArticleFragment.newInstance(article))
            .addToBackStack(null)
            .commit()
    }
}
