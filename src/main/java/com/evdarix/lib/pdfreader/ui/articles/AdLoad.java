package com.evdarix.lib.pdfreader.ui.articles;

import androidx.annotation.NonNull;

/**
 * An article view that shows an ad: prepared first, then loaded, unloaded when another takes over.
 */
public interface AdLoad {
    void preLoadAd(@NonNull AdLoadCallback adLoadCallback);

    void loadAd();

    void unloadAd();

    interface AdLoadCallback {
        void onPreLoaded();
    }
}
