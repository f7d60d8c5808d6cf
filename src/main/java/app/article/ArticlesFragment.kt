/*
 * Shows the articles of a reader session in a recycler view, supplying the layout views and
 * overlay bindings that the base reader fragment asks for. The article index is kept in the
 * fragment arguments. Once the view exists, the fragment builds a view model from the session,
 * that index and the stored preferences. It then wires the pager, listeners, observers and views,
 * and asks for a refresh. Error states are passed to showError.
 */
package app.article

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.RecyclerView
import databinding.ArticleOverlayBinding
import databinding.ArticlesFragmentBinding
import databinding.BrightnessBinding
import databinding.DarkLightBinding
import databinding.LineSpacingBinding
import databinding.PersonalizeMenuBinding
import databinding.ToolbarBinding
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.feature.base.view.OrFallbackView
import personalize.PersonalizeFragment
import reader.article.ArticleReaderViewModel
import reader.article.ArticlesViewModel
import reader.article.ArticlesViewModelFactory
import app.pagecache.AssetsRepository
import util.PreferencesHelper

class ArticlesFragment : ArticleReaderFragment() {
    private var binding: ArticlesFragmentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because binding is non-null only
     * between those calls.
     */
    private val getBinding: ArticlesFragmentBinding get() = binding!!
    private var dialogFragment: PersonalizeFragment? = null
    private var assetsRepository: AssetsRepository? = null
    /** Kept in the arguments, so a fragment that the system recreates opens the same article. */
    private val articleIndex get() = arguments?.getInt(ARTICLE_INDEX) ?: 0

    private fun setArticleIndex(articleIndex: Int) {
        // Replaces the whole arguments bundle, so any argument set earlier is dropped; newInstance
        // calls it straight after construction.
        arguments = Bundle().apply { putInt(ARTICLE_INDEX, articleIndex) }
    }

    private fun observeData() {
        viewModel?.let {
            // distinctUntilChanged skips a state equal to the previous one. Observing with
            // viewLifecycleOwner removes the observer when the view is destroyed. If the view
            // model or its pendingLiveData is null, nothing is observed.
            it.pendingLiveData?.distinctUntilChanged()?.observe(viewLifecycleOwner) { state ->
                onViewStateChanged(state)
            }
        }
    }

    private fun onViewStateChanged(state: ArticleReaderViewModel.ReaderState) {
        // Only error states are handled here; every other state is ignored by this observer.
        if (state is ArticleReaderViewModel.ReaderState.ErrorState) {
            showError(state.error)
            getBinding.fallbackView
        }
    }

    companion object {
        private const val ARTICLE_INDEX = "article_index"

        fun newInstance(index: Int): ArticlesFragment {
            val fragment = ArticlesFragment()
            fragment.setArticleIndex(index)
            return fragment
        }
    }

    /**
     * These getters give the base class the views of this layout, and each reads getBinding, so
     * they work only while the view exists.
     */
    override fun getContainer(): ConstraintLayout {
        return getBinding.articlesConstraint
    }

    override fun getRecyclerView(): RecyclerView {
        return getBinding.articlesRecycler
    }

    override fun getFallbackView(): OrFallbackView {
        return getBinding.fallbackView
    }

    override fun getLoadingView(): ProgressBar {
        return getBinding.progressBar
    }

    override fun getToolbarBinding(): ToolbarBinding {
        return getBinding.toolbar
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        binding = ArticlesFragmentBinding.inflate(inflater, container, false)
        // Every overlay binding below binds to the same root, so each finds its views in the one
        // inflated tree.
        val personalizeBinding: ArticleOverlayBinding = ArticleOverlayBinding.bind(getBinding.root)
        setPersonalizeBinding(personalizeBinding)
        val brightnessBinding = BrightnessBinding.bind(this.personalizeBinding.root)
        setBrightnessBinding(brightnessBinding)
        val textSizeBinding = PersonalizeMenuBinding.bind(this.personalizeBinding.root)
        setTextSizeBinding(textSizeBinding)
        val lineSpacingBinding: LineSpacingBinding = LineSpacingBinding.bind(this.personalizeBinding.root)
        setLineSpacingBinding(lineSpacingBinding)
        val darkLightBinding = DarkLightBinding.bind(this.personalizeBinding.root)
        setDarkLightBinding(darkLightBinding)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context: Context = requireContext()
        val preferences = PreferencesHelper.from(context)
        val session: ReaderSession? = this@ArticlesFragment.readerSession
        // Without a session nothing below runs, so no view model is created and no articles load.
        session?.let {
            // The provider scoped to this fragment keeps the same ArticlesViewModel across
            // configuration changes; the factory is used only when none exists yet.
            setViewModel(
                ViewModelProvider(
                    this,
                    ArticlesViewModelFactory(session, articleIndex, preferences)
                )[ArticlesViewModel::class.java]
            )
            viewModel?.onConfigurationChanged(requireContext().resources.configuration)
            observeErrors()
            assetsRepository = session.assetsRepository
            // Reuses a PersonalizeFragment already added under its class name; the cast yields
            // null when none is found.
            dialogFragment = parentFragmentManager.findFragmentByTag(
                PersonalizeFragment::class.java.name
            ) as PersonalizeFragment?
            setupArticlePager()
            setupClickListeners()
            observeThemeConfig()
            setupViews()
            observeData()
            observeArticles()
            viewModel?.refreshArticles()
        }
    }

}
