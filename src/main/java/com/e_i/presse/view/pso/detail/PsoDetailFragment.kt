/*
 * Shows one leisure event as a scrolling list built by PsoDetailViewModel. It also turns taps on
 * the action bar and list rows into map, calendar, share, gallery and navigation actions.
 * onCreateView finds the views and wires the adapter, and onViewCreated then builds the view model
 * from detailUrl and trackingProperties, so both must be set before the view is created. The
 * observed item list fills the adapter and hides the loading view, while an empty or null list
 * closes the screen through the back callback. The ad loader is created lazily for the adapter and
 * destroyed together with the view.
 */
package com.e_i.presse.view.pso.detail

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.FragmentBaseListener
import com.e_i.presse.view.common.LoadingView
import com.e_i.presse.view.detailcontent.DetailActionBarView

import java.util.Calendar

class PsoDetailFragment : FragmentBase<PsoDetailFragment.Listener>(), DetailActionBarView.Listener, PsoDetailAdapter.Listener, PsoDetailAdapter.Provider {

    interface Listener : FragmentBaseListener {
        fun userHasClickedOnLink(url: String)
        fun userHasClickedOnPsoFilter(url:String)
        fun userHasClickedOnPsoSearchLink(url: String, trackingProperties: Map<String,String>?)
        fun userHasClickedOnDisplaySettingsButton()
        fun userHasClickedOnGallery(content: ContentBase?, imageList: List<com.e_i.presse.businessmodel.editorial.Image>?)
    }

    /**
     * Handed to the view model factory in onViewCreated; the factory is only used when no view
     * model exists yet for this fragment.
     */
    var detailUrl: String? =null
    /**
     * Chooses which listener callback receives filter taps in userHasClickedOnFilter.
     */
    var wasOpenedFromSearchScreen:Boolean =false

    private var viewModel: PsoDetailViewModel? = null

    private var recyclerView: RecyclerView? = null
    private var adapter: PsoDetailAdapter? = null
    private var actionBarView: DetailActionBarView? = null
    private var loadingView: LoadingView? = null

    private var gamAdLoader: GamAdLoader? = null
    /**
     * Creates the loader on first read with the current activity; onDestroyView destroys it and
     * clears the field, so a recreated view gets a fresh loader.
     */
    private val dfpAdLoaderHelper: GamAdLoader
        get() {
            if (gamAdLoader == null) gamAdLoader = GamAdLoader(activity)
            return gamAdLoader!!
        }

    /**
     * Passed to the view model factory together with detailUrl.
     */
    var trackingProperties: Map<String,String>? = emptyMap()

    override fun getFragmentLayout(): Int = R.layout.fragment_native_detail_layout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return super.onCreateView(inflater, container, savedInstanceState).also { layout ->
            actionBarView = layout.findViewById(R.id.detail_action_bar)
            recyclerView = layout.findViewById(R.id.recyclerview)
            loadingView = layout.findViewById(R.id.loading_view)

            // The fragment acts as both the adapter's listener and its provider, which supplies
            // availableWidth.
            adapter = PsoDetailAdapter(dfpAdLoaderHelper, this, this)
            recyclerView?.setAdapter(adapter)
            recyclerView?.setLayoutManager(LinearLayoutManager(layout.context))

            layout.context?.let {
                recyclerView?.setBackgroundColor(ContextCompat.getColor(it, R.color.background))
            }
            actionBarView?.listener = this
            actionBarView?.setCommentButtonVisibility(false)
            actionBarView?.setSubscribeButtonVisibility(false)

            // hide the old action bars
            layout.findViewById<View?>(R.id.suggestionbar)?.visibility = View.GONE
            layout.findViewById<View?>(R.id.status_bar_view)?.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        // Detaches the action bar listener and drops the view references so the fragment holds no
        // views after they are destroyed.
        actionBarView?.listener = null
        actionBarView = null
        loadingView = null
        recyclerView = null
        gamAdLoader?.onDestroy()
        gamAdLoader = null
        super.onDestroyView()
    }

    /**
     * Returns the list width in dp. It uses the measured width, or the screen width when the list
     * is missing or not yet measured, and divides by density: 1080 px at density 2.625 gives
     * 411.43, truncated to 411.
     */
    override val availableWidth: Int get() {
        val pixels = recyclerView?.let {
            if (it.measuredWidth != 0) {
                it.measuredWidth.toFloat()
            } else {
                Resources.getSystem().displayMetrics.widthPixels.toFloat()
            }
        } ?: Resources.getSystem().displayMetrics.widthPixels.toFloat()
        return (pixels / resources.displayMetrics.density).toInt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = BaseApplication.getApplication()
        val factory = PsoDetailViewModel.Factory(application, detailUrl, trackingProperties)
        viewModel = ViewModelProvider(this, factory).get(PsoDetailViewModel::class.java)

        // Stays visible until the first non-empty item list arrives.
        loadingView?.visibility = View.VISIBLE
        viewModel?.detailItemLiveData?.observe(viewLifecycleOwner) { detailItemList ->
            if (detailItemList?.isNotEmpty() == true) {
                adapter?.itemList = detailItemList
                loadingView?.visibility = View.GONE
            } else {
                // close the detail view if the event cannot be displayed
                (listener as Listener?)?.userHasClickedOnBackButton()
            }
        }
        // A null zoom value resets the adapter to 1f.
        viewModel?.zoomLiveData?.observe(viewLifecycleOwner) { zoomLevel -> adapter?.zoomLevel = zoomLevel ?: 1f } // set default zoom level to 1 if null
    }

    override fun shouldHideBottomNavigationBar() = true

    override fun userHasClickedOnFilter(filterUrl: String) {
        // Search-opened details report a filter, while others open a search link without tracking
        // properties.
        if (wasOpenedFromSearchScreen) {
            listener?.userHasClickedOnPsoFilter(filterUrl)
        } else {
            listener?.userHasClickedOnPsoSearchLink(filterUrl,null)
        }
    }

    override fun userHasClickedOnOpenMap() {
        viewModel?.leisureEvent?.let { leisureEvent ->
            val locationLineText = if (!leisureEvent.location.isNullOrEmpty()) {
                leisureEvent.location
            } else if (!leisureEvent.address.isNullOrEmpty()) {
                "${leisureEvent.address} ${leisureEvent.city}"
            } else {
                leisureEvent.city
            }

            // Builds a geo URI centred on the coordinates whose query repeats them with the label
            // in parentheses, so the map shows a named pin, e.g.
            // geo:50.7,7.1?q=50.7,7.1(Stadthalle).
            val gmmIntentUri = Uri.parse("geo:${leisureEvent.latitude},${leisureEvent.longitude}?q=${leisureEvent.latitude},${leisureEvent.longitude}($locationLineText)")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // Restricting the intent to this package means ActivityNotFoundException is thrown
            // when that app is absent, and the catch below handles it.
            mapIntent.setPackage("com.google.android.apps.maps")
            try {
                startActivity(mapIntent)
            } catch (e: ActivityNotFoundException) {
                // No installed app handles it, so the tap is ignored.
            }
        }
    }

    override fun userHasClickedOnLink(url: String) {
        listener?.userHasClickedOnLink(url)
    }

    override fun userHasClickedOnAddToCalendar() {
        viewModel?.leisureEvent?.let { leisureEvent ->
            val startTime = Calendar.getInstance()
            val endTime = Calendar.getInstance()
            startTime.time = leisureEvent.dates.startDate
            endTime.time = leisureEvent.dates.endDate

            // Joins the non-empty parts as "location, address city", e.g. location "Hall" and city
            // "Bonn" with no address give "Hall, Bonn".
            var location: String = ""
            if (!leisureEvent.location.isNullOrEmpty()) {
                location += "${leisureEvent.location}, "
            }
            if (!leisureEvent.address.isNullOrEmpty()) {
                location += "${leisureEvent.address} "
            }
            location += leisureEvent.city

            // ACTION_INSERT on the events URI opens the calendar's new-event editor prefilled with
            // these extras instead of writing the event directly.
            val intent = Intent(Intent.ACTION_INSERT).apply {
                data = CalendarContract.Events.CONTENT_URI
                putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.timeInMillis)
                putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.timeInMillis)
                putExtra(CalendarContract.Events.TITLE, leisureEvent.title)
                // The event link follows the description after a blank line.
                putExtra(CalendarContract.Events.DESCRIPTION, "${leisureEvent.description}\n\n${leisureEvent.fullUrl}")
                putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
            }
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No installed app handles it, so the tap is ignored.
            }
        }
    }

    override fun userHasClickedOnZoom() {
        listener?.userHasClickedOnDisplaySettingsButton()
    }

    /**
     * The subscribe button is hidden in onCreateView, so this callback has nothing to do.
     */
    override fun userHasClickedOnSubscribeButton() {}

    override fun userHasClickedOnShareButton() {
        viewModel?.leisureEvent?.let { leisureEvent ->
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, "${leisureEvent.title}\n${leisureEvent.fullUrl}")
                type = "text/plain"
            }
            // Wrapping the send intent in a chooser lets the user pick the target app.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.common_accessibility_share)))
        }
    }

    /**
     * The comment button is hidden in onCreateView, so this callback has nothing to do.
     */
    override fun userHasClickedOnCommentButton() {}

    /**
     * Same callback that the observer in onViewCreated uses to close the screen when no items can
     * be shown.
     */
    override fun userHasClickedOnBackButton() {
        (listener as Listener?)?.userHasClickedOnBackButton()
    }

    /**
     * Wraps the single event image in a one-element list and passes no content object to the
     * gallery.
     */
    override fun userHasClickedOnImage() {
        // open full screen image view
        viewModel?.leisureEvent?.image?.let { image ->
            (listener)?.userHasClickedOnGallery(null, mutableListOf(
                com.e_i.presse.businessmodel.editorial.Image(image.imageUrl, image.description, null)))
        }
    }
}
