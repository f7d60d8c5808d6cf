package com.evdarix.foundation;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * A downloaded release: a folder holding a manifest ("manifest.xml") that lists its products.
 */
public final class Release {
    @NonNull
    private final FoundationContext context;
    @NonNull
    private final File folder;
    private Manifest manifest;

    public Release(@NonNull FoundationContext context, @NonNull String path) {
        this.context = context;
        this.folder = new File(path);
    }

    @NonNull
    public FoundationContext getContext() {
        return context;
    }

    /**
     * Read on first use.
     */
    @NonNull
    public Manifest getManifest() {
        if (manifest == null) {
            manifest = new Manifest(folder);
        }
        return manifest;
    }
}
