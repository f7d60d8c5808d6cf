/*
 * RecyclerView row for the loader layout: bind shows the progress bar in LOADING, the text and
 * retry button in NETWORK_ERROR, and hides all three in GONE. A click on the retry button calls
 * the listener's refresh callback.
 */
package com.e_i.presse.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * ViewHolder associated to the loader layout
 */
public class LoaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Held weakly so the row does not keep the listener alive; once it is collected, clicks do
     * nothing.
     */
    private final WeakReference<LoaderViewHolderListener> listenerReference;
    private final View loadingView;
    private final View textView;
    private final View imageView;

    private LoaderViewHolder(View itemView, LoaderViewHolderListener listener) {
        super(itemView);

        listenerReference = new WeakReference<>(listener);
        loadingView = itemView.findViewById(R.id.loading_progressbar);
        textView = itemView.findViewById(R.id.text_textview);
        imageView = itemView.findViewById(R.id.button_imageview);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenerReference.get() != null) {
                    listenerReference.get().userHasClickedOnRefresh();
                }
            }
        });
    }

    public static LoaderViewHolder newInstance(ViewGroup parent, LoaderViewHolderListener listener) {
        // Inflates loader_layout into parent and wires the listener through the private
        // constructor.
        return new LoaderViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.loader_layout),  listener);
    }

    public void bind(Mode mode) {
        loadingView.setVisibility(mode == Mode.LOADING ? View.VISIBLE : View.GONE);
        textView.setVisibility(mode == Mode.NETWORK_ERROR ? View.VISIBLE : View.GONE);
        imageView.setVisibility(mode == Mode.NETWORK_ERROR ? View.VISIBLE : View.GONE);
    }

    /**
     * Modes the LoaderViewHolder can be in
     */
    public enum Mode {

        GONE,
        LOADING,
        NETWORK_ERROR,

    }

    public interface LoaderViewHolderListener {

        void userHasClickedOnRefresh();

    }

}
