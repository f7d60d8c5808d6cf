/*
 * Shows a dialog where the user picks a zoom level and a theme in a DisplaySettingsView. The view
 * is filled from DisplaySettingsDialogViewModel's LiveData. onCreate builds the view model and its
 * observers, and createView finds the view and registers the dialog as its listener. Choices are
 * written back only on validate or the positive button.
 */
package com.e_i.presse.view.common.displaysettings

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.DialogFragmentBase

class DisplaySettingsDialog : DialogFragmentBase<DisplaySettingsDialog.Listener>(), DisplaySettingsView.Listener {

    /**
     * Adds no members; it only ties the dialog's listener type to the base dialog listener.
     */
    interface Listener : com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener


    private lateinit var displaySettingsView: DisplaySettingsView
    private lateinit var viewModel: DisplaySettingsDialogViewModel

    companion object {
        fun newInstance(): DisplaySettingsDialog {
            val fragment = DisplaySettingsDialog()
            // Cancelable, so the user can close the dialog without anything being saved.
            fragment.isCancelable = true
            return fragment
        }
    }

    override fun createView(): View {
        val v = super.createView()
        displaySettingsView = v.findViewById(R.id.v_display_settings)
        displaySettingsView.setListener(this)
        return v
    }

    override fun getLayoutId(): Int {
        return R.layout.display_settings_dialog_layout
    }

    override fun handlePositiveButtonClick(): Boolean {
        // Saves only when both the view and the view model exist, so a click that comes before
        // they are set is ignored instead of throwing; it returns true in every case.
        if (::displaySettingsView.isInitialized && ::viewModel.isInitialized) {
            viewModel.setZoomLevel(displaySettingsView.zoomValue)
            viewModel.setTheme(displaySettingsView.selectedTheme)
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val application = BaseApplication.getApplication()
        val viewModelFactory = DisplaySettingsDialogViewModel.Factory(application)
        viewModel =
            ViewModelProvider(this, viewModelFactory).get(DisplaySettingsDialogViewModel::class.java)

        // A null zoom is shown as 1.0f and a null theme leaves the current selection as it is;
        // both observers follow the fragment's lifecycle.
        viewModel.getZoomLevel().observe(this) { zoomValue ->
            displaySettingsView.setZoomValue(zoomValue ?: 1.0f)
        }
        viewModel.getTheme().observe(this) { theme ->
            theme?.let { displaySettingsView.setSelectedTheme(it) }
        }
    }

    override fun userHasClickedOnCancel() {
        dismiss()
    }

    override fun userHasClickedOnValidate() {
        // Saves before dismissing so the chosen values reach the repositories.
        handlePositiveButtonClick()
        dismiss()
    }
}
