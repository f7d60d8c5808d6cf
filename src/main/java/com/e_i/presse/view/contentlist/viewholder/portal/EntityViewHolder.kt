/*
 * Shows a portal block with an optional title, an optional more link and a nested, non-scrolling
 * list of entities. bindView hides or fills each part and builds a fresh EntityAdapter with this
 * holder as its listener. An entity click therefore comes back through userHasClickedOnEntity and
 * goes out as the block's adapter position plus the entity index. bindViewWithoutTitle runs
 * super.bind and then forces the title away.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.skin.SkinThemeHelper
import com.e_i.presse.repository.portal.items.EntityItem
import com.e_i.presse.view.common.LinkView

class EntityViewHolder private constructor(
    itemView: View,
    private val listener: Listener
) : PortalViewHolderBase<EntityItem>(itemView), EntityAdapter.Listener {
    interface Listener {
        fun userHasClickedOnLink(position: Int)
        fun userHasClickedOnEntity(position: Int, subPosition: Int)
    }

    private val container = itemView.findViewById<ConstraintLayout>(R.id.container)
    private val backgroundImageView = itemView.findViewById<ImageView>(R.id.iv_background)
    private val titleTextView = itemView.findViewById<TextView>(R.id.tv_title)
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.rv_entities)
    private val moreLink = itemView.findViewById<LinkView>(R.id.v_more_link)

    init {
        // The entity list sits inside the portal list and does not scroll on its own
        recyclerView?.layoutManager = object : LinearLayoutManager(itemView.context) {
            override fun canScrollVertically(): Boolean = false
        }
    }

    override fun bindView(item: EntityItem) {
        if(item.title.isNullOrEmpty()) {
            titleTextView?.visibility = View.GONE
        } else {
            titleTextView?.text = item.title
            titleTextView?.visibility = View.VISIBLE
        }

        // A null moreLink hides the link view. Otherwise the link, its click listener and its
        // visibility are all set on every bind, so a recycled holder never keeps a stale link.
        item.moreLink?.let {
            moreLink?.link = it
            moreLink?.setOnClickListener {
                listener.userHasClickedOnLink(adapterPosition)
            }
            moreLink?.visibility = View.VISIBLE
        } ?: run {
            moreLink?.visibility = View.GONE
        }

        // The background image is hidden on every bind, and nothing here shows it.
        backgroundImageView?.visibility = View.GONE
        // A new adapter is made per bind with the skinTheme read from the base class at that
        // moment. The goneTopMargin of 24 dp set next applies only when the view the list is
        // constrained below is gone.
        recyclerView?.adapter = EntityAdapter(item.entities, skinTheme, this)
        (recyclerView?.layoutParams as? ConstraintLayout.LayoutParams)?.goneTopMargin = 24._toPixelFromDp(itemView.context)
    }

    override fun applySkin(skinTheme: SkinThemeHelper.SkinTheme) {
        moreLink?.skinTheme = skinTheme
        moreLink?.setBackgroundColor(skinTheme.accentColor)
        moreLink?.setStrokeWidth(0)
        container?.setBackgroundColor(skinTheme.backgroundColor)
        titleTextView?.setTextColor(skinTheme.textColor)
    }

    /**
     * The title visibility and margin are set after super.bind so that they override whatever that
     * bind set. A zero goneTopMargin keeps the list flush with the top instead of 24 dp below it.
     */
    fun bindViewWithoutTitle(item: EntityItem) {
        super.bind(item)
        titleTextView?.visibility = View.GONE
        (recyclerView?.layoutParams as? ConstraintLayout.LayoutParams)?.goneTopMargin = 0
    }

    /**
     * Maps the inner row index to a pair: for entity 2 in the block at position 5, the listener
     * gets (5, 2).
     */
    override fun userHasClickedOnEntity(position: Int) {
        listener.userHasClickedOnEntity(adapterPosition, position)
    }

    companion object {
        fun newInstance(
            parent: ViewGroup,
            listener: Listener
        ): EntityViewHolder {
            return EntityViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.portal_entity_layout
                ), listener
            )
        }
    }
}
