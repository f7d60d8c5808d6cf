/*
 * Extends the block-list adapter with four more kinds of row, each with its own view type number
 * and view holder, and leaves every other item to the base class. Binding matches the item's class
 * and the holder's class together, so a mismatched pair falls back to the base binding. Clicks
 * from the extra holders arrive here as holder listener calls and are forwarded to the adapter's
 * listener. After a base row is bound, a content that starts any page after the first is reported
 * to the listener.
 */
package com.e_i.presse.view.contentlist;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.EntityItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.LibraMemoriaItem;
import com.e_i.presse.repository.portal.items.AdPartnerAdItem;
import com.e_i.presse.repository.portal.items.MenuItem;
import com.e_i.presse.view.ListByBlockAdapterBase;
import com.e_i.presse.view.contentlist.viewholder.AdPartnerAdViewHolder;
import com.e_i.presse.view.contentlist.viewholder.EntityViewHolder;
import com.e_i.presse.view.contentlist.viewholder.LibraMemoriaViewHolder;
import com.e_i.presse.view.contentlist.viewholder.portal.MenuViewHolder;

/**
 * Adapter of a paged content list (by keyword, type or entity): the rows of a list by blocks (the first content
 * as a header with its folder, contents, GAM ads, list links, picto links, generic modules), plus partner ads,
 * menus, the entity card and the Libra link. The first content of each further page is reported once bound, for
 * the page tag.
 */
public class ContentListAdapter extends ListByBlockAdapterBase<ContentListAdapter.Listener>
        implements EntityViewHolder.Listener, LibraMemoriaViewHolder.Listener, AdPartnerHelper.Listener {

    /**
     * Also extends the base adapter's listener, so block rows and the extra holders report to one
     * target.
     */
    public interface Listener extends ListByBlockAdapterBase.Listener, ContentListAdapterListenerBase {
        /**
         * position is the adapter position of the bound content.
         */
        void firstContentOfPageHasBeenBound(int position);

        /**
         * A content list has no block footer.
         */
        @Override
        default void userHasClickedOnReadMore(int position) {
        }
    }

    public interface Provider extends ListByBlockAdapterBase.Provider {
    }

    /**
     * View types 20 to 23. They must not overlap the numbers the base adapter uses, because
     * getViewHolder would take such a number here instead of passing it to the base.
     */
    private static final int PARTNER_AD_TYPE = 20;
    private static final int MENU_TYPE = 21;
    private static final int ENTITY_TYPE = 22;
    private static final int LIBRA_MEMORIA_TYPE = 23;

    /**
     * May be null; partner rows then bind with no ad.
     */
    private final AdPartnerHelper.Loader partnerAdLoader;

    public ContentListAdapter(GamAdLoader gamAdLoader, AdPartnerHelper.Loader partnerAdLoader, Listener listener, Provider provider) {
        super(gamAdLoader, listener, provider);
        this.partnerAdLoader = partnerAdLoader;
    }

    @Override
    public int getItemViewType(int position, ItemBase item) {
        // Checked before the base class, so these four item classes never reach the base mapping.
        if (item instanceof AdPartnerAdItem) return PARTNER_AD_TYPE;
        if (item instanceof MenuItem) return MENU_TYPE;
        if (item instanceof EntityItem) return ENTITY_TYPE;
        if (item instanceof LibraMemoriaItem) return LIBRA_MEMORIA_TYPE;
        return super.getItemViewType(position, item);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case PARTNER_AD_TYPE:
                return AdPartnerAdViewHolder.Companion.newInstance(parent);
            case MENU_TYPE:
                return MenuViewHolder.Companion.newInstance(parent, this);
            case ENTITY_TYPE:
                return EntityViewHolder.Companion.newInstance(parent, this);
            case LIBRA_MEMORIA_TYPE:
                return LibraMemoriaViewHolder.Companion.newInstance(parent, this);
            default:
                return super.getViewHolder(parent, viewType);
        }
    }

    @Override
    public void bindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position, ItemBase item) {
        // getAd is given this adapter as its listener along with the item's index.
        if (item instanceof AdPartnerAdItem && holder instanceof AdPartnerAdViewHolder) {
            ((AdPartnerAdViewHolder) holder).bind(partnerAdLoader != null ? partnerAdLoader.getAd(this, ((AdPartnerAdItem) item).getIndex()) : null);
        } else if (item instanceof EntityItem && holder instanceof EntityViewHolder) {
            ((EntityViewHolder) holder).bind((EntityItem) item);
        } else if (item instanceof LibraMemoriaItem && holder instanceof LibraMemoriaViewHolder) {
            ((LibraMemoriaViewHolder) holder).bind(((LibraMemoriaItem) item).getEditionRelativeBaseUrl());
        } else {
            super.bindViewHolder(holder, position, item);
            // Page 1 is tagged with the screen; only the first contents of the next pages are reported.
            Listener listener = listenerReference.get();
            // For example, the first content of page 3 bound at position 40 reports 40, while the
            // first content of page 1 and every other content report nothing.
            if (listener != null && item instanceof ContentItem && ((ContentItem) item).isFirstOfPage() && ((ContentItem) item).getPageNumber() > 1) {
                listener.firstContentOfPageHasBeenBound(position);
            }
        }
    }

    //region Holder listeners

    @Override
    public void userHasClickedOnLink(@Nullable String url) {
        // The listener is held through a reference that may be empty, so every forward checks for
        // null.
        Listener listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnLink(url);
    }

    @Override
    public void userHasClickedOnOrganicContent(@NonNull String url) {
        // A click on organic content is handled like any link click, with the same URL.
        userHasClickedOnLink(url);
    }

    @Override
    public void userHasClickedOnGoToLibra(@NonNull String editionRelativeBaseUrl) {
        // Forwards the Libra link with its edition base URL unchanged.
        Listener listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnGoToLibra(editionRelativeBaseUrl);
    }

    //endregion
}
