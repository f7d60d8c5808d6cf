/*
 * Groups profile menu entries under an optional title, subtitle and pictogram. The pictogram's
 * kind is parsed from text and then turned into a drawable resource when it is shown.
 */
package com.e_i.presse.businessmodel.user.profile

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.e_i.presse.R

class MenuBlock(
    val title: String?,
    val subTitle: String?,
    val picto: Picto?,
    val menus: List<MenuBase>
) {
    class Picto(val type: Type) {
        enum class Type {
            FLAG_PAID;

            companion object {
                fun parse(value: String): Type? {
                    // Only the exact string "flagpaid" is recognised, and any other value gives
                    // null.
                    return if (value == "flagpaid") FLAG_PAID else null
                }
            }
        }

        fun getDrawable(context: Context): Drawable? =
            when (type) {
                Type.FLAG_PAID -> ContextCompat.getDrawable(context, R.drawable.ic_subscribe)
            }
    }
}
