package com.ei.utils

import androidx.appcompat.widget.Toolbar

/**
 * Gives the toolbar's navigation (back) button the description that screen readers speak.
 */
fun Toolbar.setRoleDescriptionToolbar(goBackDescription: String) {
    navigationContentDescription = goBackDescription
}
