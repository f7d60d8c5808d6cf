package navigation

import androidx.fragment.app.FragmentManager
import app.article.ArticlesFragment
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.OneReaderActivity

object ArticleNavigator {

    /**
     * Leaves the search results when searching.
     */
    fun openSearch(activity: OneReaderActivity, isSearching: Boolean) {
        if (isSearching) activity.supportFragmentManager.popBackStack()
    }

    /**
     * Opens the pager of all the articles at the given article.
     */
    fun openSummary(fragmentManager: FragmentManager, index: Int) {
        fragmentManager.beginTransaction()
            .replace(R.id.or_reader_container, ArticlesFragment.newInstance(index))
            .addToBackStack(null)
            .commit()
    }
}
