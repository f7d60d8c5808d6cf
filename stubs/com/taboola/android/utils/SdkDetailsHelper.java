// Stand-in for Taboola's com.taboola.android.utils.SdkDetailsHelper (the Taboola SDK is not served).
package com.taboola.android.utils;

import android.content.Context;

public final class SdkDetailsHelper {
    private SdkDetailsHelper() {
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
