package com.ei.controls.fragments

import androidx.fragment.app.Fragment

/**
 * Base of the framework's fragments.
 */
open class ReFragment : Fragment() {

    companion object {
        /** A new instance of [fragmentClass], through its no-argument constructor. */
        fun <T : Fragment> instantiate(fragmentClass: Class<T>): T = fragmentClass.getDeclaredConstructor().newInstance()
    }
}
