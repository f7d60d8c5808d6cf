// Stand-in for Taboola's com.taboola.android.Taboola (the Taboola SDK is not served): keeps the publisher the app
// initialised it with.
package com.taboola.android;

public final class Taboola {
    private static PublisherInfo publisherInfo;

    private Taboola() {
    }

    public static void init(PublisherInfo info) {
        publisherInfo = info;
    }

    public static PublisherInfo getPublisherInfo() {
        return publisherInfo;
    }
}
