/*
 * On every activity resume, finds the view with id toolbar and, only if it is a Toolbar, sets its
 * accessibility role description.
 */
package com.e_i.presse.lifecycle

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.e_i.presse.R
import com.ei.extensions.getAppString
import com.ei.lifecycle.components.ToolbarComponent
import com.ei.utils.setRoleDescriptionToolbar

class CustomToolbarComponent: ToolbarComponent() {
    override fun onActivityResumed(activity: Activity) {
        val toolbar = activity.findViewById<View>(R.id.toolbar)
        if(toolbar is Toolbar) {
            toolbar.setRoleDescriptionToolbar(getAppString(R.string.common_a11y_goback))
            // The null check stops the toolbar from being installed again on later resumes. Back
            // navigation finishes the activity only when the fragment back stack had nothing to
            // pop.
            if((activity is AppCompatActivity) && activity.supportActionBar == null) {
                activity.setSupportActionBar(toolbar)
                toolbar.setNavigationOnClickListener {
                    if(!activity.supportFragmentManager.popBackStackImmediate())
                        activity.finish()
                }

            }

        }
    }
}
