/*
 * Turns a paged list of ItemBase items into rows. getItemViewType picks a view type from each
 * item's class and, for contents, from its position; getViewHolder builds the holder for that
 * type; bindViewHolder fills it when item and holder classes match. The adapter is itself the
 * listener of the holders it creates and passes their clicks on to the screen listener held in
 * listenerReference, dropping them once that listener is gone. Ads are loaded through gamAdLoader
 * at the width given by provider, and the folder header, gallery and magazine holders receive one
 * shared RecycledViewPool.
 */
package com.e_i.presse.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.repository.content.object.BlocAutoRedacItem;
import com.e_i.presse.repository.content.object.BlockFooterItem;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.BlockListLinkHeaderItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.CustomBlockItem;
import com.e_i.presse.repository.content.object.DfpAdItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkHeaderItem;
import com.e_i.presse.repository.content.object.MagazineItem;
import com.e_i.presse.repository.content.object.MediaGalleryItem;
import com.e_i.presse.repository.portal.items.GalleryItem;
import com.e_i.presse.repository.portal.items.MoreLinkItem;
import com.e_i.presse.repository.portal.items.PictoLinksItem;
import com.e_i.presse.repository.portal.items.TitleItem;
import com.e_i.presse.view.contentlist.viewholder.BlockTitleViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellFolderHeaderViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellHeaderViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder;
import com.e_i.presse.view.contentlist.viewholder.GamAdViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ListLinkViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ReadMoreViewHolder;
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacMultiViewHolder;
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacSingleViewHolder;
import com.e_i.presse.view.contentlist.viewholder.blocautoredac.BlocAutoRedacViewHolderBase;
import com.e_i.presse.view.contentlist.viewholder.custom.CustomCellViewHolder;
import com.e_i.presse.view.contentlist.viewholder.custom.GalleryCellViewHolder;
import com.e_i.presse.view.contentlist.viewholder.custom.MagazineCellViewHolder;
import com.e_i.presse.view.contentlist.viewholder.portal.MoreLinkViewHolder;
import com.e_i.presse.view.contentlist.viewholder.portal.PictoLinksViewHolder;
import com.e_i.presse.view.contentlist.viewholder.portal.PortalViewHolderBase;
import com.e_i.presse.view.contentlist.viewholder.portal.TitleViewHolder;
import com.e_i.presse.view.utils.ContentUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a list made of keyword blocks: block headers and footers, contents (the first one of the list as
 * a header), list links, titles, more links, picto links, generic modules, gallery and magazine blocks and GAM ads.
 * Subclasses may give their own header and footer holders and add their own types (values below 20 are taken here).
 *
 * @param <L> Type of listener
 */
public abstract class ListByBlockAdapterBase<L extends ListByBlockAdapterBase.Listener> extends PagedListWithLoaderAdapterBase<ItemBase>
        implements ContentCellFolderHeaderViewHolder.Listener, ListLinkViewHolder.Listener, MoreLinkViewHolder.Listener,
        PictoLinksViewHolder.Listener, BlocAutoRedacViewHolderBase.Listener, CustomCellViewHolder.Listener {

    /**
     * Callbacks to the hosting screen, reached only through listenerReference; the forwarding
     * methods below pass the holders' arguments on in the order received.
     */
    public interface Listener extends PagedListWithLoaderAdapterListener {
        void userHasClickedOnContent(int position);

        void userHasClickedOnFolderContent(int folderPosition, int position);

        void userHasClickedOnFolderReadLater(int folderPosition, int position, boolean selected);

        void userHasClickedOnFolderReadMore(int position);

        void userHasClickedOnGenericModule(String moduleTitle, String label, String url, int indexBlock);

        /**
         * subPosition is null when the clicked link has no inner position, which is what
         * userHasClickedOnLink(int) sends.
         */
        void userHasClickedOnLink(int position, @Nullable Integer subPosition);

        void userHasClickedOnLink(String url);

        void userHasClickedOnListLink(int position, int blockPosition);

        void userHasClickedOnReadLaterButton(int position, boolean selected);

        void userHasClickedOnReadMore(int position);

        void userHasClickedOnGoToLibra(String editionRelativeBaseUrl);
    }

    /**
     * Read at every ad bind, so the requested ad width follows the current available width.
     */
    public interface Provider {
        int getAvailableWidth();
    }

    /**
     * Each constant must appear both in getItemViewType and in the getViewHolder switch; a
     * returned type missing from the switch gets the empty row.
     */
    protected static final int BLOCK_HEADER_TYPE = 1;
    protected static final int BLOCK_FOOTER_TYPE = 2;
    protected static final int CONTENT_HEADER_TYPE = 3;
    protected static final int CONTENT_FOLDER_HEADER_TYPE = 4;
    protected static final int CONTENT_REGULAR_TYPE = 5;
    protected static final int LIST_LINK_TYPE = 6;
    protected static final int TITLE_TYPE = 7;
    protected static final int MORE_LINK_TYPE = 8;
    protected static final int PICTO_LINKS_TYPE = 9;
    protected static final int AUTO_PROMO_SINGLE_TYPE = 10;
    protected static final int AUTO_PROMO_DOUBLE_TYPE = 11;
    protected static final int GAM_AD_TYPE = 12;
    /**
     * Fallback for any item class not tested in getItemViewType, shown with the empty row layout.
     */
    protected static final int EMPTY_TYPE = 13;
    protected static final int MEDIA_GALLERY_TYPE = 14;
    protected static final int MAGAZINE_TYPE = 15;

    /**
     * Kept weakly here; every forwarding method calls get() afresh and drops the event once the
     * listener has been collected.
     */
    protected final WeakReference<L> listenerReference;
    /**
     * May be null: the ad branch of bindViewHolder is then skipped and an ad holder stays unbound.
     */
    private final GamAdLoader gamAdLoader;
    private final Provider provider;
    /**
     * One RecycledViewPool handed to the folder header, gallery and magazine holders, so views
     * recycled in one of those cells can be reused by another instead of each cell keeping its
     * own.
     */
    private final RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();

    public ListByBlockAdapterBase(GamAdLoader gamAdLoader, L listener, Provider provider) {
        // The diff callback from ContentUtils decides which items count as the same when the paged
        // list is updated.
        super(listener, ContentUtils.INSTANCE.getDIFF_CALLBACK());
        this.gamAdLoader = gamAdLoader;
        this.listenerReference = new WeakReference<>(listener);
        this.provider = provider;
    }

    /**
     * Hook for a subclass's own header holder; the return type keeps it a BlockTitleViewHolder,
     * which bindViewHolder needs to bind a BlockHeaderItem.
     */
    public BlockTitleViewHolder createBlockHeaderViewHolder(ViewGroup parent) {
        return BlockTitleViewHolder.Companion.newInstance(parent);
    }

    /**
     * Same hook for the footer: bindViewHolder binds a BlockFooterItem only into a
     * ReadMoreViewHolder.
     */
    public ReadMoreViewHolder createBlockFooterViewHolder(ViewGroup parent) {
        return ReadMoreViewHolder.Companion.newInstance(parent);
    }

    @Override
    public int getItemViewType(int position, ItemBase item) {
        // Tests run in this order and the first match wins, so an item class extending another
        // listed class takes the earlier type.
        if (item instanceof BlockHeaderItem) return BLOCK_HEADER_TYPE;
        if (item instanceof BlockFooterItem) return BLOCK_FOOTER_TYPE;
        if (item instanceof ContentItem) {
            // The type depends on position: the same content is a header at position 0 and
            // CONTENT_REGULAR_TYPE anywhere else.
            if (position == 0) {
                // A first content with a folder gets the folder header; without one, the plain
                // header.
                return ((ContentItem) item).getContent().getFolder() != null ? CONTENT_FOLDER_HEADER_TYPE : CONTENT_HEADER_TYPE;
            }
            return CONTENT_REGULAR_TYPE;
        }
        if (item instanceof ListLinkHeaderItem) return LIST_LINK_TYPE;
        if (item instanceof TitleItem) return TITLE_TYPE;
        if (item instanceof MoreLinkItem) return MORE_LINK_TYPE;
        if (item instanceof PictoLinksItem) return PICTO_LINKS_TYPE;
        if (item instanceof BlocAutoRedacItem) {
            // More than one content gives the double layout: 2 or 3 contents give
            // AUTO_PROMO_DOUBLE_TYPE, 1 or 0 give AUTO_PROMO_SINGLE_TYPE.
            return ((BlocAutoRedacItem) item).getContents().size() > 1 ? AUTO_PROMO_DOUBLE_TYPE : AUTO_PROMO_SINGLE_TYPE;
        }
        if (item instanceof DfpAdItem) return GAM_AD_TYPE;
        if (item instanceof MediaGalleryItem) return MEDIA_GALLERY_TYPE;
        if (item instanceof MagazineItem) return MAGAZINE_TYPE;
        return EMPTY_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Holders given this receive the adapter as their listener, so their clicks come back
        // through the forwarding methods below; title, ad, block header and block footer holders
        // get none.
        switch (viewType) {
            case BLOCK_HEADER_TYPE:
                return createBlockHeaderViewHolder(parent);
            case BLOCK_FOOTER_TYPE:
                return createBlockFooterViewHolder(parent);
            case CONTENT_HEADER_TYPE:
                return ContentCellHeaderViewHolder.Companion.newInstance(parent, this);
            case CONTENT_FOLDER_HEADER_TYPE:
                return ContentCellFolderHeaderViewHolder.Companion.newInstance(parent, this, sharedPool);
            case CONTENT_REGULAR_TYPE:
                return ContentCellRegularViewHolder.Companion.newInstance(parent, this);
            case LIST_LINK_TYPE:
                return ListLinkViewHolder.Companion.newInstance(parent, this);
            case TITLE_TYPE:
                return TitleViewHolder.Companion.newInstance(parent);
            case MORE_LINK_TYPE:
                return MoreLinkViewHolder.Companion.newInstance(parent, this, false);
            case PICTO_LINKS_TYPE:
                return PictoLinksViewHolder.Companion.newInstance(parent, this);
            case AUTO_PROMO_SINGLE_TYPE:
                return BlocAutoRedacSingleViewHolder.Companion.newInstance(parent, this);
            case AUTO_PROMO_DOUBLE_TYPE:
                return BlocAutoRedacMultiViewHolder.Companion.newInstance(parent, this);
            case GAM_AD_TYPE:
                return GamAdViewHolder.Companion.newInstance(parent);
            case MEDIA_GALLERY_TYPE:
                return GalleryCellViewHolder.Companion.newInstance(parent, this, sharedPool);
            case MAGAZINE_TYPE:
                return MagazineCellViewHolder.Companion.newInstance(parent, this, sharedPool);
            default:
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around
                // the empty row.
                return new RecyclerView.ViewHolder(ViewUtils.inflateView(parent, R.layout.empty_row_layout)) {
                };
        }
    }

    @Override
    public void bindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position, ItemBase item) {
        // Every branch checks both the item and the holder class, so a mismatched pair, or a pair
        // no branch covers, is left unbound instead of throwing a ClassCastException.
        if (item instanceof BlockHeaderItem && holder instanceof BlockTitleViewHolder) {
            // A null title is shown as an empty string.
            BlockHeaderItem header = (BlockHeaderItem) item;
            ((BlockTitleViewHolder) holder).bind(header.getTitle() != null ? header.getTitle() : "", header.getType());
        } else if (item instanceof BlockFooterItem && holder instanceof ReadMoreViewHolder) {
            ((ReadMoreViewHolder) holder).bind(((BlockFooterItem) item).getType());
            // The position is read when the click happens, not captured at bind time, so it stays
            // right after rows move; it is RecyclerView.NO_POSITION (-1) if the row has been
            // removed meanwhile.
            holder.itemView.setOnClickListener(v -> {
                L listener = listenerReference.get();
                if (listener != null) listener.userHasClickedOnReadMore(holder.getAdapterPosition());
            });
        } else if (item instanceof ContentItem && holder instanceof ContentCellRegularViewHolder) {
            // A ContentItem reaches this branch only with a ContentCellRegularViewHolder; its
            // history state is fetched through BaseApplication's navigation history helper on
            // every bind.
            ContentLight content = ((ContentItem) item).getContent();
            ((ContentCellRegularViewHolder) holder).bind(content,
                    BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState(content), null, null);
            holder.itemView.setOnClickListener(v -> {
                L listener = listenerReference.get();
                if (listener != null) listener.userHasClickedOnContent(holder.getAdapterPosition());
            });
        } else if (item instanceof BlockListLinkHeaderItem && holder instanceof ListLinkViewHolder) {
            BlockListLinkHeaderItem links = (BlockListLinkHeaderItem) item;
            // A skin key selects the overload that takes it; position == 0 tells the holder it is
            // the list's first row.
            if (links.getSkinKey() != null) {
                ((ListLinkViewHolder) holder).bind(links.getBlockModel(), links.getLinks(), position == 0, links.getSkinKey());
            } else {
                ((ListLinkViewHolder) holder).bind(links.getBlockModel(), links.getLinks(), position == 0);
            }
        } else if (item instanceof ListLinkHeaderItem && holder instanceof ListLinkViewHolder) {
            ((ListLinkViewHolder) holder).bind(((ListLinkHeaderItem) item).getLinks());
        } else if (holder instanceof PortalViewHolderBase && item instanceof com.e_i.presse.repository.portal.items.PortalItemBase) {
            ((PortalViewHolderBase<?>) holder).bind((com.e_i.presse.repository.portal.items.PortalItemBase) item);
        } else if (item instanceof BlocAutoRedacItem && holder instanceof BlocAutoRedacViewHolderBase) {
            ((BlocAutoRedacViewHolderBase) holder).bind(((BlocAutoRedacItem) item).getContents());
        } else if (item instanceof DfpAdItem && holder instanceof GamAdViewHolder && gamAdLoader != null) {
            GamAdViewHolder adViewHolder = (GamAdViewHolder) holder;
            // The loader gets the position, the item's targeting, the current width and the holder
            // itself; whatever it returns is bound straight away.
            adViewHolder.bind(gamAdLoader.loadAdAtPosition(position, ((DfpAdItem) item).getTargeting(), provider.getAvailableWidth(), adViewHolder));
        } else if (item instanceof CustomBlockItem) {
            // A plain bind always starts the inner list at scroll position 0.
            bindCustomCell(holder, (CustomBlockItem) item, 0);
        }
    }

    /** A gallery or magazine block: its contents in the cell's inner list, scrolled to the given position. */
    protected void bindCustomCell(RecyclerView.ViewHolder holder, CustomBlockItem item, int scrollPosition) {
        // Any other holder is left as is, so a CustomBlockItem in a wrong holder shows nothing
        // new.
        if (!(holder instanceof CustomCellViewHolder)) return;
        // Each ContentLight is wrapped as a REGULAR portal ContentItem, in list order, and the
        // wrapped list is bound as one GalleryItem.
        List<com.e_i.presse.repository.portal.items.ContentItem> cells = new ArrayList<>();
        for (ContentLight content : item.getContentLights()) {
            cells.add(new com.e_i.presse.repository.portal.items.ContentItem(null,
                    com.e_i.presse.repository.portal.items.ContentItem.ContentItemType.REGULAR, content, 0, null, null, 0));
        }
        ((CustomCellViewHolder) holder).bind(new GalleryItem(null, cells, false, false), scrollPosition, null);
    }

    //region Holder listeners

    @Override
    public void userHasClickedOnReadLaterButton(int position, boolean isSelected) {
        // Each forwarding method follows one pattern: fetch the listener, drop the event if it is
        // gone, else pass the arguments on unchanged.
        L listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnReadLaterButton(position, isSelected);
    }

    @Override
    public void userHasClickedOnFolderContent(int position, int parentPosition) {
        // The holder's (position, parentPosition) are passed as the listener's (folderPosition,
        // position), in that same order.
        L listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnFolderContent(position, parentPosition);
    }

    @Override
    public void userHasClickedOnFolderReadLater(int position, int parentPosition, boolean isSelected) {
        L listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnFolderReadLater(position, parentPosition, isSelected);
    }

    @Override
    public void userHasClickedOnFolderReadMore(int position) {
        L listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnFolderReadMore(position);
    }

    @Override
    public void userHasClickedOnListLink(int position, int parentPosition) {
        // Same order again: the holder's position goes into the listener's position and
        // parentPosition into blockPosition.
        L listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnListLink(position, parentPosition);
    }

    @Override
    public void userHasClickedOnLink(int position) {
        L listener = listenerReference.get();
        // A null subPosition marks a click without inner position, unlike the two-argument variant
        // below.
        if (listener != null) listener.userHasClickedOnLink(position, null);
    }

    @Override
    public void userHasClickedOnLink(int position, int subPosition) {
        // The int subPosition is boxed to Integer, so the listener sees a non-null value.
        L listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnLink(position, subPosition);
    }

    // Gallery and magazine cells: a subclass whose screen opens their contents overrides these.
    @Override
    public void userHasScrolled(int position, int scrollPosition) {
    }

    @Override
    public void userHasClickedOnCustomCellReadLater(int position, int parentPosition, boolean isSelected) {
    }

    @Override
    public void userHasClickedOnCustomCellContent(int position, int parentPosition) {
    }

    @Override
    public void handleCtaClick(String blocTitle, String ctaLabel, String url, int blockIndex) {
        L listener = listenerReference.get();
        // A null or empty url drops the click, so the listener only ever receives a non-empty url;
        // title and label are passed on unchecked and may be null.
        if (listener != null && url != null && !url.isEmpty()) {
            listener.userHasClickedOnGenericModule(blocTitle, ctaLabel, url, blockIndex);
        }
    }

    //endregion
}
