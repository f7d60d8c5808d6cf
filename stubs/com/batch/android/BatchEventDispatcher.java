// Stand-in for Batch's com.batch.android.BatchEventDispatcher (the Batch SDK is not served).
package com.batch.android;

public interface BatchEventDispatcher {
    void dispatchEvent(Batch.EventDispatcher.Type type, Batch.EventDispatcher.Payload payload);
}
