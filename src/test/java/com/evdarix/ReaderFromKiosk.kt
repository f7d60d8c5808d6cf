package com.evdarix

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.view.home.MainActivity
import com.e_i.presse.view.kiosk.catalog.CatalogFragment
import com.e_i.presse.view.kiosk.viewobjects.UniverseElement
import com.e_i.presse.view.launchHome
import com.e_i.presse.view.waitFor
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf

/** The kiosk's item of the first edition of [code], once laid out. */
fun kioskItem(activity: MainActivity, code: String): View? {
    val recycler = (activity.supportFragmentManager.findFragmentById(R.id.main_container) as? CatalogFragment)?.view
        ?.findViewById<RecyclerView>(R.id.catalog_recyclerview) ?: return null
    val rows = (recycler.adapter as ListAdapter<*, *>).currentList
    val row = rows.indexOfFirst { it is UniverseElement && it.datedEditionList.any { e -> e.editionKey == code } }
    if (row < 0) return null
    val position = (rows[row] as UniverseElement).datedEditionList.indexOfFirst { it.editionKey == code }
    val nested = recycler.findViewHolderForAdapterPosition(row)?.itemView?.findViewById<RecyclerView>(R.id.editions_recyclerview)
    return nested?.findViewHolderForAdapterPosition(position)?.itemView
}

/**
 * From the home, as a user: the kiosk tab, a tap on the first edition of [code] (its download), then a tap on its
 * read button once it shows. Returns the home activity, which the reader starts from.
 */
fun openEditionFromKiosk(code: String): MainActivity {
    val activity = launchHome().get()
    activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tab_bar_kiosk
    check(waitFor { kioskItem(activity, code) != null }) { "$code is not in the kiosk" }
    kioskItem(activity, code)!!.performClick()
    val read = activity.getString(R.string.kiosk_button_read)
    check(waitFor { kioskItem(activity, code)?.findViewById<TextView>(R.id.status_textview)?.text?.toString() == read }) { "$code was not downloaded" }
    kioskItem(activity, code)!!.performClick()
    return activity
}

/** The intent of the next [reader] activity that [home] starts (other started activities, such as a permission request, are passed). */
fun startedReader(home: MainActivity, reader: Class<*>): Intent {
    var intent: Intent? = null
    check(waitFor { intent = shadowOf(home).nextStartedActivity; intent?.component?.className == reader.name }) { "no ${reader.simpleName}" }
    return intent!!
}
