/*
 * Stand-in for the ad service (com.facebook.ads), which no registry serves and which is not
 * rebuilt here: loading never shows an ad and reports an error to the listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** The banner: an empty view, so it takes no room. */
public class AdView extends LinearLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always fails here, unlike the real AdView.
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
