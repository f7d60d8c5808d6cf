/*
 * Binds a block header row from a MenuBlockTitleItem: an optional icon, a title and an optional
 * subtitle. newInstance inflates the layout, and bind fills each view and hides the parts the item
 * does not have.
 */
package com.e_i.presse.view.userprofile.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel

class MenuBlockTitleViewHolder private constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val pictoImageView: ImageView? = itemView.findViewById(R.id.iv_picto)
    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
    private val subTitleTextView: TextView? = itemView.findViewById(R.id.tv_subtitle)

    companion object {

        fun newInstance(parent: ViewGroup): MenuBlockTitleViewHolder {
            return MenuBlockTitleViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.user_profile_block_title
                )
            )
        }

    }

    /**
     * Each branch sets visibility explicitly, so a recycled holder never keeps the icon or
     * subtitle of the item it showed before.
     */
    fun bind(item: UserProfileFragmentViewModel.MenuBlockTitleItem) {

        if (item.picto != null) {
            pictoImageView?.setImageDrawable(item.picto.getDrawable(itemView.context))
            pictoImageView?.visibility = View.VISIBLE
        } else {
            pictoImageView?.visibility = View.GONE
        }

        titleTextView?.text = item.title
        // A null subtitle and an empty one both hide the view. The previous text stays in place
        // but cannot be seen.
        if (item.subTitle.isNullOrEmpty()) {
            subTitleTextView?.visibility = View.GONE
        } else {
            subTitleTextView?.text = item.subTitle
            subTitleTextView?.visibility = View.VISIBLE
        }
    }

}
