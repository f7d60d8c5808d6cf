/*
 * Plain section title row. newInstance inflates the title layout, and bind copies the item's title
 * into its single text view.
 */
package com.e_i.presse.view.userprofile.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel

class TitleViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The lookup is nullable, so a layout without this id turns bind into a silent no-op rather
     * than a crash.
     */
    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)

    companion object {

        fun newInstance(parent: ViewGroup): TitleViewHolder {
            return TitleViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.user_profile_title
                )
            )
        }

    }

    fun bind(item: UserProfileFragmentViewModel.TitleItem) {
        titleTextView?.text = item.title
    }

}
