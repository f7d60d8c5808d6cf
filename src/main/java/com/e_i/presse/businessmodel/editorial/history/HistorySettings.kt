package com.e_i.presse.businessmodel.editorial.history

import java.io.Serializable

/**
 * Contient les paramètres liés à l'historique de lecture.
 *
 * @property isActivated Indique si l'historique de lecture est activé ou non.
 * @property duration Durée de l'historique de lecture.
 */
class HistorySettings (val isActivated: Boolean, val duration: Duration) : Serializable {
    companion object {
        /**
         * Changing this value makes previously serialized settings unreadable.
         */
        private const val serialVersionUID = -6366144467333567325L
    }

    /**
     * Défini les durées acceptée pour l'affichage de l'historique de lecture.
     *
     * @property value Valeur interne ordonnable.
     */
    enum class Duration(val value: Int) {
        /**
         * Compare durations by value: SHORT (1) ranks below LONG (2).
         */
        SHORT(1),
        LONG(2)
    }
}
