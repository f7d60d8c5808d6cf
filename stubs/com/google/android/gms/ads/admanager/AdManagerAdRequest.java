// Stand-in for Google Mobile Ads' com.google.android.gms.ads.admanager.AdManagerAdRequest (the SDK is not served):
// holds the key-values and content URL of one request.
package com.google.android.gms.ads.admanager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AdManagerAdRequest {
    private final Map<String, String> customTargeting;
    private final String contentUrl;

    private AdManagerAdRequest(Builder builder) {
        customTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(builder.customTargeting));
        contentUrl = builder.contentUrl;
    }

    /**
     * This stub gives an unmodifiable map, whereas Google Mobile Ads returns the key-values as a
     * Bundle.
     */
    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static final class Builder {
        private final Map<String, String> customTargeting = new LinkedHashMap<>();
        private String contentUrl;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder setContentUrl(String url) {
            contentUrl = url;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
