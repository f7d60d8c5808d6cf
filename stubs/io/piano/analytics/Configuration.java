// Stand-in for Piano Analytics' io.piano.analytics.Configuration (the Piano SDK is not served).
package io.piano.analytics;

public final class Configuration {
    private final String collectDomain;
    private final int site;
    private final String privacyDefaultMode;

    private Configuration(Builder builder) {
        collectDomain = builder.collectDomain;
        site = builder.site;
        privacyDefaultMode = builder.privacyDefaultMode;
    }

    public String getCollectDomain() {
        return collectDomain;
    }

    public int getSite() {
        return site;
    }

    public String getPrivacyDefaultMode() {
        return privacyDefaultMode;
    }

    public static final class Builder {
        private String collectDomain;
        private int site;
        private String privacyDefaultMode = "optin";

        public Builder withCollectDomain(String collectDomain) {
            this.collectDomain = collectDomain;
            return this;
        }

        public Builder withSite(int site) {
            this.site = site;
            return this;
        }

        public Builder withPrivacyDefaultMode(String mode) {
            privacyDefaultMode = mode;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
