/*
 * Exposes a few package-level members of the native ad classes through public static methods that
 * code in other packages can call. Most methods pass their argument straight to one call on the
 * ad, media or media view and return its result. setAdChoiceRenderer is the exception: it wraps
 * the caller's renderer before installing it on the ad.
 */
package com.criteo.publisher.advancednative;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.net.URL;

public class NativeInternalForAdMob {

  @Keep
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public NativeInternalForAdMob() {
  }

  /** Warning: can return null **/
  @Nullable
  public static View getAdChoiceView(@NonNull CriteoNativeAd criteoNativeAd, @NonNull View parent) {
    // Passes the parent view through to the ad. The result may be null, as the warning above says.
    return criteoNativeAd.getAdChoiceView(parent);
  }

  public static void setAdChoiceClickableView(@NonNull CriteoNativeAd criteoNativeAd,
      @NonNull View adChoiceClickableView) {
    criteoNativeAd.setAdChoiceClickableView(adChoiceClickableView);
  }

  @NonNull
  public static URL getImageUrl(@NonNull CriteoMedia criteoMedia) {
    return criteoMedia.getImageUrl();
  }

  @NonNull
  public static ImageView getImageView(@NonNull CriteoMediaView criteoMediaView) {
    return criteoMediaView.getImageView();
  }

  public static void setAdChoiceRenderer(@NonNull CriteoNativeAd ad,
      @NonNull CriteoNativeRenderer adChoiceRenderer) {
    // The given renderer is not installed directly. An AdChoiceOverlayNativeRenderer wraps it, and
    // that wrapper becomes the ad's renderer.
    ad.setRenderer(new AdChoiceOverlayNativeRenderer(adChoiceRenderer));
  }
}
