/*
 * Supplies a fixed list of Keyword values that is built on the first read of keywords and kept in
 * a private cache. Later reads return that same cached list.
 */
package com.e_i.presse.view.onboarding.mynews

import com.e_i.presse.businessmodel.editorial.Keyword

object OnBoardingHelper {
    /**
     * Stays null until keywords is first read. After that it holds the exact list that was
     * returned, typed as mutable.
     */
    private var cachedKeywords: MutableList<Keyword>? = null
    val keywords: List<Keyword>?
        get() {
            // On a cache hit this returns the stored list object itself, not a copy, so every
            // caller gets the same instance.
            cachedKeywords?.run { return this }
            val list: MutableList<Keyword> = ArrayList()
            list.add(Keyword("Isère", "/isere", "Isère"))
            list.add(Keyword("Haute-Savoie", "/haute-savoie", "Haute-Savoie"))
            list.add(Keyword("Savoie", "/savoie", "Savoie"))
            list.add(Keyword("Drôme", "/drome", "Drôme"))
            list.add(Keyword("Ardèche", "/ardeche", "Ardèche"))
            list.add(Keyword("Vaucluse", "/vaucluse", "Vaucluse"))
            list.add(Keyword("Hautes-Alpes ", "/hautes-alpes", "Hautes-Alpes"))
            list.add(Keyword("Ain", "/ain", "Ain"))
            list.add(Keyword("Haute-Provence", "/haute-provence", "Haute-Provence"))
            list.add(Keyword("France-Monde", "/france-monde", "France - Monde"))
            list.add(Keyword("Faits divers - Justice", "/faits-divers-justice", "Faits-divers - Justice"))
            list.add(Keyword("Sport", "/sport", "Sport"))
            list.add(Keyword("Montagne", "/societe/montagne", "Société"))
            list.add(Keyword("Magazine", "/magazine", "Magazine"))
            list.add(Keyword("Long format", "/format/long-format", "Format"))
            // The cache is filled only after all fifteen entries are added.
            cachedKeywords = list
            return list
        }
}
