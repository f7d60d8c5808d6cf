package com.ei.adapters.items

/** An item of an EIRecyclerViewAdapter, drawn by the view type it gives. */
interface RecyclerItem {
    val viewType: Int
}
