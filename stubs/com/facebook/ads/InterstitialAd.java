/*
 * Stand-in for the ad service (com.facebook.ads), which no registry serves and which is not
 * rebuilt here: loading never shows an ad and reports an error to the listener.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always fails, unlike the real one.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_SERVICE);
        }
    }

    public void destroy() {
        listener = null;
    }
}
