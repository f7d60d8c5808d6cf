package com.ei.adapters

import androidx.recyclerview.widget.RecyclerView
import com.ei.adapters.items.RecyclerItem

/**
 * An adapter of RecyclerItems whose last row shows the pagination state: loading the next page, or the error that
 * stopped it.
 */
abstract class EIRecyclerViewAdapter(val items: MutableList<RecyclerItem> = ArrayList()) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    enum class PaginationMode { SUCCESS, ERROR }

    var paginationMode = PaginationMode.SUCCESS
        private set
    var paginationErrorMessage: String? = null
        private set

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    fun setPaginationOnSuccessMode() {
        paginationMode = PaginationMode.SUCCESS
        paginationErrorMessage = null
        if (items.isNotEmpty()) notifyItemChanged(items.size - 1)
    }

    fun setPaginationOnErrorMode(message: String) {
        paginationMode = PaginationMode.ERROR
        paginationErrorMessage = message
        if (items.isNotEmpty()) notifyItemChanged(items.size - 1)
    }
}
