/*
 * Feeds a list of Product items into a RecyclerView and binds each one through
 * InAppProductInformationViewHolder with one shared ProductTheme. Only one product is flagged as
 * selected at a time. A tap on a row first reports the product id to the Listener, then marks that
 * row selected and redraws the whole list. setTheme must run before the first bind.
 */
package com.e_i.presse.view.purchase

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.businessmodel.purchase.Product
import com.e_i.presse.businessmodel.purchase.ProductTheme

class InAppProductInformationAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<InAppProductInformationViewHolder>() {

    interface Listener {
        fun userHasClickedOnProduct(productId: String?)
    }

    /**
     * Reading this before setTheme has been called throws UninitializedPropertyAccessException, so
     * any bind that comes first crashes.
     */
    private lateinit var theme: ProductTheme
    private val products = mutableListOf<Product>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InAppProductInformationViewHolder {
        return InAppProductInformationViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: InAppProductInformationViewHolder, position: Int) {
        val product = products[position]
        holder.bind(product, theme)
        holder.itemView.setOnClickListener {
            listener.userHasClickedOnProduct(product.id)
            // The position is read when the click happens rather than captured at bind time. If
            // the row has no position (-1), no index matches, so every product ends up deselected.
            changeSelected(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = products.size

    @SuppressLint("NotifyDataSetChanged")
    fun changeSelected(position: Int) {
        // Only the product at index equals position gets selected = true; a position outside the
        // indices clears every selection.
        if (products.isEmpty()) return
        for (i in products.indices) {
            products[i].selected = i == position
        }
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setProductDescriptions(productList: List<Product>?) {
        // A null or empty list is ignored, so the products already shown stay on screen instead of
        // being cleared.
        if (productList == null || productList.isEmpty()) return
        products.clear()
        products.addAll(productList)
        notifyDataSetChanged()
    }

    fun setTheme(theme: ProductTheme) {
        this.theme = theme
    }
}
