/*
 * Loads the read-later contents once per view and copies them into a local list that backs an
 * inner adapter, while LoadingFragmentBase switches between the loading, network-error and no-data
 * views from each resource state. Removals through a row's read-later button are applied to the
 * local list without reloading.
 */
package com.e_i.presse.view.readlater

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.suggestion.UserPath
import com.e_i.presse.view.LoadingFragmentBase
import com.e_i.presse.view.common.CustomToolbar
import com.e_i.presse.view.contentlist.ContentListFragmentListener
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder

/**
 * The read-later list, opened from the burger menu and My News: the contents of the keys that ReadLaterHelper
 * keeps (grdc/listbykeys), newest first. A tap opens the content; the read-later button takes it off the list;
 * an empty list shows the no-data view.
 */
class ReadLaterFragment : LoadingFragmentBase<ContentListFragmentListener>(), ContentCellRegularViewHolder.Listener,
    CustomToolbar.Listener {

    /**
     * Serves the adapter, the analytics count and click handling alike; it is replaced on each
     * final load and shrunk in place on removals.
     */
    private val contents = mutableListOf<ContentLight>()
    private val adapter = Adapter()

    override fun getFragmentLayout() = R.layout.fragment_read_later_layout

    override fun getLoadingView() = R.id.loading_view

    override fun getNetworkErrorView() = R.id.no_network_view

    override fun getNoDataView() = R.id.no_data_view

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null view from the base is returned as is, with nothing set up.
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null
        view.findViewById<CustomToolbar>(R.id.custom_toolbar).apply {
            setListener(this@ReadLaterFragment)
            setLabelText(R.string.common_action_read_later)
            setToolbarRightButtonVisibility(View.INVISIBLE)
        }
        view.findViewById<RecyclerView>(R.id.read_later_recyclerview).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ReadLaterFragment.adapter
        }
        // Sent with each opened content so the host knows it came from a list.
        userPath = UserPath.LIST
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadContents()
    }

    private fun loadContents() {
        val result = BaseApplication.getApplication().readLaterHelper.getReadLaterContentList()
        result.observe(viewLifecycleOwner) { resource ->
            handleLoading(resource)
            // Every state goes to handleLoading; only a final one fills the list. The observer is
            // removed at that point so later emissions cannot overwrite removals made locally.
            if (resource.isFinal) {
                result.removeObservers(viewLifecycleOwner)
                contents.clear()
                // A final resource without data leaves the list empty.
                resource.data?.let { contents.addAll(it) }
                adapter.notifyDataSetChanged()
                if (resource.isSuccess) handleAnalyticsTag()
            }
        }
    }

    override fun handleAnalyticsTag() {
        AnalyticsHelper.tagReadLaterContentListScreen(contents.size, null)
    }

    /**
     * Retries by requesting the list again and observing the new result.
     */
    override fun refreshAfterUserClickOnNetworkError() = loadContents()

    override fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean) {
        // Skips stale positions, e.g. a click delivered after its row was removed.
        if (position !in contents.indices) return
        listener?.userHasClickedOnReadLaterButton(contents[position])
        // The host is told in every case; only when the button ends unselected is the row dropped.
        // E.g. removing position 1 of 3 leaves 2 rows, and the former third row moves to position
        // 1.
        if (!isSelected) {
            contents.removeAt(position)
            adapter.notifyItemRemoved(position)
            // A no-data resource reuses the base's state handling to show the empty view.
            if (contents.isEmpty()) handleLoading(ResourceNoData<Any>())
        }
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() {}

    override fun userHasClickedOnToolbar() {}

    private inner class Adapter : RecyclerView.Adapter<ContentCellRegularViewHolder>() {

        override fun getItemCount() = contents.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ContentCellRegularViewHolder.newInstance(parent, this@ReadLaterFragment)

        override fun onBindViewHolder(holder: ContentCellRegularViewHolder, position: Int) {
            val content = contents[position]
            holder.bind(content, BaseApplication.getApplication().navigationHistoryHelper.getContentHistoryState(content))
            holder.itemView.setOnClickListener {
                // The position is read at click time because the bound one can be stale after
                // removals; NO_POSITION (-1) fails the range check.
                val index = holder.adapterPosition
                // A copy is passed so later removals do not change the list the host received.
                if (index in contents.indices) listener?.userHasClickedOnContent(contents.toList(), index, userPath)
            }
        }
    }
}
