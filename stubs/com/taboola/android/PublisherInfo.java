// Stand-in for Taboola's com.taboola.android.PublisherInfo (the Taboola SDK is not served).
package com.taboola.android;

public class PublisherInfo {
    private final String publisherName;

    public PublisherInfo(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherName() {
        return publisherName;
    }
}
