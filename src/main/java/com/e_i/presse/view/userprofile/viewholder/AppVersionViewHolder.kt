/*
 * Shows the app's version name as one row of the user profile list. newInstance inflates the row
 * layout, and bind copies ApplicationData.applicationVersionName into its text view; it takes no
 * item because the value comes from ApplicationData.
 */
package com.e_i.presse.view.userprofile.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils

class AppVersionViewHolder private constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The field is nullable, so bind does nothing if the inflated layout has no view with this id.
     */
    private val versionNameTextView: TextView? = itemView.findViewById(R.id.tv_version_name)

    companion object {

        fun newInstance(parent: ViewGroup): AppVersionViewHolder {
            return AppVersionViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.user_profile_app_version
                )
            )
        }

    }

    fun bind() {
        versionNameTextView?.text = ApplicationData.applicationVersionName
    }

}
