// Stand-in for Taboola's com.taboola.android.api.TaboolaOnClickListener (the Taboola SDK is not served).
package com.taboola.android.api;

public interface TaboolaOnClickListener {
    boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic);
}
