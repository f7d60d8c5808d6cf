// Stand-in for Google Mobile Ads' com.google.android.gms.ads.admanager.AdManagerAdView (the SDK is not served).
// No ad server is reached: loadAd keeps the request, lays out an empty view of the first fixed size asked for and
// reports it loaded.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends FrameLayout {
    private String adUnitId;
    private AdSize[] adSizes = new AdSize[0];
    private AdSize adSize;
    private AdListener adListener;
    private AdManagerAdRequest lastRequest;
    private boolean destroyed;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdManagerAdRequest getLastRequest() {
        return lastRequest;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void loadAd(AdManagerAdRequest request) {
        lastRequest = request;
        for (AdSize size : adSizes) {
            if (!size.isFluid()) {
                adSize = size;
                break;
            }
        }
        if (adSize == null) {
            adSize = AdSize.BANNER;
        }
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.getWidth() * density));
        setMinimumHeight((int) (adSize.getHeight() * density));
        // Posted on the main looper, not View.post: an ad loads before its view is attached.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
