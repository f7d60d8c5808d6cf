package com.e_i.presse;

import com.ei.EIApplication;

/**
 * The Application: builds the executors, the preferences and storages, the database, the repositories and the
 * helpers once, and hands them to the screens. Kotlin reads it both as BaseApplication.application and through
 * getApplication(), and its members both ways, so it is Java.
 */
public class BaseApplication extends EIApplication {

    public static BaseApplication application;

    public static BaseApplication getApplication() {
        return application;
    }

    private AppExecutors appExecutors;

    @Override
    public void onCreate() {
        application = this;
        super.onCreate();
        appExecutors = new AppExecutors();
    }

    public AppExecutors getAppExecutors() {
        return appExecutors;
    }
}
