/*
 * Builds the kiosk promotion row by rebuilding its child views on each bind: one inflated item per
 * edition, placed in a horizontal LinearLayout inside a scroll view. Each item's clicks report its
 * index in the list made of the highlighted element followed by the additional ones. Horizontal
 * scrolling and the go-to-kiosk button are wired once, when the holder is created, and report
 * straight to the listener.
 */
package com.e_i.presse.view.contentlist.viewholder.kioskpromo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus
import com.e_i.presse.helpers.kiosk.KioskPromoHelper
import com.e_i.presse.view.contentlist.viewholder.portal.HotUpdatable
import com.e_i.presse.view.kiosk.viewobjects.EditionElement
import com.e_i.presse.view.utils.ImageLoadingUtils

/**
 * The kiosk promotion of a portal: the highlighted edition first, then the additional ones, in a horizontal
 * strip, and a button to the kiosk. Position 0 is the highlighted edition, as in KioskPromoHelper.getProduct.
 */
class KioskPromoViewHolder private constructor(itemView: View, private val listener: Listener) : RecyclerView.ViewHolder(itemView), HotUpdatable {

    /**
     * Every position is an index in the list that bind builds, with 0 for the highlighted edition.
     */
    interface Listener {
        fun userHasClickedOnKioskPromoGoToKiosk(buttonText: String)
        fun userHasClickedOnKioskPromoItemCancelButton(position: Int)
        fun userHasClickedOnKioskPromoProduct(position: Int)
        fun userHasScrolledKioskPromo()
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): KioskPromoViewHolder =
            KioskPromoViewHolder(ViewUtils.inflateView(parent, R.layout.kiosk_promo_layout), listener)
    }

    private val scrollView: HorizontalScrollView? = itemView.findViewById(R.id.sv_editions)
    private val editionsLayout: LinearLayout? = itemView.findViewById(R.id.ll_editions)
    private val goToKioskTextView: TextView? = itemView.findViewById(R.id.tv_go_to_kiosk)

    init {
        // Sends the button's current label, the same text the promotion tags record.
        goToKioskTextView?.setOnClickListener { listener.userHasClickedOnKioskPromoGoToKiosk(goToKioskTextView.text.toString()) }
        // Called on every horizontal scroll change, so one gesture can report many times.
        scrollView?.setOnScrollChangeListener { _, scrollX, _, oldScrollX, _ ->
            if (scrollX != oldScrollX) listener.userHasScrolledKioskPromo()
        }
    }

    fun bind(data: KioskPromoHelper.KioskPromoData?) {
        val layout = editionsLayout ?: return
        // Clearing first keeps items from the previous bind out of a recycled row.
        layout.removeAllViews()
        // Example: a highlighted edition and 3 additional ones give positions 0 to 3. Only null
        // data gives an empty list.
        val elements = data?.let { listOf(it.highlightedProductItem) + it.additionalProductItems } ?: emptyList()
        // With no promotion data, the whole row is hidden.
        itemView.visibility = if (elements.isEmpty()) View.GONE else View.VISIBLE
        elements.forEachIndexed { position, element -> layout.addView(createEditionView(layout, position, element)) }
    }

    private fun createEditionView(parent: ViewGroup, position: Int, element: EditionElement): View {
        // Inflated without attaching, because bind adds the view to the layout itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.kiosk_promo_item_layout, parent, false)
        ImageLoadingUtils.loadImageFromUrl(view.findViewById<ImageView>(R.id.iv_edition), element.imageUrl, R.drawable.sh_placeholder, ImageView.ScaleType.FIT_CENTER)
        view.findViewById<TextView>(R.id.tv_edition)?.text = element.text
        // The cancel button is shown only while that edition is downloading.
        val isDownloading = element.status == DownloadProductStatus.DOWNLOADING
        view.findViewById<TextView>(R.id.tv_cancel)?.apply {
            visibility = if (isDownloading) View.VISIBLE else View.GONE
            setOnClickListener { listener.userHasClickedOnKioskPromoItemCancelButton(position) }
        }
        // A tap anywhere on the item reports the product at this position.
        view.setOnClickListener { listener.userHasClickedOnKioskPromoProduct(position) }
        return view
    }
}
