package personalize

import androidx.fragment.app.Fragment

/**
 * Page thumbnails of the reader; follows the page of the current article.
 */
class PersonalizeFragment : Fragment() {
    var currentPage = 0
        private set

    fun setCurrentPage(page: Int, animate: Boolean) {
        currentPage = page
    }
}
