package com.e_i.presse.view.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder;
import com.e_i.presse.view.utils.ContentUtils;

import java.lang.ref.WeakReference;

/**
 * Single view type adapter for search results. The listener is read only through a weak reference,
 * and every use checks it for null.
 */
public class SearchAdapter extends PagedListWithLoaderAdapterBase<ItemBase> implements ContentCellRegularViewHolder.Listener {

    //region Instances

    private static final int REGULAR_TYPE = 0;

    private final WeakReference<SearchAdapterListener> listenerReference;

    //endregion

    //region Discrete Section
    public interface SearchAdapterListener extends PagedListWithLoaderAdapterListener {
        void userHasClickedOnContent(int position);
        void userHasClickedOnReadLaterButton( int position, boolean isCurrentlySelected );
        void firstContentOfPageHasBeenBound(int position);
    }
    //endregion

    /**
     * Provide a new instance of {@link RecyclerView.ViewHolder}
     * @param parent Holder's {@link ViewGroup}
     * @param viewType View type
     * @return New instance of {@link RecyclerView.ViewHolder}
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Always builds a ContentCellRegularViewHolder, which is what makes the unchecked cast in
        // bindViewHolder hold.
        return ContentCellRegularViewHolder.Companion.newInstance(parent,this);
    }
    /**
     * This functions gives the view type
     * @param position Position of the item, according to {@link PagedListAdapter}
     * @return View type
     */
    @Override
    public int getItemViewType(int position, ItemBase item) {
        return REGULAR_TYPE;
    }
    /**
     * Bind the {@link RecyclerView.ViewHolder}
     * @param holder {@link RecyclerView.ViewHolder} to bind
     * @param position Position of the item, according to {@link PagedListAdapter}
     */
    @Override
    public void bindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position, ItemBase item) {
        // Items that are not ContentItem are left unbound and get no click listener.
        if ( item instanceof ContentItem) {
            ContentItem contentItem = (ContentItem)item;

            ContentLight content = contentItem.getContent();
            ((ContentCellRegularViewHolder)holder).bind(content, BaseApplication.getApplication().getNavigationHistoryHelper().getContentHistoryState(content), null, null );

            // Only the first item of page 2 or later is reported. Page 1 is tagged by the
            // fragment's screen-view tag, so reporting it here would tag it twice.
            if (listenerReference.get() != null && contentItem.isFirstOfPage() && contentItem.getPageNumber() > 1) {
                listenerReference.get().firstContentOfPageHasBeenBound(position);
            }

            // The listener is reattached on every bind. It reads getAdapterPosition() at click
            // time rather than the bound position, so a moved item reports where it is now. The
            // receiver must handle -1 (no position).
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listenerReference.get() != null) {
                        listenerReference.get().userHasClickedOnContent(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    //region Constructor
    /**
     * Basic constructor
     */
    public SearchAdapter(SearchAdapterListener listener) {
        // The same listener is also handed to the base class, together with the shared diff
        // callback for paged items.
        super(listener, ContentUtils.INSTANCE.getDIFF_CALLBACK());
        this.listenerReference = new WeakReference<>(listener);
    }
    //endregion

    //region ContentCellRegularViewHolder.Listener
    @Override
    public void userHasClickedOnReadLaterButton(int position, boolean isCurrentlySelected) {
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnReadLaterButton(position, isCurrentlySelected);
        }
    }
    //endregion
}
