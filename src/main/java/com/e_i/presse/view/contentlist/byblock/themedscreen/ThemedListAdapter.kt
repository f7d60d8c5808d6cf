/*
 * Extends the block-list adapter with four row kinds: alternate titles, media galleries, magazines
 * and Libra memoria items. Any other item falls back to ListByBlockAdapterBase. getItemViewType
 * maps each item class to a type code, getViewHolder maps the code back to a holder, and
 * bindViewHolder fills the holder. The adapter also listens to its nested cells and forwards their
 * clicks and scrolls to its own Listener. Before forwarding a scroll, it stores the scroll offset
 * in positionMap, so a custom block that is bound again reopens at the same sub-position.
 */
package com.e_i.presse.view.contentlist.byblock.themedscreen

import android.util.SparseIntArray
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.helpers.nativeads.gam.GamAdLoader
import com.e_i.presse.repository.content.`object`.CustomBlockItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.LibraMemoriaItem
import com.e_i.presse.repository.content.`object`.MagazineItem
import com.e_i.presse.repository.content.`object`.MediaGalleryItem
import com.e_i.presse.repository.portal.items.TitleAltItem
import com.e_i.presse.view.ListByBlockAdapterBase
import com.e_i.presse.view.contentlist.viewholder.BlockTitleViewHolder
import com.e_i.presse.view.contentlist.viewholder.LibraMemoriaViewHolder
import com.e_i.presse.view.contentlist.viewholder.ReadMoreViewHolder
import com.e_i.presse.view.contentlist.viewholder.TitleAltViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.CustomCellViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.GalleryCellViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.MagazineCellViewHolder

/**
 * positionMap maps an adapter position to a sub-position inside that row. When it is null, scroll
 * offsets are neither remembered nor restored.
 */
open class ThemedListAdapter(
        gamAdLoader: GamAdLoader?,
        listener: Listener,
        provider: ListByBlockAdapterBase.Provider,
        private val positionMap : SparseIntArray? = null,
        private val shouldSquareHeaderBeDisplayed: Boolean
) : ListByBlockAdapterBase<ThemedListAdapter.Listener>(gamAdLoader, listener, provider), CustomCellViewHolder.Listener, LibraMemoriaViewHolder.Listener {

    /**
     * In every callback, position is the outer adapter row and subPosition is the index inside
     * that row's nested cell.
     */
    interface Listener : ListByBlockAdapterBase.Listener {
        fun userHasClickedOnCustomContent(subPosition: Int, position: Int)
        fun userHasClickedOnCustomReadLater(subPosition: Int, position: Int, isSelected: Boolean)
        fun userHasScrolled(subPosition: Int, position: Int)
    }


    /**
     * getItemViewType and getViewHolder must use the same codes, so a new row kind needs an entry
     * in both.
     */
    companion object {
        private const val TITLE_ALT_TYPE = 99
        private const val MEDIA_GALLERY_TYPE = 100
        private const val MAGAZINE_TYPE = 101
        private const val LIBRA_MEMORIA_TYPE = 102
    }


    /**
     * One pool is shared by gallery and magazine cells, so their nested item views are recycled
     * across rows instead of each row keeping its own.
     */
    private val customCellSharedPool = RecyclerView.RecycledViewPool()

    override fun createBlockHeaderViewHolder(parent: ViewGroup) = BlockTitleViewHolder.newInstance(parent)

    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? =
            when(viewType){
                TITLE_ALT_TYPE -> TitleAltViewHolder.newInstance(parent)
                MEDIA_GALLERY_TYPE -> GalleryCellViewHolder.newInstance(parent,this,customCellSharedPool)
                MAGAZINE_TYPE -> MagazineCellViewHolder.newInstance(parent, this, customCellSharedPool)
                LIBRA_MEMORIA_TYPE -> LibraMemoriaViewHolder.newInstance(parent, this)
                else ->  super.getViewHolder(parent, viewType)
            }

    override fun createBlockFooterViewHolder(parent: ViewGroup) = ReadMoreViewHolder.newInstance(parent)

    /**
     * The LibraMemoriaViewHolder cast relies on getItemViewType returning LIBRA_MEMORIA_TYPE for
     * LibraMemoriaItem, so that getViewHolder created that holder.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ItemBase) {
        // SparseIntArray.get gives 0 for a missing key, and values of 0 or less fall to 0. For
        // example, with the map {3→5}, position 3 yields 5 while position 4 yields 0.
        val scrollPosition = positionMap?.takeIf { it.get(position) > 0 }?.get(position) ?: 0
        when(item) {
            is CustomBlockItem -> bindCustomCell(holder, item, scrollPosition)
            is LibraMemoriaItem -> {
                (holder as LibraMemoriaViewHolder).bind(item.editionRelativeBaseUrl)
            }
            else -> super.bindViewHolder(holder, position, item)
        }
    }

    /**
     * Spécialisation pour gérer les Themed
     * + item if item is Title -> TITLE_ALT_TYPE
     */
    override fun getItemViewType(position: Int, item: ItemBase?) =
            when(item){
                is TitleAltItem -> TITLE_ALT_TYPE
                is MediaGalleryItem -> MEDIA_GALLERY_TYPE
                is MagazineItem -> MAGAZINE_TYPE
                is LibraMemoriaItem -> LIBRA_MEMORIA_TYPE
                else -> super.getItemViewType(position, item)
            }

    /**
     * Each forwarding callback drops the event when listenerReference.get() returns null.
     */
    override fun userHasClickedOnCustomCellContent(subPosition: Int, position: Int) {
        listenerReference.get()?.userHasClickedOnCustomContent(subPosition, position)
    }

    override fun userHasClickedOnCustomCellReadLater(subPosition: Int, position: Int, isSelected : Boolean) {
        listenerReference.get()?.userHasClickedOnCustomReadLater(subPosition, position, isSelected)
    }

    override fun userHasClickedOnGoToLibra(editionRelativeBaseUrl: String) {
        listenerReference.get()?.userHasClickedOnGoToLibra(editionRelativeBaseUrl)
    }

    /**
     * The sub-position is stored before notifying the listener, so the next bindViewHolder for
     * this position reads it back. A stored 0 is read as 0 all the same.
     */
    override fun userHasScrolled(subPosition: Int, position: Int) {
        positionMap?.put(position, subPosition)
        listenerReference.get()?.userHasScrolled(subPosition, position)
    }

}
