package com.e_i.presse.view.contentlist;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.nativeads.adpartner.AdPartnerHelper;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.repository.content.object.BlocAutoRedacItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.DfpAdItem;
import com.e_i.presse.repository.content.object.EntityItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.LibraMemoriaItem;
import com.e_i.presse.repository.content.object.ListLinkHeaderItem;
import com.e_i.presse.repository.portal.items.AdPartnerAdItem;
import com.e_i.presse.repository.portal.items.MenuItem;
import com.e_i.presse.repository.portal.items.PictoLinksItem;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.contentlist.viewholder.AdPartnerAdViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellFolderHeaderViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellHeaderViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder;
import com.e_i.presse.view.contentlist.viewholder.EntityViewHolder;
import com.e_i.presse.view.contentlist.viewholder.GamAdViewHolder;
import com.e_i.presse.view.contentlist.viewholder.LibraMemoriaViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ListLinkViewHolder;
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacMultiViewHolder;
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacSingleViewHolder;
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacViewHolderBase;
import com.e_i.presse.view.contentlist.viewholder.portal.MenuViewHolder;
import com.e_i.presse.view.contentlist.viewholder.portal.PictoLinksViewHolder;
import com.e_i.presse.view.utils.ContentUtils;

import java.lang.ref.WeakReference;

/**
 * Adapter of a paged content list (by keyword, type or entity): the first content as a header (with its
 * folder), then regular contents, GAM and partner ads, list links, menus, the entity card, generic modules and
 * the Libra link. The first content of each further page is reported once bound, for the page tag.
 */
public class ContentListAdapter extends PagedListWithLoaderAdapterBase<ItemBase>
        implements ContentCellFolderHeaderViewHolder.Listener, ListLinkViewHolder.Listener, PictoLinksViewHolder.Listener,
        BlocAutoRedacViewHolderBase.Listener, EntityViewHolder.Listener, LibraMemoriaViewHolder.Listener, AdPartnerHelper.Listener {

    public interface Listener extends ContentListAdapterListenerBase {
        void firstContentOfPageHasBeenBound(int position);

        void userHasClickedOnFolderContent(int subContentIndex, int selectedContentIndex);

        void userHasClickedOnFolderReadLater(int subContentIndex, int selectedContentIndex, boolean isReadLater);

        void userHasClickedOnFolderReadMore(int selectedContentIndex);
    }

    public interface Provider {
        int getAvailableWidth();
    }

    private static final int CONTENT_HEADER_TYPE = 1;
    private static final int CONTENT_FOLDER_HEADER_TYPE = 2;
    private static final int CONTENT_REGULAR_TYPE = 3;
    private static final int GAM_AD_TYPE = 4;
    private static final int PARTNER_AD_TYPE = 5;
    private static final int LIST_LINK_TYPE = 6;
    private static final int MENU_TYPE = 7;
    private static final int PICTO_LINKS_TYPE = 8;
    private static final int ENTITY_TYPE = 9;
    private static final int LIBRA_MEMORIA_TYPE = 10;
    private static final int AUTO_PROMO_SINGLE_TYPE = 11;
    private static final int AUTO_PROMO_DOUBLE_TYPE = 12;
    private static final int EMPTY_TYPE = 13;

    private final GamAdLoader gamAdLoader;
    private final AdPartnerHelper.Loader partnerAdLoader;
    private final WeakReference<Listener> listenerReference;
    private final Provider provider;
    private final RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();

    public ContentListAdapter(GamAdLoader gamAdLoader, AdPartnerHelper.Loader partnerAdLoader, Listener listener, Provider provider) {
        super(listener, ContentUtils.INSTANCE.getDIFF_CALLBACK());
        this.gamAdLoader = gamAdLoader;
        this.partnerAdLoader = partnerAdLoader;
        this.listenerReference = new WeakReference<>(listener);
        this.provider = provider;
    }

    @Override
    public int getItemViewType(int position, ItemBase item) {
        if (item instanceof ContentItem) {
            if (position == 0) {
                return ((ContentItem) item).getContent().getFolder() != null ? CONTENT_FOLDER_HEADER_TYPE : CONTENT_HEADER_TYPE;
            }
            return CONTENT_REGULAR_TYPE;
        }
        if (item instanceof DfpAdItem) return GAM_AD_TYPE;
        if (item instanceof AdPartnerAdItem) return PARTNER_AD_TYPE;
        if (item instanceof ListLinkHeaderItem) return LIST_LINK_TYPE;
        if (item instanceof MenuItem) return MENU_TYPE;
        if (item instanceof PictoLinksItem) return PICTO_LINKS_TYPE;
        if (item instanceof EntityItem) return ENTITY_TYPE;
        if (item instanceof LibraMemoriaItem) return LIBRA_MEMORIA_TYPE;
        if (item instanceof BlocAutoRedacItem) {
            return ((BlocAutoRedacItem) item).getContents().size() > 1 ? AUTO_PROMO_DOUBLE_TYPE : AUTO_PROMO_SINGLE_TYPE;
        }
        return EMPTY_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case CONTENT_HEADER_TYPE:
                return ContentCellHeaderViewHolder.Companion.newInstance(parent, this);
            case CONTENT_FOLDER_HEADER_TYPE:
                return ContentCellFolderHeaderViewHolder.Companion.newInstance(parent, this, sharedPool);
            case CONTENT_REGULAR_TYPE:
                return ContentCellRegularViewHolder.Companion.newInstance(parent, this);
            case GAM_AD_TYPE:
                return GamAdViewHolder.Companion.newInstance(parent);
            case PARTNER_AD_TYPE:
                return AdPartnerAdViewHolder.Companion.newInstance(parent);
            case LIST_LINK_TYPE:
                return ListLinkViewHolder.Companion.newInstance(parent, this);
            case MENU_TYPE:
                return MenuViewHolder.Companion.newInstance(parent, this);
            case PICTO_LINKS_TYPE:
                return PictoLinksViewHolder.Companion.newInstance(parent, this);
            case ENTITY_TYPE:
                return EntityViewHolder.Companion.newInstance(parent, this);
            case LIBRA_MEMORIA_TYPE:
                return LibraMemoriaViewHolder.Companion.newInstance(parent, this);
            case AUTO_PROMO_SINGLE_TYPE:
                return BlocAutoRedacSingleViewHolder.Companion.newInstance(parent, this);
            case AUTO_PROMO_DOUBLE_TYPE:
                return BlocAutoRedacMultiViewHolder.Companion.newInstance(parent, this);
            default:
                return new RecyclerView.ViewHolder(ViewUtils.inflateView(parent, R.layout.empty_row_layout)) {
                };
        }
    }

    @Override
    public void bindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position, ItemBase item) {
        final Listener listener = listenerReference.get();
        if (item instanceof ContentItem && holder instanceof ContentCellRegularViewHolder) {
            ContentItem contentItem = (ContentItem) item;
            ContentLight content = contentItem.getContent();
            ((ContentCellRegularViewHolder) holder).bind(content,
                    BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState(content), null, null);
            holder.itemView.setOnClickListener(v -> {
                Listener clickListener = listenerReference.get();
                if (clickListener != null) clickListener.userHasClickedOnContent(holder.getAdapterPosition());
            });
            // Page 1 is tagged with the screen; only the first contents of the next pages are reported.
            if (listener != null && contentItem.isFirstOfPage() && contentItem.getPageNumber() > 1) {
                listener.firstContentOfPageHasBeenBound(position);
            }
        } else if (item instanceof DfpAdItem && holder instanceof GamAdViewHolder && gamAdLoader != null) {
            GamAdViewHolder adViewHolder = (GamAdViewHolder) holder;
            adViewHolder.bind(gamAdLoader.loadAdAtPosition(position, ((DfpAdItem) item).getTargeting(), provider.getAvailableWidth(), adViewHolder));
        } else if (item instanceof AdPartnerAdItem && holder instanceof AdPartnerAdViewHolder) {
            ((AdPartnerAdViewHolder) holder).bind(partnerAdLoader != null ? partnerAdLoader.getAd(this, ((AdPartnerAdItem) item).getIndex()) : null);
        } else if (item instanceof ListLinkHeaderItem && holder instanceof ListLinkViewHolder) {
            ((ListLinkViewHolder) holder).bind(((ListLinkHeaderItem) item).getLinks());
        } else if (item instanceof PictoLinksItem && holder instanceof PictoLinksViewHolder) {
            ((PictoLinksViewHolder) holder).bind((PictoLinksItem) item);
        } else if (item instanceof EntityItem && holder instanceof EntityViewHolder) {
            ((EntityViewHolder) holder).bind((EntityItem) item);
        } else if (item instanceof LibraMemoriaItem && holder instanceof LibraMemoriaViewHolder) {
            ((LibraMemoriaViewHolder) holder).bind(((LibraMemoriaItem) item).getEditionRelativeBaseUrl());
        } else if (item instanceof BlocAutoRedacItem && holder instanceof BlocAutoRedacViewHolderBase) {
            ((BlocAutoRedacViewHolderBase) holder).bind(((BlocAutoRedacItem) item).getContents());
        }
    }

    //region Holder listeners

    @Override
    public void userHasClickedOnReadLaterButton(int position, boolean isSelected) {
        Listener listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnReadLaterButton(position, isSelected);
    }

    @Override
    public void userHasClickedOnFolderContent(int position, int parentPosition) {
        Listener listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnFolderContent(position, parentPosition);
    }

    @Override
    public void userHasClickedOnFolderReadLater(int position, int parentPosition, boolean isSelected) {
        Listener listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnFolderReadLater(position, parentPosition, isSelected);
    }

    @Override
    public void userHasClickedOnFolderReadMore(int position) {
        Listener listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnFolderReadMore(position);
    }

    @Override
    public void userHasClickedOnListLink(int position, int parentPosition) {
        Listener listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnListLink(position, parentPosition);
    }

    @Override
    public void userHasClickedOnLink(int position, int subPosition) {
        Listener listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnLink(position, subPosition);
    }

    @Override
    public void userHasClickedOnLink(@Nullable String url) {
        Listener listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnLink(url);
    }

    @Override
    public void userHasClickedOnOrganicContent(@NonNull String url) {
        userHasClickedOnLink(url);
    }

    @Override
    public void userHasClickedOnGoToLibra(@NonNull String editionRelativeBaseUrl) {
        Listener listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnGoToLibra(editionRelativeBaseUrl);
    }

    @Override
    public void handleCtaClick(String blocTitle, String ctaLabel, String url, int blockIndex) {
        Listener listener = listenerReference.get();
        if (listener != null && url != null && !url.isEmpty()) {
            listener.userHasClickedOnGenericModule(blocTitle, ctaLabel, url, blockIndex);
        }
    }

    //endregion
}
