/*
 * Lists the sub-towns of an election town in a RecyclerView, using ListAdapter to diff successive
 * lists. Each row is bound from a SubTownItem. Rows already selected get no click handler, while
 * the others report a tap to the Listener. The listener is held through a WeakReference, so the
 * adapter does not keep it alive.
 */
package com.e_i.presse.view.election;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.lang.ref.WeakReference;

class ElectionSubTownAdapter extends ListAdapter<ElectionSubTownFragmentViewModel.SubTownItem, ElectionSubTownViewHolder> {

    private static final DiffUtil.ItemCallback<ElectionSubTownFragmentViewModel.SubTownItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<ElectionSubTownFragmentViewModel.SubTownItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull ElectionSubTownFragmentViewModel.SubTownItem township, @NonNull ElectionSubTownFragmentViewModel.SubTownItem newTownship) {
            // Only the runtime class is compared, so any two SubTownItem values count as the same
            // item, and updates show up as content changes decided by areContentsTheSame.
            return township.getClass().equals(newTownship.getClass());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ElectionSubTownFragmentViewModel.SubTownItem township, @NonNull ElectionSubTownFragmentViewModel.SubTownItem newTownship) {
            // Uses SubTownItem.equals, which compares the sub-town and the selection flag, so
            // toggling selection rebinds the row.
            return township.equals(newTownship);
        }
    };

    private WeakReference<ElectionSubTownAdapter.Listener> listenerWeakReference;

    @Override
    public void onBindViewHolder(@NonNull ElectionSubTownViewHolder electionSubTownViewHolder, int i) {
        final ElectionSubTownFragmentViewModel.SubTownItem township = getItem(i);
        if (township != null) {
            electionSubTownViewHolder.bind(township);

            // Selected rows must have their handler cleared, because a recycled view would
            // otherwise keep the click handler of the row it showed before.
            if (!township.isSelected) {
                electionSubTownViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener may have been collected, so a tap then does nothing.
                        if (listenerWeakReference != null && listenerWeakReference.get() != null) {
                            listenerWeakReference.get().userHasClickedOnTownship(township);
                        }
                    }
                });
            } else {
                electionSubTownViewHolder.itemView.setOnClickListener(null);
            }
        }
    }

    @NonNull
    @Override
    public ElectionSubTownViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return ElectionSubTownViewHolder.newInstance(viewGroup);
    }

    public ElectionSubTownAdapter(Listener listener) {
        super(DIFF_CALLBACK);
        listenerWeakReference = new WeakReference<>(listener);
    }

    public interface Listener {
        public void userHasClickedOnTownship(ElectionSubTownFragmentViewModel.SubTownItem township);
    }
}
