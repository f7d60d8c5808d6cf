/*
 * Renders a PSO detail DataItem as an optional title above one text view per string in item.data,
 * and scales all of them to the current zoom level. Each bind of a DataItem rebuilds the
 * container's children from scratch. handleZoomLevelChange then applies the zoom to the title and
 * to each CustomTextView child.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.DataItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.PsoDetailItem
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailDataViewHolder private constructor(itemView: View) : PsoViewHolderBase<PsoDetailItem>(itemView)
{
    /* private fields
    ------------------------------------------------------------------------------------------- */
    private val titleTextView: CustomTextView? = itemView.findViewById(R.id.tv_title)
    private val container: LinearLayout? = itemView.findViewById(R.id.ll_data)


    /* overridden methods
    ------------------------------------------------------------------------------------------- */
    override fun bind(item: PsoDetailItem, zoomLevel: Float?)
    {
        if (item is DataItem)
        {
            // Holders are reused, so old rows are cleared first; otherwise a recycled holder would
            // append new lines after the previous item's lines.
            container?.removeAllViews()

            item.data.forEach()
            { data ->
                container?.addView(getTextView(data))
            }

            // A null title hides the view. Any other title makes it visible again, which matters
            // when a recycled holder hid it earlier.
            if (item.title == null)
            {
                titleTextView?.isVisible = false
            }
            else
            {
                titleTextView?.isVisible = true
                titleTextView?.text = item.title
            }

            // Zoom is applied after the rows exist, so the newly created text views are resized
            // too.
            zoomLevel?.let { handleZoomLevelChange(it) }
        }
    }

    /* private methods
    ------------------------------------------------------------------------------------------- */
    private fun getTextView(text: String): CustomTextView
    {
        val textView = CustomTextView(itemView.context)
        textView.text = text
        textView.setTextAppearance(R.style.pso_detail_data_value)

        return textView
    }

    override fun handleZoomLevelChange(zoomLevel: Float)
    {
        // Title TextView
        titleTextView?.setTextSizeWithZoom(zoomLevel)

        // Container Text Views
        if(container?.childCount ?: 0 > 0)
        {
            // Children that are not CustomTextView are skipped. With no container or no children,
            // the loop is not entered.
            container?.children?.forEach loop@{ child ->
                if(child is CustomTextView)
                    child.setTextSizeWithZoom(zoomLevel)
            }
        }

    }


    /* companion object
    ------------------------------------------------------------------------------------------- */
    companion object
    {
        fun newInstance(parent: ViewGroup): PsoDetailDataViewHolder
        {
            return PsoDetailDataViewHolder(ViewUtils.inflateView(parent, R.layout.pso_detail_data_layout))
        }
    }
}
