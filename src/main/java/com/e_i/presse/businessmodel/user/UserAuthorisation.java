package com.e_i.presse.businessmodel.user;

/**
 * What the user's consent (CMP) allows: ads, push, analytics and paywall partners, and the consent strings handed to
 * the web pages and partners. Java, because Kotlin callers read its getters both as properties and as calls.
 */
public class UserAuthorisation {

    private final boolean googleAdsAuthorised;
    private final boolean batchAuthorised;
    private final boolean weboramaAuthorised;
    private final boolean pooolAuthorized;
    private final String javascriptConsent;
    private final String encodedConsentString;

    public UserAuthorisation(boolean googleAdsAuthorised, boolean batchAuthorised, boolean weboramaAuthorised,
                             boolean pooolAuthorized, String javascriptConsent, String encodedConsentString) {
        this.googleAdsAuthorised = googleAdsAuthorised;
        this.batchAuthorised = batchAuthorised;
        this.weboramaAuthorised = weboramaAuthorised;
        this.pooolAuthorized = pooolAuthorized;
        this.javascriptConsent = javascriptConsent;
        this.encodedConsentString = encodedConsentString;
    }

    public boolean isGoogleAdsAuthorised() {
        return googleAdsAuthorised;
    }

    public boolean isBatchAuthorised() {
        return batchAuthorised;
    }

    public boolean isWeboramaAuthorised() {
        return weboramaAuthorised;
    }

    public boolean isPooolAuthorized() {
        return pooolAuthorized;
    }

    public String getJavascriptConsent() {
        return javascriptConsent;
    }

    public String getEncodedConsentString() {
        return encodedConsentString;
    }
}
