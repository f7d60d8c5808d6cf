package com.ei;

import android.app.Application;
import android.content.Context;

import com.ei.utils.acra.DiagnosisHelperManager;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The framework's Application: the process-wide context that the framework classes reach statically.
 */
public abstract class EIApplication extends Application {

    private static EIApplication application;

    public static EIApplication getApplication() {
        return application;
    }

    public static Context getResourcesContext() {
        return application;
    }

    public static Locale getLocale() {
        return Locale.FRANCE;
    }

    private final DiagnosisHelperManager diagnosisHelperManager = new DiagnosisHelperManager();

    // ------------------------------------------------------------------
    // Downloaded files (FileDownloadUtils) and crash reports (EiCollector, LogcrashSender): plain
    // defaults that the application overrides.

    /** Folder under the files dir where downloaded files are written and shared through the FileProvider. */
    public String getFileDownloadedProviderPath() {
        return "downloads/";
    }

    public String getLogcrashAppName() {
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    public String getLogcrashUsername() {
        return null;
    }

    public String getLogcrashUserFullName() {
        return null;
    }

    public boolean getLogcrashIsUserAuthenticated() {
        return false;
    }

    public String getLogcrashUserAuthenticationMode() {
        return "";
    }

    public boolean getLogcrashIsUserRoot() {
        return false;
    }

    public String getLogcrashConfirmationMobileEnrollmentStatus() {
        return "";
    }

    public JSONObject getLogcrashUserPreferences() {
        return new JSONObject();
    }

    /** Version of the logcrash webservice, sent in clear with each report. */
    public String getLogCrashVersion() {
        return "1";
    }

    public DiagnosisHelperManager getDiagnosisHelperManager() {
        return diagnosisHelperManager;
    }

    @Override
    public void onCreate() {
        application = this;
        super.onCreate();
    }
}
