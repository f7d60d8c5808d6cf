/*
 * Shows the kiosk catalog as a RecyclerView fed by the view model's rows, with a loading view and
 * a no-network view that appear only while the list is empty. Row clicks come back through
 * adapterListener, which maps the row to the view model's current Entry and then opens, downloads
 * or cancels the edition, or offers a subscription. Downloads run through KioskDownloadHelper. Its
 * shared download LiveData is also watched here to toast a failed download, and the view model
 * remembers the failure already reported so a rebuilt view does not toast it again. Choosing a
 * favourite edition saves it through the view model, which reloads the catalog.
 */
package com.e_i.presse.view.kiosk.catalog

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.newspaper.DownloadedEvdarixProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct
import com.e_i.presse.businessmodel.newspaper.Edition
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus
import com.e_i.presse.helpers.evdarix.EvdarixHelper
import com.e_i.presse.helpers.kiosk.KioskDownloadHelper
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.FragmentBaseListener
import com.e_i.presse.view.common.LoadingView
import com.e_i.presse.view.common.MessageDialog
import com.e_i.presse.view.common.NoNetworkView
import com.e_i.presse.view.home.MainActivity
import com.e_i.presse.view.kiosk.KioskUtils
import com.e_i.presse.view.kiosk.viewobjects.EditionElement
import com.e_i.presse.view.utils.DateToStringUtils

/**
 * The kiosk: the catalog of dated editions by universe, their download (with its progress and
 * cancel) and the opening of the downloaded ones in their reader.
 */
class CatalogFragment : FragmentBase<CatalogFragment.Listener>() {

    /**
     * What the kiosk asks of its host.
     */
    interface Listener : FragmentBaseListener {
        fun userHasClickedOnSubscribeButton()
        fun userHasClickedOnChangeOffer()
        fun userHasClickedOnConnectionButton()
        fun userHasClickedOnDescriptionButton(isEssential: Boolean)
        /**
         * Only PDF editions go to the host; Evdarix editions are opened here through
         * EvdarixHelper.
         */
        fun launchReader(edition: DownloadedPdfProduct)
    }

    /**
     * Null until onViewCreated builds it; every use goes through a safe call.
     */
    private var viewModel: CatalogFragmentViewModel? = null
    private var adapter: CatalogRecyclerViewAdapter? = null

    /** Held here: the adapter keeps its listener weakly. */
    private val adapterListener = object : CatalogRecyclerViewAdapter.CatalogRecyclerViewAdapterListener {
        override fun userHasClickedOnSubscribeButton() {
            listener?.userHasClickedOnSubscribeButton()
        }

        override fun userHasClickedOnChangeOffer() {
            AnalyticsHelper.tagClickOnChangeOfferInKiosk()
            listener?.userHasClickedOnChangeOffer()
        }

        // The modify button shows on the favourite's universe row and opens the favourite chooser.
        override fun userHasClickedOnModifyButton() {
            showFavoriteEditions()
        }

        override fun userHasClickedOnEdition(editionElement: EditionElement) {
            handleClickOnEdition(editionElement)
        }

        override fun userHasClickedOnCancel(editionElement: EditionElement) {
            // A cancel on a row that is no longer in the current entries does nothing.
            viewModel?.getEntry(editionElement)?.let { KioskDownloadHelper.cancelDownload(it.edition) }
        }

        override fun userHasClickedOnConnectionButton() {
            AnalyticsHelper.tagClickOnConnectionInKiosk()
            listener?.userHasClickedOnConnectionButton()
        }

        override fun userHasClickedOnDescriptionButton(isEssential: Boolean) {
            listener?.userHasClickedOnDescriptionButton(isEssential)
        }
    }

    override fun getFragmentLayout(): Int = R.layout.fragment_kiosk_catalog_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loadingView: LoadingView = view.findViewById(R.id.loading_view)
        val noNetworkView: NoNetworkView = view.findViewById(R.id.no_network_view)
        val recyclerView: RecyclerView = view.findViewById(R.id.catalog_recyclerview)
        val catalogAdapter = CatalogRecyclerViewAdapter(adapterListener)
        adapter = catalogAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = catalogAdapter

        // The downloaded editions' title string is passed in because the view model builds that
        // row's title and has no context to read resources.
        val model = ViewModelProvider(this, CatalogFragmentViewModel.Factory(getString(R.string.kiosk_label_downloaded_editions)))
            .get(CatalogFragmentViewModel::class.java)
        viewModel = model
        // Retry from the no-network view reloads the catalog with the current favourite.
        noNetworkView.setListener { model.refresh() }

        model.elements.observe(viewLifecycleOwner, Observer { catalogAdapter.submitList(it) })
        model.loadState.observe(viewLifecycleOwner, Observer { resource ->
            loadingView.visibility = if (resource?.isLoading == true && catalogAdapter.itemCount == 0) View.VISIBLE else View.GONE
            // Failed means a final, unsuccessful result. For example, a network error after an
            // earlier successful load keeps the rows and hides the no-network view.
            val failed = resource != null && resource.isFinal && !resource.isSuccess
            noNetworkView.visibility = if (failed && catalogAdapter.itemCount == 0) View.VISIBLE else View.GONE
        })
        KioskDownloadHelper.productIsDownloadingLiveData.observe(viewLifecycleOwner, Observer { download ->
            if (download != null && download.status == DownloadProductStatus.ERROR && model.reportedFailedDownload !== download) {
                model.reportedFailedDownload = download
                Toast.makeText(context, R.string.kiosk_message_download_error, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Tagged on each resume, so coming back to the kiosk counts as a new screen view.
        AnalyticsHelper.tagKioskScreen(null)
    }

    override fun onDestroyView() {
        // Only the adapter is cleared; the view model stays for the fragment's lifetime.
        adapter = null
        super.onDestroyView()
    }

    /**
     * Opens a downloaded edition, else downloads it when the user has access to it. Only one
     * download runs at a time.
     */
    private fun handleClickOnEdition(element: EditionElement) {
        // A row with no current entry gets a data error.
        val entry = viewModel?.getEntry(element) ?: return displayMessage(getString(R.string.common_error_data))
        // While a download is running, only opening an up-to-date downloaded edition is allowed; a
        // new download or an update is refused with the maximum-downloads message.
        if (KioskDownloadHelper.isProductDownloading() && (entry.downloaded == null || entry.element.shouldBeUpdated)) return displayMessage(getString(R.string.kiosk_message_maxdl))

        val downloaded = entry.downloaded
        // A stored copy that needs updating skips this branch and is downloaded again below.
        if (downloaded != null && !entry.element.shouldBeUpdated) {
            when {
                // If the files are gone, the stored product is deleted from the repository and the
                // user is told.
                !KioskUtils.isDownloadedProductInStorage(downloaded) -> {
                    viewModel?.removeDownloadedProduct(downloaded)
                    displayMessage(getString(R.string.kiosk_message_editionmissing))
                }
                // The Evdarix reader is opened only from MainActivity, which is passed as both
                // arguments; any other host does nothing.
                downloaded is DownloadedEvdarixProduct -> (activity as? MainActivity)?.let {
                    AnalyticsHelper.tagEvdarixFormatScreen(downloaded)
                    EvdarixHelper.openReader(it, it, downloaded)
                }
                downloaded is DownloadedPdfProduct -> {
                    AnalyticsHelper.tagPdfFormatScreen(downloaded)
                    listener?.launchReader(downloaded)
                }
            }
            return
        }

        val edition = entry.edition
        // Evdarix is preferred over PDF, and an edition with neither format gets a data error.
        val format = edition.formatEvdarix ?: edition.formatPdf ?: return displayMessage(getString(R.string.common_error_data))
        // Access is checked on that preferred format.
        if (!format.isUserGrantedAccess) {
            // Reserved to subscribers: the user is offered to subscribe instead.
            val subscribeLabel = getString(R.string.account_button_subscription)
            MessageDialog.newInstance(null, getString(R.string.kiosk_message_restricted), getString(R.string.common_action_cancel), subscribeLabel,
                object : MessageDialog.Listener() {
                    override fun handlePositiveButtonClickActions() {
                        AnalyticsHelper.tagClickOnEditionWithoutSubscription(subscribeLabel, KIOSK_URL)
                        listener?.userHasClickedOnSubscribeButton()
                    }
                }).show(childFragmentManager, RESTRICTED_DIALOG_TAG)
            return
        }
        val formatPdf = edition.formatPdf
        // The same preference as above decides which download runs.
        if (edition.formatEvdarix != null) {
            // Passes the user's authentication state to the Evdarix download.
            KioskDownloadHelper.downloadProductInEvdarixFormat(edition, isUserAuthenticated())
        } else if (formatPdf != null) {
            // Missing url or label values are tagged as "".
            AnalyticsHelper.Kiosk.tagPdfDownload(formatPdf.webUrl.orEmpty(), edition.edition.label.orEmpty(),
                DateToStringUtils.getLocalStandardFormat(edition.publicationDate))
            KioskDownloadHelper.downloadProductInPdfFormat(edition)
        }
    }

    /**
     * The favourite editions (gjnu/favorites) to choose from; the chosen one's editions are then
     * listed first.
     */
    private fun showFavoriteEditions() {
        // Nothing happens before the view model exists.
        val model = viewModel ?: return
        val source = model.favoriteEditions
        // The observer removes itself on the first final result and ignores loading results, so
        // each tap opens at most one chooser.
        source.observe(viewLifecycleOwner, object : Observer<ResourceBase<LinkedHashMap<String, MutableList<Edition>>>> {
            override fun onChanged(resource: ResourceBase<LinkedHashMap<String, MutableList<Edition>>>?) {
                if (resource == null || !resource.isFinal) return
                source.removeObserver(this)
                // The editions of every group are joined into one list in the map's order, and a
                // tap's index points into that list.
                val editions = resource.data?.values?.flatten().orEmpty()
                if (!resource.isSuccess || editions.isEmpty()) return displayMessage(getString(R.string.common_error_data))
                AnalyticsHelper.tagFavoriteEditionSelectionScreenView()
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.kiosk_title_favorite_edition)
                    .setItems(editions.map { it.label ?: it.code }.toTypedArray()) { _, which -> model.saveFavoriteEdition(editions[which]) }
                    .setNegativeButton(R.string.common_action_cancel, null)
                    .show()
            }
        })
    }

    private fun displayMessage(message: String) {
        // Every message uses the same tag in the child fragment manager.
        MessageDialog.newInstance(getString(R.string.common_msg_info), message, getString(R.string.common_action_ok))
            .show(childFragmentManager, MESSAGE_DIALOG_TAG)
    }

    /**
     * KIOSK_URL is reused in the subscription tag of the restricted dialog.
     */
    companion object {
        /** The kiosk page, for the tags of its subscribe buttons. */
        const val KIOSK_URL = "/kiosque"

        /**
         * Separate tags keep the message dialog and the restricted dialog apart in the child
         * fragment manager.
         */
        private const val MESSAGE_DIALOG_TAG = "kiosk_message"
        private const val RESTRICTED_DIALOG_TAG = "kiosk_restricted"

        @JvmStatic
        fun newInstance() = CatalogFragment()
    }
}
