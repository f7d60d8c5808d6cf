package app.transfer;

import android.os.ParcelFileDescriptor;
import android.util.ArrayMap;

/**
 * State holder for one transfer: a byte count, an open file descriptor and a map of entries.
 */
public final class TransferState {
    /**
     * Reference never changes; contents stay mutable.
     */
    public final ArrayMap entries = new ArrayMap<>();
    /**
     * Null until assigned.
     */
    public ParcelFileDescriptor pipe;
    public long byteCount;
}
