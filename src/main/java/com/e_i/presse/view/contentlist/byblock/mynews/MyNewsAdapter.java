/*
 * Builds the block list adapter for the followed-keyword screen. Block headers are title rows that
 * offer delete and move-to-first-place options, and block footers are read-more rows. Because each
 * header row gets this adapter as its listener, clicks flow from the row to the adapter and then
 * to the fragment's Listener. Taps on custom gallery or magazine cells also pass through here.
 * Every forward reads the listener from a weak reference and drops the click when the listener is
 * gone.
 */
package com.e_i.presse.view.contentlist.byblock.mynews;

import android.view.ViewGroup;

import com.e_i.presse.helpers.nativeads.gam.GamAdLoader;
import com.e_i.presse.view.ListByBlockAdapterBase;
import com.e_i.presse.view.contentlist.viewholder.BlockTitleMyNewsViewHolder;
import com.e_i.presse.view.contentlist.viewholder.BlockTitleViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ReadMoreViewHolder;

import java.lang.ref.WeakReference;

class MyNewsAdapter extends ListByBlockAdapterBase<MyNewsAdapter.Listener> implements BlockTitleMyNewsViewHolder.Listener {
    /**
     * Weak so the adapter does not keep its listener alive; each forwarding method reads it again
     * at click time.
     */
    private final WeakReference<Listener> listenerReference;

    public MyNewsAdapter(GamAdLoader gamAdLoader, Listener listener, Provider provider) {
        super(gamAdLoader, listener, provider);
        listenerReference = new WeakReference<>(listener);
    }

    @Override
    public ReadMoreViewHolder createBlockFooterViewHolder(ViewGroup parent) {
        return ReadMoreViewHolder.Companion.newInstance(parent);
    }

    @Override
    public BlockTitleViewHolder createBlockHeaderViewHolder(ViewGroup parent) {
        // Passing this adapter as the header's listener is what routes delete and
        // move-to-first-place clicks into the two option methods below.
        return BlockTitleMyNewsViewHolder.Companion.newInstance(parent, this);
    }

    @Override
    public void userHasClickedOnDeleteOption(int position) {
        // Position is forwarded unchanged; the fragment uses it as an index into the paged list to
        // find the header item.
        if ((listenerReference != null) && (listenerReference.get() != null)) {
            listenerReference.get().userHasClickedOnDelete(position);
        }
    }

    @Override
    public void userHasClickedOnMoveToFirstPlaceOption(int position) {
        if ((listenerReference != null) && (listenerReference.get() != null)) {
            listenerReference.get().userHasClickedOnMoveToFirstPlace(position);
        }
    }

    @Override
    public void userHasClickedOnCustomCellContent(int position, int parentPosition) {
        // Reading the reference once into a local means the listener that was null-checked is the
        // same one invoked.
        Listener listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnCustomContent(position, parentPosition);
    }

    @Override
    public void userHasClickedOnCustomCellReadLater(int position, int parentPosition, boolean isSelected) {
        Listener listener = listenerReference.get();
        if (listener != null) listener.userHasClickedOnCustomReadLater(position, parentPosition, isSelected);
    }

    /**
     * Interface used to communicate with {@link MyNewsAdapter} parent
     */
    public interface Listener extends ListByBlockAdapterBase.Listener {
        /**
         * Use to get the delete information.
         */
        void userHasClickedOnDelete(int position);

        /**
         * Use to move a given block to the first position.
         */
        void userHasClickedOnMoveToFirstPlace(int position);

        /**
         * A tile of a gallery or magazine block: position indexes the block's contents, parentPosition the block.
         */
        void userHasClickedOnCustomContent(int position, int parentPosition);

        /**
         * isSelected is passed through exactly as the view holder reports it for the read-later
         * toggle.
         */
        void userHasClickedOnCustomReadLater(int position, int parentPosition, boolean isSelected);
    }
}
