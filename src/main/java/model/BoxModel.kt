/*
 * Bundles a box with its rectangle, page number and color.
 */
package model

import android.graphics.RectF
import com.evdarix.onereader.data.product.Box

data class BoxModel(val box: Box, val rectF: RectF, val pageNumber: Int, val color: Int)
