/*
 * Serializable notification entry whose identity rests on its key alone.
 */
package com.e_i.presse.businessmodel

import java.io.Serializable

class NotificationModel(val key: String, val title: String, val isPrimary: Boolean = false) : Serializable {

    /**
     * Title and isPrimary are ignored, so entries with the same key are equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is NotificationModel) {
            key == other.key
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object {
        const val serialVersionUID = -6186062430505446991L
    }
}
