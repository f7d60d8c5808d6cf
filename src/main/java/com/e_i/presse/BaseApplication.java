package com.e_i.presse;

import android.content.Context;

import com.ei.EIApplication;
import com.ei.utils.acra.EiPluginLoader;
import com.ei.utils.acra.LogcrashSenderFactory;

import org.acra.ACRA;
import org.acra.config.CoreConfigurationBuilder;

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
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Crash reports: EiCollector's fields, sent by LogcrashSender to the logcrash URL setting.
        ACRA.init(this, new CoreConfigurationBuilder(this)
                .setPluginLoader(new EiPluginLoader())
                .setReportSenderFactoryClasses(LogcrashSenderFactory.class));
    }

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
