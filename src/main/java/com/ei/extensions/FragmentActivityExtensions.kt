package com.ei.extensions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ei.R

/**
 * Shows [fragment] as the only fragment of a SingleFragmentActivity layout (its
 * single_fragment_container), replacing the one shown before.
 */
fun FragmentActivity.addOrReplaceSingleFragment(fragment: Fragment) {
    supportFragmentManager.beginTransaction().replace(R.id.single_fragment_container, fragment).commit()
}
