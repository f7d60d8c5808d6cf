package com.e_i.presse.view.utils

import android.content.Context
import android.graphics.Typeface

object TypefaceUtils {
    /**
     * Keyed by asset name without ".ttf". Entries are never removed, so each font is read from
     * assets at most once per process.
     */
    private val loadedTypefaces = mutableMapOf<String, Typeface>()

    /**
     * Load a file in assets as typeface.
     *
     * @param context A Context used to load typeface
     * @param assetName The asset to load (without the ".ttf"). Example ("Metropolis-SemiBold")
     * @return The typeface read from the file.
     */
    private fun loadTypeface(context: Context?, assetName: String): Typeface? {
        // A null context or empty name returns null and leaves the cache unchanged.
        if (context == null || assetName.isEmpty()) {
            return null
        }

        //. Check the cached typeface cache and load typeface if not already loaded.
        if (!loadedTypefaces.containsKey(assetName)) {
            //. Read typeface from file.
            val typeface = Typeface.createFromAsset(context.assets, "$assetName.ttf")

            // Later calls for the same name return this same Typeface instance.
            loadedTypefaces[assetName] = typeface
        }

        // Return typeface as fast as possible (in cache if possible).
        return loadedTypefaces[assetName]
    }

    /** Metropolis  */
    fun loadMetropolisSemiBold(context: Context?): Typeface? {
        return loadTypeface(context, "Metropolis-SemiBold")
    }

    fun loadMetropolisBold(context: Context?): Typeface? {
        return loadTypeface(context, "Metropolis-Bold")
    }

    /** Libre Franklin  */
    fun loadFranklinLight(context: Context?): Typeface? {
        return loadTypeface(context, "LibreFranklin-Light")
    }

    fun loadFranklinMedium(context: Context?): Typeface? {
        return loadTypeface(context, "LibreFranklin-Medium")
    }

    fun loadFranklinSemiBold(context: Context?): Typeface? {
        return loadTypeface(context, "LibreFranklin-SemiBold")
    }

    fun loadFranklinBold(context: Context?): Typeface? {
        return loadTypeface(context, "LibreFranklin-Bold")
    }

    fun loadFranklinRegular(context: Context?): Typeface? {
        return loadTypeface(context, "LibreFranklin-Regular")
    }

    fun loadFranklinItalic(context: Context?): Typeface? {
        return loadTypeface(context, "LibreFranklin-Italic")
    }

    /** Montserrat  */
    fun loadMontserratSemiBold(context: Context?): Typeface? {
        return loadTypeface(context, "Montserrat-SemiBold")
    }

    /** Liberation Sans (Arial)  */
    fun loadLiberationSansRegular(context: Context?): Typeface? {
        return loadTypeface(context, "LiberationSans-Regular")
    }

    fun loadLiberationSansBold(context: Context?): Typeface? {
        return loadTypeface(context, "LiberationSans-Bold")
    }
}
