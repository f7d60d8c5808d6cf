/*
 * Pairs a notification model with a mutable selected flag, with equality based on the model alone.
 */
package com.e_i.presse.view.notification

import com.e_i.presse.businessmodel.NotificationModel

class NotificationModelSelected(val notificationModel: NotificationModel, var isSelected: Boolean) {
    override fun equals(other: Any?): Boolean {
        return other is NotificationModelSelected && other.notificationModel == notificationModel
    }
}
