package com.evdarix.foundation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Foundation DRM engine that decrypts encrypted product resources. The engine and
 * its keys are not available: every encrypted resource is refused.
 */
final class FoundationDrm {
    private FoundationDrm() {
    }

    static InputStream open(File file) throws IOException {
        throw new IOException("No decryption key for " + file.getName());
    }
}
