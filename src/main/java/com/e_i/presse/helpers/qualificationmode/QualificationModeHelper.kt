/*
 * Recognises a hidden tap sequence on the items of the current menu, and shows a dialog that flips
 * a persisted qualification mode flag. The caller first calls initialize with the storage and
 * setMenus with the menu, then passes each selected item id to handleQualificationSequence. The
 * shared lists and tap-count map keep track of how far the sequence has got, and any wrong tap
 * restarts it. The flag is null until storage has loaded a value.
 */
package com.e_i.presse.helpers.qualificationmode

import android.content.Context
import android.view.Menu

import androidx.fragment.app.FragmentManager

import com.e_i.presse.R
import com.e_i.presse.storage.preferences.QualificationModeStorage
import com.e_i.presse.view.common.MessageDialog

/**
 *  Qualification course helper
 *
 * */
object QualificationModeHelper {

    private var qualificationMode: Boolean? = null
    private var qualificationModeStorage: QualificationModeStorage? = null
    /**
     * Item ids in menu order, used as the full sequence for every fresh attempt.
     */
    private val menuIdList = mutableListOf<Int>()

    /**
     * Items not yet completed. Its last element is the item the next tap must hit.
     */
    private val pendingMenuIdList = mutableListOf<Int>()
    /**
     * Number of taps for each item id in the current attempt. When the map is empty, detection is
     * off.
     */
    private val sequenceMap = hashMapOf<Int, Int>()
    private var currentMenus: Menu? = null

    fun getMenus() = currentMenus

    fun getQualificationMode() = qualificationMode

    fun initialize(qualificationModeStorage: QualificationModeStorage) {
        this.qualificationModeStorage = qualificationModeStorage
        qualificationMode = this.qualificationModeStorage?.loadFromStorageSynchronized()
    }

    /**
     * Rebuilds all sequence state. With a null or empty menu, later taps always return false.
     */
    fun setMenus(menus: Menu?) {
        menuIdList.clear()
        pendingMenuIdList.clear()
        sequenceMap.clear()

        if (menus != null && menus.size() > 0) {
            for (i in 0 until menus.size()) {
                sequenceMap[menus.getItem(i).itemId] = 0
                menuIdList.add(menus.getItem(i).itemId)
            }
        }
        pendingMenuIdList.addAll(menuIdList)
        currentMenus = menus
    }

    /**
     * Returns true only on the tap that completes the whole sequence. Any tap on an item that is
     * not expected restarts the attempt.
     */
    fun handleQualificationSequence(itemId: Int): Boolean {
        currentMenus?.let {
            if (sequenceMap.size != 0) {
                return if (itemId == pendingMenuIdList.last()) {
                    sequenceMap[itemId] = sequenceMap[itemId]!!.plus(1)
                    return evaluate()
                } else {
                    resetQualificationSequence()
                    false
                }
            }
        }

        return false
    }

    /**
     * An item is done once its tap count equals the number of items still pending. With menu
     * [A,B,C], C needs 3 taps, then B needs 2 and A needs 1. The tap that empties the list returns
     * true and resets the state for the next attempt.
     */
    private fun evaluate(): Boolean {

        if (sequenceMap.containsKey(pendingMenuIdList.last())) {
            // confirm the menuId is in a correct position
            if (sequenceMap[pendingMenuIdList.last()] == pendingMenuIdList.size) {
                // Remove last element from list
                pendingMenuIdList.removeAt(pendingMenuIdList.size - 1)
            } else if (sequenceMap[pendingMenuIdList.last()]!! > pendingMenuIdList.size) {
                // Reset the sequence
                resetQualificationSequence()
            }

        }

        if (pendingMenuIdList.size == 0) {
            resetQualificationSequence()
            return true
        }

        return false
    }

    private fun resetQualificationSequence() {
        pendingMenuIdList.clear()
        pendingMenuIdList.addAll(menuIdList)
        // map is used here only to zero each count in place. Its result is discarded.
        sequenceMap.entries.map { menuItem ->
            menuItem.setValue(0)
        }
    }

    /**
     * switchToMode is a string resource id shown as the dialog title.
     */
    fun showQualificationModeDialog(
        fragmentManager: FragmentManager,
        context: Context,
        switchToMode: Int,
        message: String
    ) {

        val title = context.getString(switchToMode)
        val cancel = context.getString(R.string.common_action_cancel)
        val ok = context.getString(R.string.common_action_ok)

        MessageDialog.newInstance(
            title, message, cancel, ok, object : MessageDialog.Listener() {
                override fun handlePositiveButtonClickActions() {
                    // A null mode counts as off, so the first confirmation turns it on. If
                    // initialize was never called, the new value is not saved.
                    qualificationMode = if (qualificationMode != null) {
                        !qualificationMode!!
                    } else {
                        true
                    }
                    qualificationModeStorage?.saveToStorage(qualificationMode)
                }
            }).show(fragmentManager, "qualification_sequence")
    }


}
