/*
 * Shows the action row of a PSO detail list and forwards a tap on its calendar icon to the
 * adapter's Listener as userHasClickedOnAddToCalendar.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.pso.detail.PsoDetailAdapter.Listener
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.ActionItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.PsoDetailItem
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailActionViewHolder private constructor(itemView: View, private val listener: Listener) : PsoViewHolderBase<PsoDetailItem>(itemView), View.OnClickListener
{
    /* private fields
    ------------------------------------------------------------------------------------------- */
    private val calendarImageView: ImageView? = itemView.findViewById(R.id.iv_calendar)


    /* overridden methods
    ------------------------------------------------------------------------------------------- */
    override fun bind(item: PsoDetailItem, zoomLevel: Float?)
    {
        if (item is ActionItem)
        {
            // The holder itself is the click listener. Items other than ActionItem get no listener
            // set here, and the layout may lack the icon, hence the null-safe call.
            calendarImageView?.setOnClickListener(this)
        }
    }

    override fun onClick(view: View?)
    {
        // The tap is dispatched on the tapped view's id, so clicks from other views routed here
        // are ignored, and a null view does nothing.
        view?.id?.let()
        { viewId ->
            when(viewId)
            {
                R.id.iv_calendar ->
                    listener.userHasClickedOnAddToCalendar()
            }
        }
    }

    /* companion object
    ------------------------------------------------------------------------------------------- */
    companion object
    {
        // Inflates pso_detail_action_layout under parent and pairs it with the listener; because
        // the constructor is private, this is the way to build one.
        fun newInstance(parent: ViewGroup, listener: Listener): PsoDetailActionViewHolder
        {
            return PsoDetailActionViewHolder(ViewUtils.inflateView(parent, R.layout.pso_detail_action_layout), listener)
        }
    }
}
