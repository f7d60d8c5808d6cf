/*
 * Renders one purchasable product as a card. It builds two price lines from the product's
 * promotion and recurring fields, picks a background color from the selection state and the theme,
 * and sets a radio button to mirror the selection. Instances come only from newInstance, which
 * inflates the item layout and casts its root to CardView. The holder never changes selection
 * itself: radio clicks are redirected to the card, and the card's click listener is set by the
 * adapter.
 */
package com.e_i.presse.view.purchase

import android.view.ViewGroup
import android.widget.RadioButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.purchase.Product
import com.e_i.presse.businessmodel.purchase.ProductTheme
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.common.CustomTextView

class InAppProductInformationViewHolder private constructor(
    private val view: CardView
) : RecyclerView.ViewHolder(view) {

    /**
     * The views are looked up once, when the holder is built, and reused on every rebind of a
     * recycled card.
     */
    private val openingPriceTextView: CustomTextView = itemView.findViewById(R.id.opening_price_textview)
    private val recurringPriceTextView: CustomTextView = itemView.findViewById(R.id.recurring_price_textview)
    private val radioButton: RadioButton = itemView.findViewById(R.id.radiobtn)

    fun bind(product: Product?, theme: ProductTheme) {
        // A null product leaves the earlier text, colors and radio state of a recycled card
        // unchanged.
        if (product == null) return

        // The fields are interpolated as they are, so a null field would show up as the text
        // "null".
        openingPriceTextView.text = "${product.promotionPrice} ${product.promotionLength}"
        recurringPriceTextView.text = "puis ${product.recurringPrice} ${product.recurringLength}"

        // selected is compared with true, so a null selected is treated the same as unselected.
        if (product.selected == true) {
            view.setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    when (theme) {
                        // Only the two white themes have their own selected color; every other
                        // theme uses purchase_product_selected.
                        ProductTheme.WHITE_BLUE -> R.color.purchase_theme_blue_background
                        ProductTheme.WHITE_RED -> R.color.purchase_theme_red_background
                        else -> R.color.purchase_product_selected
                    }
                )
            )
        } else {
            view.setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    when (theme) {
                        // Unselected cards use one of three colors. BLACK and GREEN get the dark
                        // color, the seven themes listed next get the "new" color, and all
                        // remaining themes, including both white ones, get the light color.
                        ProductTheme.BLACK, ProductTheme.GREEN -> R.color.purchase_product_unselected_dark
                        ProductTheme.LUCK,
                        ProductTheme.WINTER_SALES,
                        ProductTheme.GIFT_CARD,
                        ProductTheme.SUMMER,
                        ProductTheme.BACK_TO_SCHOOL,
                        ProductTheme.FLASH_SALES,
                        ProductTheme.CHRISTMAS -> R.color.purchase_product_unselected_new
                        else -> R.color.purchase_product_unselected_light
                    }
                )
            )
        }

        radioButton.isChecked = product.selected == true
        // Forward radio button clicks to the card so the whole item handles selection
        radioButton.setOnClickListener { view.performClick() }
    }

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup): InAppProductInformationViewHolder {
            // If the layout's root is not a CardView, this cast throws ClassCastException.
            val view = ViewUtils.inflateView(
                parent,
                R.layout.in_app_product_information_list_item_layout
            ) as CardView
            return InAppProductInformationViewHolder(view)
        }
    }
}
