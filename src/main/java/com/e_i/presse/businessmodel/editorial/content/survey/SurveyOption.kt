package com.e_i.presse.businessmodel.editorial.content.survey

import java.io.Serializable

/**
 * Option d'un sondage.
 *
 * @property key Clé unique de l'option.
 * @property description Description de l'option.
 * @property numberOfVotesReceived Nombre de votes reçus pour l'option.
 * @property position Position de la réponse dans la liste des réponses.
 * @property percent Pourcentage des votes reçus.
 */
class SurveyOption(val key: String, val description: String?, val numberOfVotesReceived: Int, val position: Int, val percent: Int) : Serializable {
    companion object {
        /**
         * Changing this value makes previously serialized options unreadable.
         */
        const val serialVersionUID = 7393051743237689777L
    }

    /**
     * Options with the same key are equal even when their votes, percent or position differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other is SurveyOption) {
            return key == other.key
        }
        return super.equals(other)
    }

    override fun hashCode(): Int = key.hashCode()
}
