package com.e_i.presse.helpers.didomi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.user.UserAuthorisation;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The user's consent (CMP), kept by the app: the purposes and vendors the user has enabled, saved in the
 * preferences. From it come the authorisations in SessionData, the analytics consent, and the JavaScript that
 * hands the same consent to the web pages (their own notice is disabled by addDisableNoticeParam). Nothing is
 * enabled until the user agrees.
 *
 * Java, because Kotlin reads it both as DidomiHelper.consentJavaScriptLiveData and through
 * getConsentJavaScriptLiveData(), and Java through DidomiHelper.INSTANCE.
 */
public final class DidomiHelper {

    public static final DidomiHelper INSTANCE = new DidomiHelper();

    public static final String PURPOSE_COOKIES = "cookies";
    public static final String PURPOSE_ADVERTISING = "advertising";
    public static final String PURPOSE_AUDIENCE = "audience_measurement";
    public static final String VENDOR_GOOGLE = "google";
    public static final String VENDOR_BATCH = "batch";
    public static final String VENDOR_WEBORAMA = "weborama";
    public static final String VENDOR_POOOL = "poool";
    public static final String VENDOR_PIANO = "piano";
    public static final String VENDOR_CHARTBEAT = "chartbeat";

    static final List<String> ALL_PURPOSES = Arrays.asList(PURPOSE_COOKIES, PURPOSE_ADVERTISING, PURPOSE_AUDIENCE);
    static final List<String> ALL_VENDORS = Arrays.asList(VENDOR_GOOGLE, VENDOR_BATCH, VENDOR_WEBORAMA, VENDOR_POOOL,
            VENDOR_PIANO, VENDOR_CHARTBEAT);

    private static final String PREFERENCES_NAME = "consent";
    private static final String PURPOSES_KEY = "enabled_purposes";
    private static final String VENDORS_KEY = "enabled_vendors";
    private static final String DISABLE_NOTICE_PARAM = "didomiConfig.notice.enable";

    /** The JavaScript that gives the web pages the user's consent (null until known). */
    public static final MutableLiveData<String> consentJavaScriptLiveData = new MutableLiveData<>();

    private static final Set<String> enabledPurposes = new TreeSet<>();
    private static final Set<String> enabledVendors = new TreeSet<>();
    private static Context applicationContext;
    private static boolean userOptOut;

    private DidomiHelper() {
    }

    public static LiveData<String> getConsentJavaScriptLiveData() {
        return consentJavaScriptLiveData;
    }

    /**
     * Loads the saved consent and applies it (authorisations, analytics, web pages' JavaScript).
     */
    public static synchronized void initialize(Context context, boolean isUserOptOut) {
        applicationContext = context.getApplicationContext();
        userOptOut = isUserOptOut;
        SharedPreferences preferences = preferences();
        enabledPurposes.clear();
        enabledPurposes.addAll(preferences.getStringSet(PURPOSES_KEY, new HashSet<>()));
        enabledVendors.clear();
        enabledVendors.addAll(preferences.getStringSet(VENDORS_KEY, new HashSet<>()));
        apply();
    }

    /**
     * The app's screens show the consent choices themselves; the notice only needs the saved consent loaded.
     */
    public static void setUpNotice(Activity activity) {
        if (applicationContext == null) {
            initialize(activity, userOptOut);
        }
    }

    public static synchronized void authorize(List<String> purposeIds, List<String> vendorIds) {
        enabledPurposes.addAll(purposeIds);
        enabledVendors.addAll(vendorIds);
        saveAndApply();
    }

    public static synchronized void authorizeAll() {
        authorize(ALL_PURPOSES, ALL_VENDORS);
    }

    /** Push notifications: the user agrees to Batch. */
    public static void setBatchConsent() {
        authorize(Arrays.asList(PURPOSE_COOKIES), Arrays.asList(VENDOR_BATCH));
    }

    public static synchronized void setUserOptOut(boolean isUserOptOut) {
        userOptOut = isUserOptOut;
        apply();
    }

    public static synchronized boolean isVendorEnabled(String vendorId) {
        return enabledVendors.contains(vendorId);
    }

    /**
     * The same url with the web CMP notice turned off (the app collects the consent itself).
     */
    public static String addDisableNoticeParam(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (!uri.isHierarchical() || uri.getQueryParameter(DISABLE_NOTICE_PARAM) != null) {
            return url;
        }
        return uri.buildUpon().appendQueryParameter(DISABLE_NOTICE_PARAM, "false").build().toString();
    }

    private static SharedPreferences preferences() {
        return applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static void saveAndApply() {
        if (applicationContext != null) {
            preferences().edit()
                    .putStringSet(PURPOSES_KEY, new HashSet<>(enabledPurposes))
                    .putStringSet(VENDORS_KEY, new HashSet<>(enabledVendors))
                    .apply();
        }
        apply();
    }

    private static void apply() {
        boolean advertising = enabledPurposes.contains(PURPOSE_ADVERTISING);
        boolean audience = enabledPurposes.contains(PURPOSE_AUDIENCE);
        String javascript = getJavaScript(enabledPurposes, enabledVendors);
        SessionData.INSTANCE.setUserAuthorisation(new UserAuthorisation(
                advertising && enabledVendors.contains(VENDOR_GOOGLE),
                enabledVendors.contains(VENDOR_BATCH),
                advertising && enabledVendors.contains(VENDOR_WEBORAMA),
                enabledVendors.contains(VENDOR_POOOL),
                javascript,
                getEncodedConsentString(enabledPurposes, enabledVendors)));
        AnalyticsHelper.INSTANCE.setUserConsent(applicationContext,
                audience && enabledVendors.contains(VENDOR_PIANO),
                audience && enabledVendors.contains(VENDOR_CHARTBEAT),
                advertising && enabledVendors.contains(VENDOR_WEBORAMA),
                userOptOut);
        consentJavaScriptLiveData.postValue(javascript);
    }

    /**
     * The web pages' CMP takes the app's consent once ready, e.g.
     * window.didomiOnReady.push(function (Didomi) { Didomi.setUserStatus({...}); });
     */
    static String getJavaScript(Collection<String> purposes, Collection<String> vendors) {
        Set<String> disabledPurposes = new TreeSet<>(ALL_PURPOSES);
        disabledPurposes.removeAll(purposes);
        Set<String> disabledVendors = new TreeSet<>(ALL_VENDORS);
        disabledVendors.removeAll(vendors);
        return "window.didomiOnReady = window.didomiOnReady || [];"
                + "window.didomiOnReady.push(function (Didomi) { Didomi.setUserStatus({"
                + "purposes: {consent: {enabled: " + new JSONArray(purposes) + ", disabled: " + new JSONArray(disabledPurposes) + "}},"
                + "vendors: {consent: {enabled: " + new JSONArray(vendors) + ", disabled: " + new JSONArray(disabledVendors) + "}},"
                + "created: new Date().toISOString(), updated: new Date().toISOString(), source: {type: 'app'}, action: 'webview'"
                + "}); });";
    }

    /** A compact form of the consent for the partners that take a consent string. */
    static String getEncodedConsentString(Collection<String> purposes, Collection<String> vendors) {
        if (purposes.isEmpty() && vendors.isEmpty()) {
            return "";
        }
        String plain = "p=" + String.join(",", purposes) + ";v=" + String.join(",", vendors);
        return android.util.Base64.encodeToString(plain.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE);
    }
}
