package com.ei.controls.fragments.templates.listener

import com.ei.adapters.items.RecyclerItem
import java.util.ArrayList

/** Told when a paginated list reaches its end; says whether more items can be asked for. */
interface EIRecyclerListener {
    fun hasMoreItemsToDisplay(items: ArrayList<RecyclerItem>?): Boolean
    fun hasReachedEndOfList()
}
