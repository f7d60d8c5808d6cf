/*
 * Bridges a page polling script to a Kotlin Listener: the JavaScript constant, run in the page,
 * reaches this object as window.AdPartnerAdPositionWebInterface (the TAG value), and each report
 * is forwarded unchanged.
 */
package com.e_i.presse.view.detailcontent.webviews.webinterfaces

import android.webkit.JavascriptInterface

class AdPartnerPositionWebInterface(private val listener : Listener) {

    interface Listener {
        fun adPartnerAdHasBeenPlaced(topPosition: Int)
    }

    @JavascriptInterface
    @Suppress("unused")
    fun adPartnerAdHasBeenPlaced(topPosition: Int) {
        listener.adPartnerAdHasBeenPlaced(topPosition)
    }

    companion object {
        const val TAG = "AdPartnerAdPositionWebInterface"
        private const val DIV_CLASS_NAME = "OUTBRAIN"
        /**
         * Every 7000 ms it reports the page-relative top (viewport top plus scrollY) of the first
         * DIV_CLASS_NAME element, or -1 if none, even when the value is unchanged. The repeat
         * counter never resets, so a block fixed at 1200 from the first tick is reported seven
         * times before polling stops.
         */
        const val JavaScript =  """
                let lastAdPartnerAdTopPosition = -1;
                let adPartnerAdPositionFixedCount = 0;
                let adPartnerAdInterval = setInterval(function() {
                    let adPartnerAdElements = document.getElementsByClassName('$DIV_CLASS_NAME');
                    let adPartnerAdTopPosition = adPartnerAdElements.length > 0 ? (adPartnerAdElements[0].getBoundingClientRect()['top'] + window.scrollY) : -1;
                    window.AdPartnerAdPositionWebInterface.adPartnerAdHasBeenPlaced(adPartnerAdTopPosition);
                    
                    if (adPartnerAdTopPosition != lastAdPartnerAdTopPosition) {
                        lastAdPartnerAdTopPosition = adPartnerAdTopPosition;
                    } else {
                        adPartnerAdPositionFixedCount++;
                        
                        if (adPartnerAdPositionFixedCount > 5) {
                            clearInterval(adPartnerAdInterval);
                        }
                    }
                }, 7000);
            """
    }
}
