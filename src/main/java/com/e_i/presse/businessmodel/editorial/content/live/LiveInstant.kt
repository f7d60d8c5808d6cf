package com.e_i.presse.businessmodel.editorial.content.live

import com.e_i.presse.businessmodel.editorial.Image

import java.io.Serializable

/**
 * Instant décrivant l'évenement d'un live scoring.
 * @property type Type d'action du scoring.
 * @property team Equipe qui a réalisé l'action.
 * @property key Clé unique de l'instant.
 * @property time Horaire de l'action si spécifié.
 * @property text Texte descriptif de l'action.
 * @property isHighLight Indique si l'action est mise en avant.
 * @property image Image associée à l'action.
 */
class LiveInstant(val type: InstantType, val team: TeamType, val key: String, val time: String?, val text: String, val isHighLight: Boolean, val image: Image?) : Serializable {
    companion object {
        /**
         * Changing this value makes previously serialized instances unreadable.
         */
        const val serialVersionUID = 294518847733068481L
    }

    /**
     * Equality rests on key alone, so two instants with the same key but different text or type
     * compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is LiveInstant)
            key == other.key
        else
            super.equals(other)
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    /**
     * Stored by constant name, so renaming a constant breaks reading serialized instances.
     */
    enum class InstantType {
        DEFAULT,
        SOCCER_GOAL,
        SOCCER_FAULT,
        SOCCER_YELLOW_CARD,
        SOCCER_RED_CARD,
        SOCCER_CORNER,
        SOCCER_FREE_KICK,
        SOCCER_PENALTY,
        HALF_TIME,
        GOAL,
        FAULT,
        SUBSTITUTION,
        END,
        OUT,
        TRY,
        PENALITE,
        DROP,
        RED_CARD,
        YELLOW_CARD,
        TRANSFORMATION,
        FREE_THROWS,
        GAME_START,
        GAME_RESUME
    }

    enum class TeamType {
        NONE,
        LOCAL,
        VISITOR
    }
}
