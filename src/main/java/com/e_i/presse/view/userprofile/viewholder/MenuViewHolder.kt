/*
 * Binds one menu entry drawn as part of a rounded card: the label, a separator shown or hidden by
 * index, corner radii chosen by the item's radiusTop and radiusBottom flags, and extra bottom
 * padding after a bottom-rounded entry. The class is open so LogoutViewHolder can share this
 * binding with its own layout.
 */
package com.e_i.presse.view.userprofile.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._setCornerRadius
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel

open class MenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val container: ConstraintLayout? = itemView.findViewById(R.id.container)
    private val backgroundView: View? = itemView.findViewById(R.id.v_background)
    private val separatorView: View? = itemView.findViewById(R.id.v_separator)
    private val labelTextView: TextView? = itemView.findViewById(R.id.tv_label)

    companion object {

        fun newInstance(parent: ViewGroup): MenuViewHolder {
            return MenuViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.user_profile_menu
                )
            )
        }

    }

    fun bind(item: UserProfileFragmentViewModel.MenuItem) {

        labelTextView?.text = item.label

        // Visibility is set in both cases so a recycled row never keeps the separator state of an
        // earlier item.
        separatorView?.visibility = if (item.index == 0) View.GONE else View.VISIBLE

        // The first two _setCornerRadius arguments get the top radius and the last two get the
        // bottom radius. An item with both flags true is rounded on all four corners, and one with
        // neither flag is square.
        val cornerRadius = 4._toPixelFromDp(itemView.context).toFloat()
        val topCornerRadius = if (item.radiusTop) cornerRadius else 0f
        val bottomCornerRadius = if (item.radiusBottom) cornerRadius else 0f
        backgroundView?._setCornerRadius(
            topCornerRadius,
            topCornerRadius,
            bottomCornerRadius,
            bottomCornerRadius
        )

        // Only the bottom padding varies. It is 16 passed through _toPixelFromDp when radiusBottom
        // is set and 0 otherwise, and it is reset on every bind.
        container?.setPadding(
            0,
            0,
            0,
            if (item.radiusBottom) 16._toPixelFromDp(itemView.context) else 0
        )
    }

}
