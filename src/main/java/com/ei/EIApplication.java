package com.ei;

import android.app.Application;
import android.content.Context;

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

    @Override
    public void onCreate() {
        application = this;
        super.onCreate();
    }
}
