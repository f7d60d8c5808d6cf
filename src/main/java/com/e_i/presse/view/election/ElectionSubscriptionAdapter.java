/*
 * Lists the user's election subscriptions in a RecyclerView and forwards unsubscribe taps from the
 * rows to its Listener. The adapter passes itself to each view holder as that holder's listener,
 * then relays the clicked position outward through a WeakReference. DiffUtil treats two
 * subscriptions as the same item when equals holds, and as unchanged when name and election key
 * match.
 */
package com.e_i.presse.view.election;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.e_i.presse.businessmodel.ElectionSubscription;

import java.lang.ref.WeakReference;

class ElectionSubscriptionAdapter extends ListAdapter<ElectionSubscription, ElectionSubscriptionViewHolder> implements ElectionSubscriptionViewHolder.Listener {

    public interface Listener {
        /**
         * Receives the position reported by the view holder, which the caller uses to find the
         * subscription to remove.
         */
        void userHasClickedOnDeleteCitySelected(int position);
    }

    private static final DiffUtil.ItemCallback<ElectionSubscription> DIFF_CALLBACK = new DiffUtil.ItemCallback<ElectionSubscription>() {
        @Override
        public boolean areItemsTheSame(ElectionSubscription electionSubscription, @NonNull ElectionSubscription newItem) {
            return electionSubscription.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(ElectionSubscription electionSubscription, @NonNull ElectionSubscription newItem) {
            // Only name and election key are compared, so a change limited to other fields, such
            // as targets, does not rebind the row.
            return electionSubscription.getName().equals(newItem.getName()) && electionSubscription.getElectionKey().equals(newItem.getElectionKey());
        }
    };

    private WeakReference<Listener> listenerWeakReference;

    @Override
    public void onBindViewHolder(@NonNull ElectionSubscriptionViewHolder electionSubscriptionViewHolder, int i) {
        ElectionSubscription electionSubscription = getItem(i);
        if (electionSubscription != null) {
            electionSubscriptionViewHolder.bind(electionSubscription);
        }
    }

    @NonNull
    @Override
    public ElectionSubscriptionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every holder reports to this adapter, which keeps the outer listener out of the view
        // holders.
        return ElectionSubscriptionViewHolder.newInstance(viewGroup, this);
    }

    public ElectionSubscriptionAdapter(Listener listener) {
        super(DIFF_CALLBACK);
        listenerWeakReference = new WeakReference<>(listener);
    }

    @Override
    public void userHasClickedOnUnsubscribeCity(int i) {
        // If the listener has been collected, the tap is dropped.
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnDeleteCitySelected(i);
        }
    }
}
