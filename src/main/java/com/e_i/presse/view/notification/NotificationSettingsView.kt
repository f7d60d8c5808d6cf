/*
 * Builds a notification settings panel from an inflated layout: a master switch, a collapsible
 * list of custom channels and a list of batch channels, each list backed by its own
 * ChannelAdapter. The master switch decides which groups are shown, and when it is off only the
 * "do not miss anything" group appears. Callers push data with setCustomChannels and
 * setBatchChannels, set the switch with setMainIsSelected, and read the choice back with
 * getSelectedChannels, while switch changes reach the listener. Property initializers run in
 * declaration order after the inflating init block, so each findViewById below runs against the
 * inflated layout.
 */
package com.e_i.presse.view.notification

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.extensions._tint
import com.e_i.presse.extensions._rotate
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial

class NotificationSettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // the layout must be inflated before the views below are looked up
    init {
        inflate(context, R.layout.notification_settings_view_layout, this)
    }

    private val mainSwitch: SwitchMaterial =
        rootView.findViewById<SwitchMaterial>(R.id.s_main).apply {
            // Also fires for programmatic changes, so setMainIsSelected notifies the listener too,
            // but only when the checked value actually changes, since CompoundButton skips
            // unchanged values.
            setOnCheckedChangeListener { switchButton, isChecked ->
                listener?.userHasToggledMainNotificationSwitch(isChecked)
                // Does not resize the custom list; its expanded or collapsed height is applied
                // only through setMainIsSelected or the view-more button.
                setGroupVisibility()


                // se l'evento è scatenato dall'utente
                if (switchButton?.isPressed == true) {
                    // isPressed is true only during a touch, so values set through setChecked are
                    // not tagged.
                    if (isChecked) AnalyticsHelper.Menu.tagNotificationActivation()
                    else AnalyticsHelper.Menu.tagNotificationDeactivation()
                }
            }
        }
    private val customChannelsContainer: FrameLayout = rootView.findViewById(R.id.fl_custom_channels)
    private val viewMoreCustomChannelsButton: MaterialButton =
        rootView.findViewById<MaterialButton>(R.id.b_notifications_custom_channels_view_more)
            .apply {
                // The button's selected state doubles as the expanded flag for the custom channels
                // list; false means collapsed.
                isSelected = false
                setOnClickListener {
                    userHasClickedOnViewMoreButton()
                }
            }
    private val viewMoreOverlayView: View =
        rootView.findViewById(R.id.v_notifications_custom_channels_view_more_overlay)
    private val customChannelsRecyclerView =
        rootView.findViewById<RecyclerView>(R.id.rv_custom_channels).apply {
            layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
            // Assigning the lateinit adapter from this initializer works because the lateinit
            // declaration further down has no initializer to overwrite it.
            customChannelAdapter = ChannelAdapter(ChannelType.CUSTOM)
            adapter = customChannelAdapter
            isNestedScrollingEnabled = false
        }
    private val batchChannelsRecyclerView: RecyclerView =
        rootView.findViewById<RecyclerView>(R.id.rv_batch_channels)
            .apply {
                layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
                batchChannelAdapter = ChannelAdapter(ChannelType.BATCH)
                adapter = batchChannelAdapter
                isNestedScrollingEnabled = false
            }
    private val channelsGroup: Group = rootView.findViewById(R.id.g_channels)
    private val doNotMissAnythingGroup: Group = rootView.findViewById(R.id.g_do_not_miss_anything)
    private lateinit var customChannelAdapter: ChannelAdapter
    private lateinit var batchChannelAdapter: ChannelAdapter

    /**
     * The same list handed to the custom adapter, kept so getSelectedChannels can write isSelected
     * back onto its items.
     */
    private var customChannels: List<NotificationModelSelected>? = null
    val mainIsSelected: Boolean
        get() = mainSwitch.isChecked

    var listener: Listener? = null

    /**
     * Does nothing while the master switch is off, leaving the previous height and overlay as they
     * were. Expanded means wrap-content height, the "view less" label, the arrow rotated 270
     * degrees and the overlay hidden. Collapsed means a 220 dp height, the arrow rotated 90
     * degrees and the overlay shown over the clipped list.
     */
    private fun setCustomChannelsVisibility() {
        if (mainIsSelected) {
            if (viewMoreCustomChannelsButton.isSelected) {
                customChannelsContainer.layoutParams.height =
                    ViewGroup.LayoutParams.WRAP_CONTENT
                viewMoreCustomChannelsButton.text = context.getString(R.string.settings_notifications_models_view_less)
                viewMoreCustomChannelsButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.ic_arrow_without_tail)
                        ?._rotate(270F)
                        ?._tint(context, R.color.text),
                    null
                )
                viewMoreOverlayView.visibility = View.GONE
            } else {
                customChannelsContainer.layoutParams.height =
                    220._toPixelFromDp(context)
                viewMoreCustomChannelsButton.text = context.getString(R.string.settings_notifications_models_view_more)
                viewMoreCustomChannelsButton.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.ic_arrow_without_tail)
                        ?._rotate(90F)
                        ?._tint(context, R.color.text),
                    null
                )
                viewMoreOverlayView.visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setGroupVisibility() {
        // The channels group is shown only when the switch is on and the custom adapter holds at
        // least one channel; a null list counts as empty.
        if (mainIsSelected) {
            channelsGroup.visibility =
                if (customChannelAdapter.channels.isNullOrEmpty()) View.GONE
                else View.VISIBLE
            // Full rebind so the custom rows are redrawn against the current data.
            customChannelAdapter.notifyDataSetChanged()
            doNotMissAnythingGroup.visibility = View.GONE
        } else {
            channelsGroup.visibility = View.GONE
            doNotMissAnythingGroup.visibility = View.VISIBLE
        }
    }

    private fun userHasClickedOnViewMoreButton() {
        viewMoreCustomChannelsButton.isSelected = !viewMoreCustomChannelsButton.isSelected
        setCustomChannelsVisibility()
    }

    /**
     * Flags each stored custom item that the adapter reports as selected, then returns the stored
     * items whose flag is set. This method only sets flags: with stored [A, B, C], B already
     * flagged and the adapter reporting [A], CUSTOM becomes [A, B]. If setCustomChannels was never
     * called, CUSTOM is the adapter's selection as returned. BATCH comes straight from the batch
     * adapter.
     */
    fun getSelectedChannels(): MutableMap<ChannelType, List<NotificationModelSelected>> {
        val customSelected = customChannelAdapter.getSelectedChannels()
        customChannels?.forEach { e ->
            if (customSelected.contains(e)) {
                e.isSelected = true
            }
        }
        return mutableMapOf(
            Pair(ChannelType.CUSTOM, customChannels?.filter { it.isSelected } ?: customSelected),
            Pair(ChannelType.BATCH, batchChannelAdapter.getSelectedChannels())
        )
    }

    fun setBatchChannels(channels: List<NotificationModelSelected>) {
        batchChannelAdapter.channels = channels
    }

    fun setCustomChannels(channels: List<NotificationModelSelected>) {
        customChannels = channels
        customChannelAdapter.channels = channels
        // Same rule as setGroupVisibility, checked against the new list.
        channelsGroup.visibility =
            if (mainIsSelected && channels.isNotEmpty()) View.VISIBLE
            else View.GONE
    }

    fun setMainIsSelected(value: Boolean) {
        // When the value differs, this triggers the checked-change listener, which already runs
        // setGroupVisibility; the explicit call below covers the unchanged case.
        mainSwitch.isChecked = value
        setCustomChannelsVisibility()
        setGroupVisibility()
    }

    /**
     * Receives each change of the master switch, whether from a touch or from setMainIsSelected.
     */
    interface Listener {
        fun userHasToggledMainNotificationSwitch(selected: Boolean)
    }

    /**
     * Keys the map from getSelectedChannels and tells each ChannelAdapter which list it serves.
     */
    enum class ChannelType {
        CUSTOM, BATCH
    }
}
