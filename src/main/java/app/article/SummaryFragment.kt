package app.article

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.evdarix.onereader.R
import com.evdarix.onereader.feature.OneReaderActivity
import navigation.ArticleNavigator

/**
 * The summary of the edition: its articles in the order of its pages, each with its page, the one at the given
 * index shown first. A tap opens the article on its own screen (ArticleFragment, with its page).
 */
class SummaryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(inflater.context)
        val session = (activity as? OneReaderActivity)?.readerSession ?: return list
        session.productRepository.getAllArticles({ articles ->
            if (!isAdded) return@getAllArticles
            list.adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1,
                articles.map { getString(R.string.or_pdf_page_indicator, it.firstPage) + " · " + it.title.orEmpty() })
            list.setSelection(requireArguments().getInt(INDEX))
            list.setOnItemClickListener { _, _, position, _ -> ArticleNavigator.openArticle(parentFragmentManager, articles[position]) }
        }, { Log.e(SummaryFragment::class.java.simpleName, it.message, it) })
        return list
    }

    companion object {
        private const val INDEX = "or_summary_index"

        fun newInstance(index: Int) = SummaryFragment().apply { arguments = bundleOf(INDEX to index) }
    }
}
