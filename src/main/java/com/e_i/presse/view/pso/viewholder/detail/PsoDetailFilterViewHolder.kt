/*
 * Renders a PSO detail FilterItem as a title followed by the item's filters, laid out in a
 * FlexboxLayout and separated by " - " text views. A filter that has a URL goes through
 * _setUnderlinedText and becomes tappable, and a tap hands its URL to the adapter's Listener
 * through userHasClickedOnFilter. Each bind rebuilds the children. handleZoomLevelChange then
 * resizes the title and every CustomTextView child, separators included.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.e_i.presse.R
import com.e_i.presse.businessmodel.pso.`object`.Filter
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._setUnderlinedText
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailAdapter.Listener
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.FilterItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.PsoDetailItem
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase
import com.google.android.flexbox.FlexboxLayout

class PsoDetailFilterViewHolder private constructor(itemView: View, private val listener: Listener) : PsoViewHolderBase<PsoDetailItem>(itemView)
{
    /* private fields
    ------------------------------------------------------------------------------------------- */
    private val titleTextView: CustomTextView? = itemView.findViewById(R.id.tv_title)
    private val container: FlexboxLayout? = itemView.findViewById(R.id.fl_filters)


    /* overridden methods
    ------------------------------------------------------------------------------------------- */
    override fun bind(item: PsoDetailItem, zoomLevel: Float?)
    {
        if (item is FilterItem)
        {
            titleTextView?.text = item.title


            // Clearing first stops a recycled holder from showing the previous item's filters.
            container?.removeAllViews()

            item.filters.forEach()
            { filter ->
                container?.addView(getTextView(filter))

                // indexOf gives the first matching position. For filters A, B and C, separators
                // follow A and B only, which gives "A - B - C".
                if(item.filters.indexOf(filter) < item.filters.size - 1)
                {
                    container?.addView(getSeparator())
                }
            }

            zoomLevel?.let { handleZoomLevelChange(it) }
        }
    }

    private fun getSeparator(): CustomTextView
    {
        val textView = CustomTextView(itemView.context)
        textView.text = " - "
        textView.setTextAppearance(R.style.pso_detail_data_value)

        return textView
    }

    private fun getTextView(filter: Filter): CustomTextView
    {
        val textView = CustomTextView(itemView.context)

        val filterUrl = filter.url

        // Without a URL, the label stays plain and any earlier click listener is removed; with a
        // URL, a tap reports that URL to the listener.
        if(filterUrl.isNullOrEmpty())
        {
            textView.text = filter.label
            textView.setOnClickListener(null)
        }
        else
        {
            textView._setUnderlinedText(filter.label)
            textView.setOnClickListener { listener.userHasClickedOnFilter(filter.url) }
        }

        // This style is applied after the text is set and to both kinds of filter alike, so linked
        // and plain labels share one style.
        textView.setTextAppearance(R.style.pso_detail_data_value_clickable)


        return textView
    }

    override fun handleZoomLevelChange(zoomLevel: Float)
    {
        // Title TextView
        titleTextView?.setTextSizeWithZoom(zoomLevel)

        // Container Text Views
        if(container?.childCount ?: 0 > 0)
        {
            // Separators are CustomTextViews too, so they scale together with the filter labels.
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
        // Inflates pso_detail_filter_layout under parent; because the constructor is private, this
        // is the way to build one.
        fun newInstance(parent: ViewGroup, listener: Listener): PsoDetailFilterViewHolder
        {
            return PsoDetailFilterViewHolder(ViewUtils.inflateView(parent, R.layout.pso_detail_filter_layout), listener)
        }
    }
}
