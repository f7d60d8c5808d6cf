/*
 * Lists Location items with ArrayAdapter's default row binding and reports a tapped row's Location
 * to a Listener.
 */
package com.e_i.presse.view.pso.search

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.e_i.presse.businessmodel.pso.`object`.Location

class LocationAdapter(context: Context, resource: Int, private val listener: Listener) :
        ArrayAdapter<Location>(context, resource) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        // Rows are recycled through convertView, so the click listener is set again on every call
        // to point at this position's location.
        getItem(position)?.let { location ->
            view.setOnClickListener { listener.userHasClickedOnLocation(location) }
        }
        return view
    }

    interface Listener {

        fun userHasClickedOnLocation(location: Location)
    }
}
