/*
 * Shows a reader screen: a recycler of articles plus a page preview drawn in two stacked cards,
 * with a toolbar whose buttons change in search-results mode. onViewCreated builds an
 * ArticlesViewModel2 from the reader session, the initial article and any search results, then
 * wires observers. Page numbers from the view model go through onPageChanged to showPage, which
 * requests a bitmap and animates the cards by the direction of travel. Load states switch the
 * toolbar. Shared state is currentPage and the in-flight renderTask, and the binding is only valid
 * between onCreateView and onDestroyView.
 */
package app.article

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.recyclerview.widget.RecyclerView
import app.pagecache.AssetsRepository
import app.pagecache.RenderTask
import databinding.ArticleFragmentBinding
import databinding.ArticleOverlayBinding
import databinding.BrightnessBinding
import databinding.DarkLightBinding
import databinding.LineSpacingBinding
import databinding.PersonalizeMenuBinding
import com.evdarix.onereader.R
import com.evdarix.onereader.data.DisplayMode
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.onereader.feature.base.view.OrFallbackView
import com.evdarix.onereader.feature.base.view.layout.PreloadLinearLayoutManager
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.utils.hide
import com.evdarix.onereader.utils.show
import com.evdarix.onereader.utils.translateFromCurrentPositionToLeftWithAlpha
import com.evdarix.onereader.utils.translateFromCurrentPositionToRightWithAlpha
import com.evdarix.onereader.utils.translateFromLeftToCurrentPositionWithAlpha
import com.evdarix.onereader.utils.translateFromRightToCurrentPositionWithAlpha
import com.evdarix.onereader.utils.translateToBottom
import personalize.PersonalizeFragment
import navigation.ArticleNavigator
import reader.article.ArticleReaderViewModel
import reader.article.ArticlesViewModel2
import reader.article.ArticlesViewModelFactory2
import app.reader.header.setSummaryVisibility
import preferences.PreferencesHelper

/**
 * The initial article and optional search results live in plain fields set by the companion
 * factories before the fragment is attached; onViewCreated passes them to the view-model factory.
 */
class ArticleFragment : ArticleReaderFragment() {

    @Suppress("DEPRECATION") private fun setArticle(article: IArticle) {
        this.article = article
    }

    @Suppress("DEPRECATION") private fun setSearchResults(searchResults: List<IArticle>) {
        this.searchResults = searchResults
    }

    //region Observers
    private fun observePageNumber() {
        // Each emitted page number goes through onPageChanged, so the cards animate and
        // currentPage moves on every emission.
        viewModel?.firstPageLiveData?.observe(viewLifecycleOwner) { pageNumber ->
            onPageChanged(pageNumber)
        }
    }

    private fun observeLoadState() {
        // distinctUntilChanged drops a state equal to the one just delivered, so repeated
        // identical states do not rebuild the toolbar or re-post the same error.
        viewModel?.pendingLiveData?.distinctUntilChanged()?.observe(viewLifecycleOwner) { state ->
            onStateChanged(state)
        }
    }
    //endregion

    //region UI Updates
    private fun updateSummaryButton() {
        // Summary button visibility follows the reader settings
        val isSummaryEnabled = readerSession?.readerSettings?.isSummaryEnabled == true
        // The `== true` comparison means a missing session or settings counts as summary disabled.
        binding.toolbar.setSummaryVisibility(isSummaryEnabled, true)

        // Update search controls visibility
        updateSearchControls()
    }

    private fun updateSearchControls() {
        // These casts assume the view model built in onViewCreated, which is always an
        // ArticlesViewModel2.
        val searchResults = (viewModel as ArticlesViewModel2).searchResults
        val currentArticle = (viewModel as ArticlesViewModel2).currentArticle

        // Only in search-results mode with a current article are summary and search swapped for
        // the result counter; otherwise the buttons are left as they are.
        if (searchResults != null && currentArticle != null) {
            binding.toolbar.summaryButton.hide()
            binding.toolbar.searchButton.hide()
            binding.toolbar.searchResultCounter.show()
        }
    }
    //endregion

    //region Implemented/Required Methods
    fun reloadArticles() {
        viewModel?.refreshBookmark()
    }

    override fun onNavVisibilityChanged(hideNavViews: Boolean) {
        // Both cards slide down by the bottom panel's current height. This keeps them clear of the
        // panel, and passing false brings them back.
        binding.mainFishEyeCardView.translateToBottom(
            hideNavViews, offset = personalizeBinding.bottomPanel.height.toFloat()
        )

        binding.secondFishEyeCardView.translateToBottom(
            hideNavViews, offset = personalizeBinding.bottomPanel.height.toFloat()
        )
        // The fade runs alongside the slide, so hidden cards are also invisible.
        binding.mainFishEyeCardView.animate().alpha(if (hideNavViews) 0f else 1f).start()
        binding.secondFishEyeCardView.animate().alpha(if (hideNavViews) 0f else 1f).start()
    }

    /**
     * Requests the bitmap for pageNumber and animates the two cards. The order matters:
     * currentPage must still hold the previous page here, which is why onPageChanged updates it
     * only after this call.
     */
    private fun showPage(pageNumber: Int) {
        var pageBitmap: Bitmap? = null
        var loadingOnCreate = false
        val bitmapListener = object : BaseListener<Bitmap> {
            override fun onSuccessListener(result: Bitmap) {
                super.onSuccessListener(result)
                pageBitmap = result
                binding.pageImage.setImageBitmap(pageBitmap)
                if (loadingOnCreate) { // The main card is still waiting for this bitmap
                    binding.nextPageImage.setImageBitmap(pageBitmap)
                }
            }
        }
        val renderTask = RenderTask(bitmapListener)
        // The previous task is cancelled before the new one starts. The new task is then kept so
        // onStop can cancel it.
        this.renderTask?.cancel()
        pageRenderer?.renderPage(requireContext(), pageNumber, null, renderTask)
        this.renderTask = renderTask

        // Show the page in the second card
        binding.pageImage.setImageBitmap(pageBitmap)
        binding.pageIndicator.text = requireContext().resources.getString(
            R.string.or_pdf_page_indicator, pageNumber
        )

        // Runs when the main card's exit animation ends. It moves the page into the main card and
        // snaps that card back to full opacity at position zero.
        fun onPageRendered() {
            // Show the page in the main card
            binding.nextPageImage.setImageBitmap(pageBitmap)
            binding.nextPageIndicator.text = requireContext().resources.getString(
                R.string.or_pdf_page_indicator, pageNumber
            )

            // With no bitmap yet, the flag makes the success listener also fill the main card once
            // rendering completes.
            if (pageBitmap == null) {
                loadingOnCreate = true
            }

            // Reset the main card position
            binding.mainFishEyeCardView.animate().translationX(0f).alpha(1f).setDuration(0)
        }

        // Animate the cards depending on the navigation direction
        val currentPosition = currentPage
        when {
            pageNumber < currentPosition -> {
                binding.secondFishEyeCardView.translateFromLeftToCurrentPositionWithAlpha()
                binding.mainFishEyeCardView.translateFromCurrentPositionToRightWithAlpha {
                    onPageRendered()
                }
            }
            pageNumber > currentPosition -> {
                binding.secondFishEyeCardView.translateFromRightToCurrentPositionWithAlpha()
                binding.mainFishEyeCardView.translateFromCurrentPositionToLeftWithAlpha {
                    onPageRendered()
                }
            }
            else -> {
                // Load the "next" image
                binding.nextPageIndicator.text = requireContext().resources.getString(
                    R.string.or_pdf_page_indicator, pageNumber
                )

                if (pageBitmap != null) {
                    binding.nextPageImage.setImageBitmap(pageBitmap)
                } else {
                    loadingOnCreate = true
                }
            }
        }
    }

    private fun onSearchClicked(view: View) {
        val isSearching: Boolean = (viewModel as ArticlesViewModel2).searchResults != null
        ArticleNavigator.openSearch((requireActivity() as OneReaderActivity), isSearching)
    }

    private fun onDisplayModeChanged(mode: DisplayMode) {
        binding.toolbar.searchResultCounter.setDisplayMode(mode)
    }

    fun showArticle(article: IArticle) {
        viewModel?.selectArticle(article)
        binding.articlesRecycler.scrollToPosition(viewModel?.currentIndex ?: 0)
    }

    /**
     * currentPage is updated after showPage so the direction comparison sees the old page.
     * Thumbnails then follow the new page.
     */
    private fun onPageChanged(pageNumber: Int) {
        showPage(pageNumber)
        currentPage = pageNumber
        thumbnailsFragment?.setCurrentPage(pageNumber, true)
    }

    /**
     * ProductState refreshes the toolbar buttons, ErrorState hands its error back to the view
     * model, and all other states are ignored.
     */
    private fun onStateChanged(state: ArticleReaderViewModel.ReaderState) {
        when (state) {
            is ArticleReaderViewModel.ReaderState.ProductState -> {
                updateSummaryButton()
            }
            is ArticleReaderViewModel.ReaderState.ErrorState -> {
                viewModel?.postError(state.error)
            }
            else -> Unit
        }
    }
    //endregion

    //region RecyclerView Setup
    private fun setupRecycler() {
        // Nothing is set up when there is no view model or no search results, so the counter and
        // scroll tracking exist only in search-results mode.
        val vm = viewModel as ArticlesViewModel2? ?: return
        val searchResults = vm.searchResults ?: return

        vm.displayModeLiveData.observe(viewLifecycleOwner) { mode ->
            onDisplayModeChanged(mode)
        }

        // The starting position is the current article's index in the results. List.indexOf gives
        // -1 when it is not among them.
        binding.toolbar.searchResultCounter.updateCounter(
            searchResults.indexOf(vm.currentArticle), searchResults.size
        )

        getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return // Only handle when scrolling has stopped

                // The position is read only once scrolling settles.
                // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                // when no item is fully visible.
                val layoutManager = getRecyclerView().layoutManager as PreloadLinearLayoutManager
                val currentPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                binding.toolbar.searchResultCounter.updateCounter(
                    currentPosition, searchResults.size
                )
            }
        })
    }
    //endregion

    //region Abstract/Implemented Methods
    override fun getContainer(): ConstraintLayout = binding.articlesConstraint

    override fun getRecyclerView(): RecyclerView = binding.articlesRecycler

    override fun getFallbackView(): OrFallbackView? = null

    override fun getLoadingView(): ProgressBar = binding.progressBar

    override fun getToolbarBinding() = binding.toolbar
    //endregion

    //region Fragment Lifecycle
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The inflated binding is held in _binding, which the non-null binding accessor reads
        // until onDestroyView clears it.
        _binding = ArticleFragmentBinding.inflate(inflater, container, false)

        // Initialize all binding objects
        personalizeBinding = ArticleOverlayBinding.bind(binding.root)
        // Every overlay binding is bound to the same overlay root, so each resolves its own views
        // inside that one layout.
        brightnessBinding = BrightnessBinding.bind(personalizeBinding.root)
        textSizeBinding = PersonalizeMenuBinding.bind(personalizeBinding.root)
        lineSpacingBinding = LineSpacingBinding.bind(personalizeBinding.root)
        darkLightBinding = DarkLightBinding.bind(personalizeBinding.root)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are cleared before _binding is nulled because getRecyclerView reads through
        // binding.
        getRecyclerView().clearOnScrollListeners()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // Only when the fragment is being removed, not merely paused, does a landscape-only
        // session put the activity back into landscape.
        if (isRemoving && readerSession?.readerSettings?.isLandscapeOnly == true) {
            activity?.let {
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Stopping the fragment cancels any pending page render.
        renderTask?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val c: Context = requireContext()
        val prefs: SharedPreferences = PreferencesHelper.getPreferences(c)
        // Without a reader session nothing below runs, so there is no view model, no observers and
        // no data.
        readerSession?.also { rs ->
            val factory = ArticlesViewModelFactory2(rs, article, searchResults, prefs)
            viewModel = androidx.lifecycle.ViewModelProvider(
                this, factory
            ).get(ArticlesViewModel2::class.java)
            // The view model receives the current configuration right after creation, before any
            // observer is attached.
            viewModel?.onConfigurationChanged(requireContext().resources.configuration)

            observeErrors()
            pageRenderer = rs.assetsRepository
            thumbnailsFragment =
                parentFragmentManager.findFragmentByTag(PersonalizeFragment::class.java.name) as PersonalizeFragment?
            setupArticlePager()
            setupClickListeners()
            observeThemeConfig()
            setupViews()
            setupRecycler()
            observeArticles()
            observeLoadState()
            observePageNumber()
            // The refresh is requested only after every observer above is attached.
            viewModel?.refreshArticles()
        }
    }
    //endregion

    override fun setupClickListeners() {
        super.setupClickListeners()

        // Search click
        binding.mainFishEyeCardView.setOnClickListener {
            // Tapping the main preview card opens search, flagged as a continued search when
            // results already exist.
            onSearchClicked(it)
        }
    }

    override fun observeThemeConfig() {
        // The summary button's click handler is attached after the base theme setup.
        super.observeThemeConfig()

        // Summary
        binding.toolbar.summaryButton.setOnClickListener {
            onNavigateClicked(it)
        }
    }

    private fun onNavigateClicked(view: View) {
        // The summary opens at the view model's current index, or 0 when there is no view model.
        ArticleNavigator.openSummary(parentFragmentManager, viewModel?.currentIndex ?: 0)
    }

    //region Fields
    private var _binding: ArticleFragmentBinding? = null
    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    private var renderTask: RenderTask? = null
    private var article: IArticle? = null
    private var searchResults: List<IArticle>? = null
    /**
     * Last page shown; showPage compares against it to pick the animation direction.
     */
    private var currentPage = 0

    private var pageRenderer: AssetsRepository? = null
    private var thumbnailsFragment: PersonalizeFragment? = null

    companion object {

        fun newInstance(
            article: IArticle
        ): ArticleFragment {
            val fragment = ArticleFragment()
            // With no search results set, setupRecycler returns early and the toolbar keeps its
            // normal buttons.
            fragment.setArticle(article)
            return fragment
        }

        fun newInstanceWithResults(
            searchResultArticles: List<IArticle>, currentArticle: IArticle
        ): ArticleFragment {
            // Supplying results turns on search-results mode: the counter replaces the summary and
            // search buttons and tracks scrolling.
            val fragment = ArticleFragment()
            fragment.setArticle(currentArticle)
            fragment.setSearchResults(searchResultArticles)
            return fragment
        }
    }
}
