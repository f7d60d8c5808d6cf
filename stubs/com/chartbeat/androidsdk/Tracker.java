// Stand-in for Chartbeat's com.chartbeat.androidsdk.Tracker (the Chartbeat SDK is not served). No Chartbeat server
// is reached: the account, the views tracked (url and title, with the sections set), the user type and the
// interactions are kept so a test can read them.
package com.chartbeat.androidsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Tracker {
    public static boolean DEBUG_MODE = false;

    private static String accountId;
    private static String domain;
    private static String userType = "anonymous";
    private static List<String> sections = new ArrayList<>();
    private static final List<String[]> views = new ArrayList<>();
    private static final List<String> leftViews = new ArrayList<>();
    private static int interactions;
    private static boolean paused;

    private Tracker() {
    }

    /**
     * The context is ignored in this stub, whereas Chartbeat's tracker uses it to start tracking.
     */
    public static void setupTracker(String account, String siteDomain, Context context) {
        accountId = account;
        domain = siteDomain;
    }

    public static boolean isSetUp() {
        return accountId != null;
    }

    public static String getDomain() {
        return domain;
    }

    public static void setUserAnonymous() {
        userType = "anonymous";
    }

    public static void setUserLoggedIn() {
        userType = "lgdin";
    }

    public static void setUserPaid() {
        userType = "paid";
    }

    public static String getUserType() {
        return userType;
    }

    public static void trackView(Context context, String viewId, String viewTitle) {
        if (accountId == null) {
            return;
        }
        paused = false;
        synchronized (views) {
            views.add(new String[]{viewId, viewTitle});
        }
    }

    public static void setSections(Collection<String> newSections) {
        sections = new ArrayList<>(newSections);
    }

    public static List<String> getSections() {
        return new ArrayList<>(sections);
    }

    public static void userLeftView(String viewId) {
        leftViews.add(viewId);
    }

    public static void userInteracted() {
        if (accountId != null) {
            interactions++;
        }
    }

    public static void pauseTracker() {
        paused = true;
    }

    /** The views tracked, each {url, title}. */
    public static List<String[]> getTrackedViews() {
        synchronized (views) {
            return new ArrayList<>(views);
        }
    }

    public static int getInteractions() {
        return interactions;
    }

    public static boolean isPaused() {
        return paused;
    }
}
