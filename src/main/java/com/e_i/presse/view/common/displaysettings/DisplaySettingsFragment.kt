/*
 * Shows the same display settings as a full screen with a toolbar, using a DisplaySettingsView
 * backed by DisplaySettingsDialogViewModel. onCreateView finds and wires the toolbar and the
 * settings view. onViewCreated then creates the view model, observes zoom and theme for the view's
 * lifetime and sends the screen tag. Back, cancel and validate all end by asking the listener to
 * go back, and only validate saves first.
 */
package com.e_i.presse.view.common.displaysettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.FragmentBaseListener
import com.e_i.presse.view.common.CustomToolbar

class DisplaySettingsFragment : FragmentBase<FragmentBaseListener>(), CustomToolbar.Listener, DisplaySettingsView.Listener {

    /**
     * Every access uses ?., so a layout without these ids turns the calls into no-ops.
     */
    private var toolbar: CustomToolbar? = null
    private var displaySettingsView: DisplaySettingsView? = null
    lateinit var viewModel: DisplaySettingsDialogViewModel
    /**
     * Extra analytics properties for the screen tag, which must be set before the view is created.
     */
    var trackingProperties: Map<String, String>? = emptyMap()

    override fun getFragmentLayout(): Int {
        return R.layout.display_settings_fragment_layout
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.setLabelText(getString(R.string.settings_label_display))
        toolbar?.setListener(this)


        displaySettingsView = view.findViewById(R.id.v_display_settings)
        displaySettingsView?.setListener(this)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = BaseApplication.getApplication()
        val viewModelFactory = DisplaySettingsDialogViewModel.Factory(application)
        viewModel = ViewModelProvider(this, viewModelFactory).get(DisplaySettingsDialogViewModel::class.java)
        // viewLifecycleOwner stops these observers when the view is destroyed; a null zoom shows
        // as 1.0f and a null theme is skipped.
        viewModel.getZoomLevel().observe(viewLifecycleOwner) { zoomValue -> displaySettingsView?.zoomValue = zoomValue?: 1.0f }
        viewModel.getTheme().observe(viewLifecycleOwner) { theme -> theme?.let { displaySettingsView?.selectedTheme = it }
        }
        viewModel.tagScreen(trackingProperties)
        // Cleared after tagging, so a recreated view tags again with null instead of repeating the
        // same properties.
        trackingProperties = null
    }

    /**
     * Toolbar right-button and label clicks do nothing on this screen.
     */
    override fun userHasClickedOnRightButton() {
    }

    override fun userHasClickedOnToolbar() {
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnCancel() {
        // Cancel leaves without saving, so edits made in the view are dropped.
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnValidate() {
        // Saves only when both the view model and the view exist, but navigates back in every
        // case.
        if (::viewModel.isInitialized) {
            displaySettingsView?.let {
                viewModel.setZoomLevel(it.zoomValue)
                viewModel.setTheme(it.selectedTheme)
            }
        }
        listener?.userHasClickedOnBackButton()
    }


}
