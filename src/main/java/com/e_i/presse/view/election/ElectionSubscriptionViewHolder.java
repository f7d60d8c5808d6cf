/*
 * Built through newInstance, with the listener fixed for the holder's life. bind only sets the
 * name, so a delete tap reads the row position when it happens rather than a position stored at
 * bind time.
 */
package com.e_i.presse.view.election;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.core.utils.ViewUtils;

/**
 * One subscribed town with its delete button; a delete tap reports the row's current position.
 */
class ElectionSubscriptionViewHolder extends RecyclerView.ViewHolder {

    interface Listener {
        void userHasClickedOnUnsubscribeCity(int position);
    }

    private final TextView nameTextView;

    private ElectionSubscriptionViewHolder(@NonNull View itemView, final Listener listener) {
        super(itemView);
        nameTextView = itemView.findViewById(R.id.tv_name);
        itemView.findViewById(R.id.iv_delete).setOnClickListener(v -> {
            // A row that was moved from 2 to 1 reports 1. Once the row is removed from the adapter
            // the position is NO_POSITION, and the tap is dropped.
            int position = getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.userHasClickedOnUnsubscribeCity(position);
            }
        });
    }

    static ElectionSubscriptionViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new ElectionSubscriptionViewHolder(ViewUtils.inflateView(parent, R.layout.election_subscription_item_layout), listener);
    }

    void bind(ElectionSubscription electionSubscription) {
        nameTextView.setText(electionSubscription.getName());
    }
}
