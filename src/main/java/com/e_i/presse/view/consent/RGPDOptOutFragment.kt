/*
 * Shows one switch for the user's opt-out choice and passes that choice to the host listener when
 * the validate button is pressed. The switch is the inverse of opt-out: it is checked when the
 * user is not opted out, both when it is filled from the view model's LiveData and when it is read
 * back on validate. Views are bound in onCreateView, the LiveData is observed in onViewCreated,
 * and everything is unbound in onDestroyView. Each change of the check state recolours the switch
 * thumb.
 */
package com.e_i.presse.view.consent

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.view.FragmentBaseListener
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.common.CustomToolbar

class RGPDOptOutFragment :
    FragmentBase<RGPDOptOutFragment.Listener>(),
    CustomToolbar.Listener,
    CompoundButton.OnCheckedChangeListener {

    // UI

    private var toolbar: CustomToolbar? = null
    /**
     * Checked means the user is not opted out.
     */
    private var optoutSwitch: SwitchCompat? = null
    private var validateButton: CustomTextView? = null

    // Private

    private var viewModel: RGPDOptOutFragmentViewModel? = null

    // FragmentBase

    override fun getFragmentLayout(): Int = R.layout.fragment_rgpd_opt_out_layout

    override fun shouldHideBottomNavigationBar(): Boolean = true

    // Listener

    override fun userHasClickedOnRightButton() {}

    override fun userHasClickedOnToolbar() {}

    /**
     * Only the back button is forwarded to the host; the other toolbar events do nothing here.
     */
    override fun userHasClickedOnBackButton() {
        (listener as Listener?)?.userHasClickedOnBackButton()
    }

    // Switch Listener

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Runs on every state change, whether from a tap or from code, so the thumb colour follows
        // the checked state.
        switchColor(isChecked)
    }

    // LifeCycle

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        // The listener is attached before the LiveData observer starts in onViewCreated, so values
        // set from code also recolour the thumb.
        optoutSwitch = view.findViewById<SwitchCompat>(R.id.optout_switch)?.apply {
            setOnCheckedChangeListener(this@RGPDOptOutFragment)
        }
        // The track gets one fixed grey tint; only the thumb colour changes with the state.
        optoutSwitch?.trackDrawable?.setColorFilter(
                context?.resources!!.getColor(R.color.gainsboro_grey), PorterDuff.Mode.MULTIPLY
        )
        validateButton = view.findViewById(R.id.validate_button)

        toolbar?.setListener(this)
        toolbar?.setLabelText(getString(R.string.rgpd_optout_label_title))
        // The value is inverted because checked means not opted out, so an unchecked switch sends
        // true.
        validateButton?.setOnClickListener { (listener as Listener?)?.userHasClickedOnValidateOptOutSettings(!optoutSwitch!!.isChecked) }
        return view
    }

    override fun onDestroyView() {
        toolbar?.setListener(null)
        // Listeners are cleared and fields nulled so nothing touches or holds views from a
        // destroyed hierarchy.
        optoutSwitch?.setOnCheckedChangeListener(null)
        validateButton?.setOnClickListener(null)
        toolbar = null
        optoutSwitch = null
        validateButton = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val application = BaseApplication.getApplication()

        val viewModelFactory = RGPDOptOutFragmentViewModel.Factory(application)
        viewModel = ViewModelProvider(this, viewModelFactory).get(RGPDOptOutFragmentViewModel::class.java)

        viewModel?.let {
            // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and the
            // nulled views are not reached.
            it.isUserOptOut().observe(viewLifecycleOwner) { userIsOptOut ->

                if (userIsOptOut != null) {
                    // Setting isChecked fires onCheckedChanged only when the state actually
                    // changes, so switchColor is called directly to colour the thumb when the
                    // value already matches; a null value leaves the switch untouched.
                    optoutSwitch?.isChecked = !userIsOptOut
                    switchColor(optoutSwitch!!.isChecked)
                }
            }
        }
    }

    // Private

    private fun switchColor(checked: Boolean) {
        // Green when checked (not opted out), dark red when unchecked.
        optoutSwitch?.thumbDrawable?.setColorFilter(
                context?.resources!!.getColor(if (checked) R.color.apple_green else R.color.dark_red), PorterDuff.Mode.MULTIPLY
        )
    }

    // Interface

    interface Listener : FragmentBaseListener {
        /**
         * userIsOptOut is true when the switch was left unchecked.
         */
        fun userHasClickedOnValidateOptOutSettings(userIsOptOut : Boolean)
    }
}
