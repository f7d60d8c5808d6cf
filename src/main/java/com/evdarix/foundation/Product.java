package com.evdarix.foundation;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * One product of a release: a folder (its uri) with the product's files.
 */
public final class Product {
    @NonNull
    private final Manifest manifest;
    @NonNull
    private final String href;
    @NonNull
    private final File folder;

    Product(@NonNull Manifest manifest, @NonNull File releaseFolder, @NonNull String href) {
        this.manifest = manifest;
        this.href = href;
        this.folder = href.isEmpty() ? releaseFolder : new File(releaseFolder, href);
    }

    @NonNull
    public Uri getUri() {
        return Uri.fromFile(folder);
    }

    @NonNull
    public Manifest getManifest() {
        return manifest;
    }

    @NonNull
    public String getHref() {
        return href;
    }

    /**
     * Opens an encrypted resource of the product through the DRM engine.
     */
    @NonNull
    public InputStream openEncryptedInputStream(@Nullable String src) throws IOException {
        return FoundationDrm.open(new File(folder, String.valueOf(src)));
    }
}
