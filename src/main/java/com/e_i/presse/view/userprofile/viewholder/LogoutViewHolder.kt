/*
 * Logout row that reuses MenuViewHolder's fields and bind logic unchanged. Only the inflated
 * layout differs, so that layout must use the same view ids for bind to reach them.
 */
package com.e_i.presse.view.userprofile.viewholder

import android.view.View
import android.view.ViewGroup

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils

class LogoutViewHolder private constructor(itemView: View) : MenuViewHolder(itemView) {

    companion object {

        fun newInstance(parent: ViewGroup): LogoutViewHolder {
            return LogoutViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.user_profile_logout
                )
            )
        }

    }

}
