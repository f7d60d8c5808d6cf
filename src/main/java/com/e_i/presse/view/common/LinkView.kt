/*
 * Shows a Link's label on a MaterialButton and, when the link has a picto URL, loads that image at
 * 16dp square as the start compound drawable, tinted with the skin theme's main colour. Setting
 * link starts the load, and the callback applies the bitmap only if that link is still current.
 * Setting skinTheme retints the drawables already shown, and a picto that arrives later uses the
 * theme current at that moment, so the two setters can be called in either order.
 */
package com.e_i.presse.view.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.extensions.createBlendModeColorFilter
import com.e_i.presse.extensions.doNothing
import com.e_i.presse.helpers.skin.SkinThemeHelper.SkinTheme
import com.e_i.presse.view.utils.ImageLoadingUtils
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class LinkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    MaterialButton(context, attrs, defStyleAttr) {

    // Picasso holds its targets weakly, so the view keeps the one of its current load.
    private var pictoTarget: Target? = null

    var link: Link? = null
        set(value) {
            field = value
            // A null link or label leaves the button without text.
            text = field?.label
            // This covers both a null link and a link without a picto. Clearing removes a picto
            // left by an earlier link.
            if (field?.picto.isNullOrEmpty())
                setCompoundDrawables(null, null, null, null)
            else {
                ImageLoadingUtils.loadFromUrlIntoTarget(
                    field?.picto,
                    pictoSize,
                    pictoSize,
                    object : Target {
                        override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {}

                        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                            // This is an identity check, so reassigning link before the load ends,
                            // even to an equal Link, discards this bitmap.
                            if (link !== value) return
                            val d = BitmapDrawable(context.resources, bitmap)
                            tintDrawable(d, skinTheme)
                            setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)
                            compoundDrawablePadding = 4._toPixelFromDp(context)
                        }

                        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                    }.also { pictoTarget = it })
            }
        }

    var skinTheme: SkinTheme? = null
        set(value) {
            field = value
            // The array always has four slots. Null slots are skipped by tintDrawable.
            compoundDrawables.forEach {
                tintDrawable(it, skinTheme)
            }
        }

    /**
     * This is 16dp converted to pixels, and it is requested as both the width and the height.
     */
    private val pictoSize: Int = 16._toPixelFromDp(context)

    /**
     * A null theme leaves the drawable untinted. SRC_ATOP keeps the picto's alpha shape and paints
     * it in the main colour.
     */
    private fun tintDrawable(d: Drawable?, skinTheme: SkinTheme?) {
        skinTheme?.let {
            d?.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    doNothing().apply { colorFilter = skinTheme.mainColor.createBlendModeColorFilter(BlendMode.SRC_ATOP) }
                else
                    setColorFilter(skinTheme.mainColor, PorterDuff.Mode.SRC_ATOP)
            }
        }
    }
}
