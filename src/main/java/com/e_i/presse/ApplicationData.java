package com.e_i.presse;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ei.EIApplication;

/**
 * The application's settings, read from the settings resource that ships with the app (res/values/settings.xml).
 * Kotlin reads some of them as fields and others through their getters, so both stand here.
 */
public final class ApplicationData {

    private ApplicationData() {
    }

    private static String string(int id) {
        return EIApplication.getResourcesContext().getString(id);
    }

    private static int integer(int id) {
        return EIApplication.getResourcesContext().getResources().getInteger(id);
    }

    public static final String websiteBaseUrl = string(R.string.setting_website_base_url);
    public static final String applicationVersionName = versionName();
    public static final int numberOfContentsPerPage = integer(R.integer.setting_number_of_contents_per_page);

    private static String versionName() {
        Context context = EIApplication.getResourcesContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getJsonWebserviceBaseUrl() {
        return string(R.string.setting_json_webservice_base_url);
    }

    public static String getXmlWebserviceBaseUrl() {
        return string(R.string.setting_xml_webservice_base_url);
    }

    public static String getWebsiteBaseUrl() {
        return websiteBaseUrl;
    }

    public static String getWebsiteWebserviceBaseUrl() {
        return websiteBaseUrl;
    }

    public static String getShortCode() {
        return string(R.string.setting_short_code);
    }

    public static String getWebserviceToken() {
        return string(R.string.setting_webservice_token);
    }

    public static String getWebserviceVersion() {
        return string(R.string.setting_webservice_version);
    }

    public static String getApplicationVersion() {
        return applicationVersionName;
    }

    public static int getNumberOfContentsPerPage() {
        return numberOfContentsPerPage;
    }
}
