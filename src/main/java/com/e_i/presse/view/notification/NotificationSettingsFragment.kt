/*
 * Adds a settings screen on top of the notification selection fragment: a back button, a toolbar,
 * and a scroll view. Scrolling shows the toolbar once the title nears the top of the window and
 * hides it again below that point. Both back buttons and the system back call save before passing
 * control on. Tapping the toolbar scrolls back to the top.
 */
package com.e_i.presse.view.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.e_i.presse.R
import com.e_i.presse.view.common.CustomToolbar
import com.e_i.presse.view.onboarding.notification.NotificationSelectionFragment

class NotificationSettingsFragment : NotificationSelectionFragment(), CustomToolbar.Listener {
    override fun getFragmentLayout(): Int = R.layout.fragment_notification_settings
    private var backButton: View? = null
    private var toolbar: CustomToolbar? = null
    private var titleTextView: TextView? = null
    private var scrollView: NestedScrollView? = null

    // Shows the toolbar once the title has scrolled close to the top of the window
    private fun handleScroll() {
        titleTextView?.let {
            val locationOnScreen = IntArray(2)
            it.getLocationInWindow(locationOnScreen)
            // Index 1 holds the y position in the window. A title at y=120 shows the toolbar, and
            // one at y=300 hides it.
            if (locationOnScreen[1] < 150) {
                toolbar?.visibility = View.VISIBLE
            } else {
                toolbar?.visibility = View.GONE
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Saving happens before the parent handles back, so the selection is stored before
        // leaving.
        save()
        return super.onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view comes from the parent, which inflates getFragmentLayout, so the ids below are
        // looked up in the settings layout.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        backButton = view.findViewById(R.id.v_back_button)
        backButton?.setOnClickListener {
            save()
            (listener as NotificationSelectionFragment.Listener?)?.userHasClickedOnBackButton()
        }
        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.setLabelText(getString(R.string.settings_label_notification))
        toolbar?.setListener(this)
        scrollView = view.findViewById(R.id.scrollview)
        // Visibility is recomputed on every scroll change, whatever the scroll offsets are.
        scrollView?.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, _, _, _ ->
            handleScroll()
        })
        titleTextView = view.findViewById(R.id.tv_title)

        return view
    }

    override fun userHasClickedOnBackButton() {
        save()
        (listener as NotificationSelectionFragment.Listener?)?.userHasClickedOnBackButton()
    }

    /**
     * The right toolbar button has no action on this screen.
     */
    override fun userHasClickedOnRightButton() {
    }

    override fun userHasClickedOnToolbar() {
        // Scrolling back to the top brings the title down past the threshold, so the scroll
        // listener hides the toolbar again.
        scrollView?.smoothScrollTo(0, 0)
    }
}
