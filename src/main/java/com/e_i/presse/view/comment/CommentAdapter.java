/*
 * Paged comment adapter with two row kinds, chosen by item class: a HeaderItem gets a
 * CommentHeaderViewHolder and every other item a CommentViewHolder. Binding values come from the
 * Provider at bind time rather than from the items, so a change in sign-in or permission only
 * needs the header row rebound. clearForm sets a one-shot flag that the next header bind consumes.
 */
package com.e_i.presse.view.comment;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.repository.CommentDataSource;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;

/**
 * Rows of the comment list: the header (closed, form or connect prompt), then the comments.
 */
public class CommentAdapter extends PagedListWithLoaderAdapterBase<CommentDataSource.Item> {

    /**
     * Live values read on each bind; CommentFragment implements this.
     */
    public interface Provider {
        boolean isUserConnected();

        boolean areCommentsAllowed();

        float getZoomLevel();
    }

    private static final int HEADER_TYPE = 0;
    private static final int COMMENT_TYPE = 1;

    private static final DiffUtil.ItemCallback<CommentDataSource.Item> DIFF_CALLBACK = new DiffUtil.ItemCallback<CommentDataSource.Item>() {
        @Override
        public boolean areItemsTheSame(@NonNull CommentDataSource.Item oldItem, @NonNull CommentDataSource.Item newItem) {
            // The classes must match. For comments, the wrapped comments must also be equal. Any
            // two items of another class, such as two headers, count as the same item, so the
            // header row is updated in place.
            return oldItem.getClass() == newItem.getClass()
                    && (!(oldItem instanceof CommentDataSource.CommentItem)
                    || ((CommentDataSource.CommentItem) oldItem).getComment().equals(((CommentDataSource.CommentItem) newItem).getComment()));
        }

        @Override
        public boolean areContentsTheSame(@NonNull CommentDataSource.Item oldItem, @NonNull CommentDataSource.Item newItem) {
            return oldItem.areContentTheSame(newItem);
        }
    };

    private final CommentHeaderViewHolder.Listener headerListener;
    private final Provider provider;
    /**
     * One-shot flag: set by clearForm and reset as soon as a header bind has passed it on.
     */
    private boolean shouldClearForm = false;

    public CommentAdapter(PagedListWithLoaderAdapterListener listener, CommentHeaderViewHolder.Listener headerListener, Provider provider) {
        super(listener, DIFF_CALLBACK);
        this.headerListener = headerListener;
        this.provider = provider;
    }

    /**
     * Empties the form of the header at its next binding (after a comment was sent).
     */
    public void clearForm() {
        shouldClearForm = true;
        // The header sits at position 0, and rebinding it is what delivers the flag to the form.
        notifyItemChanged(0);
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, CommentDataSource.Item content) {
        if (holder instanceof CommentHeaderViewHolder) {
            ((CommentHeaderViewHolder) holder).bind(provider.isUserConnected(), provider.areCommentsAllowed(), shouldClearForm);
            // The reset stops later rebinds, such as scrolling back or a change in connection,
            // from wiping text typed after the send.
            shouldClearForm = false;
        } else if (holder instanceof CommentViewHolder && content instanceof CommentDataSource.CommentItem) {
            ((CommentViewHolder) holder).bind(((CommentDataSource.CommentItem) content).getComment(), provider.getZoomLevel());
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than HEADER_TYPE gets a comment holder.
        return viewType == HEADER_TYPE ? CommentHeaderViewHolder.newInstance(parent, headerListener) : CommentViewHolder.newInstance(parent);
    }

    @Override
    public int getItemViewType(int position, CommentDataSource.Item content) {
        return content instanceof CommentDataSource.HeaderItem ? HEADER_TYPE : COMMENT_TYPE;
    }
}
