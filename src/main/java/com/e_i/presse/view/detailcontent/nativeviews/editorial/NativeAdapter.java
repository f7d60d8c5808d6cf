/*
 * Feeds a RecyclerView from a diffed list of native items, and each item decides its own identity
 * and content equality. The row type comes first from the subclass, then from the item's class. Ad
 * rows are created and filled here through a GamAdLoader, while other rows are bound through
 * NativeViewHolderBase with the page's zoom level. Listener and Provider are held weakly: once
 * either is collected, clicks go nowhere, zoom falls back to 1 and ads bind empty.
 */
package com.e_i.presse.view.detailcontent.nativeviews.editorial;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.view.contentlist.viewholder.GamAdViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel.AdItem;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel.HeaderItem;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel.LinkItem;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel.MetadataItem;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.NativeContentDetailFragmentViewModel.NativeItem;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders.NativeHeaderViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.editorial.viewholders.NativeViewHolderBase;

import java.lang.ref.WeakReference;

/**
 * Adapter of the native detail pages. View types 0 (header) and 6 (metadata) are built in; other
 * rows get the type of {@link #getSpecificViewType(NativeItem, int)}, or {@link #DEFAULT_TYPE}. The
 * subclass creates every holder but the ad's; this class binds them all.
 */
public abstract class NativeAdapter extends ListAdapter<NativeItem, RecyclerView.ViewHolder> implements NativeHeaderViewHolder.Listener {

    public interface Listener {
        void userHasClickedOnHeaderImage();

        default void userHasClickedOnLinkItem(@NonNull LinkItem item) {
        }
    }

    /**
     * What the page gives the rows.
     */
    public interface Provider {
        float getZoomLevel();

        /**
         * Width available for an ad, in dp.
         */
        int getAvailableWidth();

        ContentBase getContent();
    }

    public static final int HEADER_TYPE = 0;
    public static final int DEFAULT_TYPE = 1;
    public static final int METADATA_TYPE = 6;
    /**
     * A subclass type equal to 3 would be created as an ad holder, because onCreateViewHolder
     * checks this value first.
     */
    private static final int AD_TYPE = 3;

    /**
     * Both checks are delegated to the items, so the list diff rebinds only rows whose item
     * reports changed content.
     */
    private static final DiffUtil.ItemCallback<NativeItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<NativeItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull NativeItem oldItem, @NonNull NativeItem newItem) {
            return oldItem.areItemsTheSame(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull NativeItem oldItem, @NonNull NativeItem newItem) {
            return oldItem.areContentsTheSame(newItem);
        }
    };

    private final WeakReference<Listener> listenerReference;
    private final WeakReference<Provider> providerReference;
    private final GamAdLoader gamAdLoader;

    public NativeAdapter(Listener listener, GamAdLoader gamAdLoader, Provider provider) {
        super(DIFF_CALLBACK);
        this.listenerReference = new WeakReference<>(listener);
        this.providerReference = new WeakReference<>(provider);
        this.gamAdLoader = gamAdLoader;
    }

    public abstract RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int viewType);

    /**
     * @return the view type of a row of the content type, or -1
     */
    public abstract int getSpecificViewType(NativeItem item, int position);

    @Override
    public int getItemViewType(int position) {
        final NativeItem item = getItem(position);
        final int specificType = getSpecificViewType(item, position);
        // Any value other than -1 wins, even for headers, metadata or ads. Example: a subclass
        // that returns 1 for an AdItem makes it a default row.
        if (specificType != -1) {
            return specificType;
        }
        if (item instanceof HeaderItem) {
            return HEADER_TYPE;
        }
        if (item instanceof MetadataItem) {
            return METADATA_TYPE;
        }
        if (item instanceof AdItem) {
            return AD_TYPE;
        }
        return DEFAULT_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == AD_TYPE) {
            return GamAdViewHolder.Companion.newInstanceNoSeparator(parent);
        }
        // The subclass receives every non-ad type, including the header and metadata types.
        return getSpecificViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final NativeItem item = getItem(position);
        final Provider provider = providerReference.get();
        // 1f is used once the provider is gone.
        final float zoomLevel = provider != null ? provider.getZoomLevel() : 1f;

        // NativeViewHolderBase is checked first. Any other holder gets no bind unless it is an ad
        // holder for an AdItem.
        if (holder instanceof NativeViewHolderBase) {
            ((NativeViewHolderBase) holder).bind(item, zoomLevel);
        } else if (holder instanceof GamAdViewHolder && item instanceof AdItem) {
            final GamAdViewHolder adViewHolder = (GamAdViewHolder) holder;
            // The ad request uses the item's own position, targeting built from the page's content
            // and the provider's width; the holder itself receives the load callbacks.
            if (gamAdLoader != null && provider != null && provider.getContent() != null) {
                adViewHolder.bind(gamAdLoader.loadAdAtPosition(((AdItem) item).position,
                        AdHelper.INSTANCE.getTargetingForContent(provider.getContent()), provider.getAvailableWidth(), adViewHolder));
            } else {
                // With no loader, provider or content, the ad row is bound empty.
                adViewHolder.bind(null);
            }
        }

        // Set or cleared on every bind because holders are recycled; without this, a reused row
        // would keep the previous link's click.
        if (item instanceof LinkItem) {
            holder.itemView.setOnClickListener(v -> {
                final Listener listener = listenerReference.get();
                if (listener != null) {
                    listener.userHasClickedOnLinkItem((LinkItem) item);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
            // Setting a click listener also makes a view clickable, and clearing it does not undo
            // that, so the flag is reset here.
            holder.itemView.setClickable(false);
        }
    }

    /**
     * Rebinds every row with the zoom level of the provider.
     */
    @SuppressWarnings("NotifyDataSetChanged")
    public void handleZoomLevelChange() {
        // Ad rows are rebound too, and each of those binds requests an ad from the loader again.
        notifyDataSetChanged();
    }

    // ---- NativeHeaderViewHolder.Listener ----

    @Override
    public void userHasClickedOnHeaderImage() {
        // The header holder reports the click here, and it is forwarded to the weakly held
        // listener if that still exists.
        final Listener listener = listenerReference.get();
        if (listener != null) {
            listener.userHasClickedOnHeaderImage();
        }
    }
}
