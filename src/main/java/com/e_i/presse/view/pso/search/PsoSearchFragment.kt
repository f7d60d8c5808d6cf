/*
 * Drives the leisure event search screen. The form fields are packed into SearchParameters for
 * PsoSearchViewModel, whose paged results fill a PsoSearchAdapter that places ads through a
 * GamAdLoader. The view model also supplies the categories for the spinner and the place
 * suggestions for the autocomplete box. updateSearchForm writes a SearchParameters back into the
 * fields, such as one from a search started by URL. isFillingForm is raised while the code writes
 * to the form, so the text watcher does not take those writes for typing.
 */
package com.e_i.presse.view.pso.search

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.businessmodel.pso.`object`.Location
import com.e_i.presse.businessmodel.pso.`object`.SearchParameters
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.pso.items.LeisureEventItem
import com.e_i.presse.view.FragmentBaseListener
import com.e_i.presse.view.PagedListWithLoaderAdapterBase
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase
import com.e_i.presse.view.common.CustomToolbar
import com.e_i.presse.view.utils.DateToStringUtils
import java.util.Calendar
import java.util.Date

/**
 * The leisure event search: a form (category, place, dates, text) above the paged results. It opens on
 * [searchUrl] when one is given (a PSO link), else on the default search.
 */
class PsoSearchFragment : SwipeRefreshWithLoaderFragmentBase<PsoSearchFragment.Listener>(),
    PsoSearchAdapter.Listener, PsoSearchAdapter.Provider, LocationAdapter.Listener, CustomToolbar.Listener {

    interface Listener : FragmentBaseListener {
        /** A result was tapped: the detail URLs of the results loaded so far and the tapped one's index. */
        fun userHasClickedOnPsoResult(selectedIndex: Int, detailUrlList: List<String>)
    }

    /** Read when the view model is created. */
    var searchUrl: String? = null
    /**
     * Passed with the search screen tag in handleAnalyticsTag; null is allowed.
     */
    var trackingProperties: Map<String, String>? = emptyMap()

    /**
     * Null until onViewCreated, so until then searchByUrl keeps its URL in searchUrl.
     */
    private var viewModel: PsoSearchViewModel? = null
    private var adapter: PsoSearchAdapter? = null
    private var gamAdLoader: GamAdLoader? = null
    private var recyclerView: RecyclerView? = null
    private var categorySpinner: Spinner? = null
    private var locationTextView: AutoCompleteTextView? = null
    private var locationAdapter: LocationAdapter? = null
    private var searchEditText: EditText? = null
    private var startDateView: TextView? = null
    private var endDateView: TextView? = null

    /**
     * Replaced each time the view model posts categories; spinner positions index this list.
     */
    private var categories: List<Category> = emptyList()
    /**
     * Set only by picking a suggestion or by updateSearchForm. Typing clears it, so a search sends
     * no place unless one was picked.
     */
    private var selectedLocation: Location? = null
    private var startDate: Date? = null
    private var endDate: Date? = null
    /**
     * True while the code itself sets the form, so the location text watcher ignores those
     * changes.
     */
    private var isFillingForm = false

    override fun getFragmentLayout() = R.layout.fragment_pso_search_layout
    override fun getLoadingView() = R.id.loading_view
    override fun getNetworkErrorView() = R.id.no_network_view
    override fun getNoDataView() = R.id.no_data_view
    override fun getSwipeRefreshLayout() = R.id.content_list_swiperefreshlayout
    override fun getAdapter(): PagedListWithLoaderAdapterBase<*>? = adapter
    override fun shouldHideBottomNavigationBar() = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        view.findViewById<CustomToolbar>(R.id.custom_toolbar)?.apply {
            setLabelText(R.string.pso_search_title)
            setListener(this@PsoSearchFragment)
        }
        // The loader belongs to the view and is destroyed in onDestroyView, so each new view gets
        // its own.
        gamAdLoader = GamAdLoader(activity)
        // gamAdLoader was assigned on the line above, so the non-null assertion holds.
        adapter = PsoSearchAdapter(gamAdLoader!!, this, this)
        recyclerView = view.findViewById<RecyclerView>(R.id.contents_recyclerview).also {
            it.layoutManager = LinearLayoutManager(view.context)
            it.adapter = adapter
        }
        categorySpinner = view.findViewById(R.id.sp_category)
        searchEditText = view.findViewById(R.id.et_search_text)
        locationAdapter = LocationAdapter(view.context, android.R.layout.simple_dropdown_item_1line, this)
        locationTextView = view.findViewById<AutoCompleteTextView>(R.id.actv_location).also {
            it.setAdapter(locationAdapter)
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (isFillingForm) return
                    // Typing replaces the chosen place; places are looked up from two letters on.
                    selectedLocation = null
                    val text = s?.toString().orEmpty()
                    if (text.length >= 2) viewModel?.searchLocations(text)
                }
            })
        }
        // The start picker opens at the chosen start date, or at today.
        startDateView = view.findViewById<TextView>(R.id.tv_start_date).also { it.setOnClickListener { pickDate(startDate) { date -> startDate = date } } }
        // The end picker opens at the end date, else at the start date, else at today, so the end
        // of a range starts near its beginning.
        endDateView = view.findViewById<TextView>(R.id.tv_end_date).also { it.setOnClickListener { pickDate(endDate ?: startDate) { date -> endDate = date } } }
        view.findViewById<View>(R.id.b_search).setOnClickListener { search() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = ViewModelProvider(this, PsoSearchViewModel.Factory(BaseApplication.getApplication()))
            .get(PsoSearchViewModel::class.java)
        // The URL search runs only on this fragment's first binding, and only if the view model
        // has not searched yet. A later view, or a view model kept across a configuration change,
        // does not repeat it.
        if (viewModel == null && model.searchUrl == null && searchUrl != null) {
            model.performSearch(searchUrl)
        }
        viewModel = model
        // Observed with the view lifecycle, so a recreated view gets the current list at once.
        model.pagedList.observe(viewLifecycleOwner) { adapter?.submitList(it) }
        model.initialLoadState.observe(viewLifecycleOwner, InitialLoadStateObserver())
        model.furtherLoadState.observe(viewLifecycleOwner, FurtherLoadStateObserver())
        model.categoryLiveData.observe(viewLifecycleOwner) { list ->
            categories = list ?: emptyList()
            // Only labels are shown; search reads the category back by spinner position in
            // categories.
            categorySpinner?.adapter = ArrayAdapter(view.context, android.R.layout.simple_spinner_dropdown_item, categories.map { it.label })
        }
        model.locationsLiveData.observe(viewLifecycleOwner) { locations ->
            locationAdapter?.apply {
                clear()
                addAll(locations ?: emptyList())
                // The text box's filter shows its own copy of the list: it filters the new places again.
                locationTextView?.let { filter.filter(it.text) }
            }
            // The dropdown opens only while the box has focus, so suggestions that arrive after
            // the user moved on stay hidden.
            if (!locations.isNullOrEmpty() && locationTextView?.hasFocus() == true) locationTextView?.showDropDown()
        }
    }

    override fun onDestroyView() {
        gamAdLoader?.onDestroy()
        gamAdLoader = null
        recyclerView = null
        categorySpinner = null
        locationTextView = null
        searchEditText = null
        startDateView = null
        endDateView = null
        super.onDestroyView()
    }

    /** Runs a search by URL, e.g. a filter chosen on a detail opened from this screen. */
    fun searchByUrl(url: String) {
        // Before onViewCreated the URL is only stored; onViewCreated then runs it if the view
        // model has no search yet.
        viewModel?.performSearch(url) ?: run { searchUrl = url }
    }

    private fun search() {
        // getOrNull returns null for -1 (no spinner) or for a position past the list, so no
        // category is sent; an empty key is also sent as none.
        val category = categories.getOrNull(categorySpinner?.selectedItemPosition ?: -1)
        // Trimmed here; blank text is then sent as null.
        val text = searchEditText?.text?.toString()?.trim()
        val location = selectedLocation
        viewModel?.performSearch(SearchParameters(
            categoryKey = category?.key?.takeIf { it.isNotEmpty() },
            locationKey = location?.key,
            locationLabel = location?.label,
            startDate = startDate,
            endDate = endDate,
            text = text?.takeIf { it.isNotEmpty() }))
    }

    /**
     * Opens a date picker at [date] (else today); the chosen day is kept by [onDate] and shown in the form. Its clear
     * button hands null to [onDate]: the search is no longer limited by that date.
     */
    private fun pickDate(date: Date?, onDate: (Date?) -> Unit) {
        val calendar = Calendar.getInstance().apply { time = date ?: Date() }
        DatePickerDialog(requireContext(), { _, year, month, day ->
            onDate(Calendar.getInstance().apply { clear(); set(year, month, day) }.time)
            showDates()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).apply {
            setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.pso_search_form_clear_date)) { _, _ -> onDate(null); showDates() }
        }.show()
    }

    private fun showDates() {
        // A cleared date shows an empty label.
        startDateView?.text = startDate?.let { DateToStringUtils.getLocalStandardFormat(it) }
        endDateView?.text = endDate?.let { DateToStringUtils.getLocalStandardFormat(it) }
    }

    override fun onRefresh() {
        // Swipe-to-refresh and the network error retry make the same refresh(false) call.
        viewModel?.refresh(false)
    }

    override fun refreshAfterUserClickOnNetworkError() {
        viewModel?.refresh(false)
    }

    override fun handleAnalyticsTag() {
        // Tags the view model's current search URL, else the URL given to the fragment.
        AnalyticsHelper.External.tagPsoSearch(viewModel?.searchUrl ?: searchUrl, trackingProperties)
    }

    override fun scrollFragmentToTop() {
        recyclerView?.smoothScrollToPosition(0)
    }

    override fun userHasClickedOnResult(resultUrl: String) {
        // Only event rows give URLs, so ad rows do not shift the indexes. Example: rows [event a,
        // ad, event b] give [a, b], and tapping b gives index 1.
        val urls = adapter?.currentList?.filterIsInstance<LeisureEventItem>()?.map { it.leisureEvent.url } ?: listOf(resultUrl)
        // A URL missing from the list gives index 0, and an empty list is replaced by the tapped
        // URL alone, so the pager always has a page.
        listener?.userHasClickedOnPsoResult(urls.indexOf(resultUrl).coerceAtLeast(0), urls.ifEmpty { listOf(resultUrl) })
    }

    override fun updateSearchForm(searchParameters: SearchParameters) {
        isFillingForm = true
        // A null category key matches the entry whose key is empty; when nothing matches,
        // indexOfFirst gives -1 and the first entry is selected.
        categorySpinner?.setSelection(categories.indexOfFirst { it.key == (searchParameters.categoryKey ?: "") }.coerceAtLeast(0))
        // A place is kept only when it has a key; its label becomes the display text and the
        // middle field is left null.
        selectedLocation = searchParameters.locationKey?.let { Location(it, null, searchParameters.locationLabel ?: "") }
        // Passing false turns off autocomplete filtering, so writing the label does not open the
        // suggestions.
        locationTextView?.setText(searchParameters.locationLabel ?: "", false)
        searchEditText?.setText(searchParameters.text ?: "")
        startDate = searchParameters.startDate
        endDate = searchParameters.endDate
        showDates()
        isFillingForm = false
    }

    override fun userHasClickedOnLocation(location: Location) {
        // The flag keeps the watcher from clearing the place just picked when its label is written
        // into the box.
        isFillingForm = true
        selectedLocation = location
        locationTextView?.setText(location.label, false)
        locationTextView?.dismissDropDown()
        isFillingForm = false
    }

    override fun getAvailableWidth(): Int {
        // Before layout the list measures 0, so the screen width is used instead; the result is in
        // dp. Example: 1080 px at a density of 3.0 gives 360.
        val pixels = recyclerView?.measuredWidth?.takeIf { it != 0 } ?: Resources.getSystem().displayMetrics.widthPixels
        return (pixels / resources.displayMetrics.density).toInt()
    }

    override fun userHasClickedOnToolbar() {
        scrollFragmentToTop()
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() {}
}
