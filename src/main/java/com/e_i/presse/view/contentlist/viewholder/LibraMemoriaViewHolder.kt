/*
 * A tappable list row that keeps the last URL passed to bind and sends it to the Listener when the
 * row is tapped.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils

class LibraMemoriaViewHolder private constructor(
    view: View,
    private val listener: Listener
) : RecyclerView.ViewHolder(view) {

    /**
     * Null until bind is first called; overwritten on each rebind of the recycled holder.
     */
    private var editionRelativeBaseUrl : String? = null

    companion object {

        // ------------------------------------------------------------------------
        // region Factory

        fun newInstance(parent: ViewGroup, listener: Listener): LibraMemoriaViewHolder {
            return LibraMemoriaViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_libra_layout), listener)
        }

        // endregion
    }

    init {
        // The field is read at tap time, so the tap uses the latest bound URL. bind must run
        // before any tap, because of the non-null assertion.
        view.setOnClickListener{
            listener.userHasClickedOnGoToLibra(editionRelativeBaseUrl!!)
        }
    }

    // ------------------------------------------------------------------------
    // region View binding
    fun bind(editionRelativeBaseUrl : String) {
        // Only the URL is stored; nothing in the view changes here.
        this.editionRelativeBaseUrl = editionRelativeBaseUrl
    }
    // endregion

    // ------------------------------------------------------------------------
    // region Listener

    interface Listener {
        fun userHasClickedOnGoToLibra(editionRelativeBaseUrl:String)
    }

    // endregion
}
