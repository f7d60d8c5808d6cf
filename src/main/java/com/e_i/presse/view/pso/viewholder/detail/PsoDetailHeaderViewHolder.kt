/*
 * Binds the header entry of the detail list, which holds an optional image, the category and the
 * title. newInstance chooses between a layout with an image and one without. That is why imageView
 * is nullable, while the two text views are expected in both layouts.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailAdapter
import com.e_i.presse.view.pso.detail.PsoDetailViewModel
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase
import com.e_i.presse.view.utils.ImageLoadingUtils

class PsoDetailHeaderViewHolder private constructor(itemView: View, private val listener: PsoDetailAdapter.Listener?) : PsoViewHolderBase<PsoDetailViewModel.PsoDetailItem>(itemView) {

    companion object {
        /**
         * With hasImage set to false the no-image layout is inflated, and the iv_image lookup can
         * then give null.
         */
        fun newInstance(parent: ViewGroup, hasImage: Boolean, listener: PsoDetailAdapter.Listener? = null): PsoDetailHeaderViewHolder {
            val layoutId: Int = if (hasImage) R.layout.pso_detail_header_layout else R.layout.pso_detail_header_no_image_layout
            return PsoDetailHeaderViewHolder(
                ViewUtils.inflateView(parent, layoutId), listener)
        }
    }

    private val imageView: ImageView? = itemView.findViewById(R.id.iv_image)
    private val categoryTextView: CustomTextView = itemView.findViewById(R.id.tv_category)
    private val titleTextView: CustomTextView = itemView.findViewById(R.id.tv_title)

    override fun bind(item: PsoDetailViewModel.PsoDetailItem, zoomLevel: Float?) {
        if (item is PsoDetailViewModel.HeaderItem) {
            // The image url is first turned into a square-display url, then loaded with a
            // placeholder and center crop. Without an image nothing is loaded and no click
            // listener is attached here.
            item.image?.let { image ->
                ImageLoadingUtils.loadImageFromUrl(imageView,
                    ImageUtils.getUrlForSquareDisplay(image.imageUrl), R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP)
                imageView?.setOnClickListener {
                    // The listener defaults to null in newInstance, and then a tap on the image
                    // does nothing.
                    listener?.userHasClickedOnImage()
                }
            }
            categoryTextView.setText(item.category)
            titleTextView.setText(item.title)
            // Resizing runs after the texts are set, and only when a zoom level is passed.
            zoomLevel?.let { handleZoomLevelChange(it) }
        }
    }

    override fun handleZoomLevelChange(zoomLevel: Float) {
        categoryTextView.setTextSizeWithZoom(zoomLevel)
        titleTextView.setTextSizeWithZoom(zoomLevel)
    }
}
