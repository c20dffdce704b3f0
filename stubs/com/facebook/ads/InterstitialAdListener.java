/*
 * Stand-in for the ad service (com.facebook.ads), which no registry serves and which is not
 * rebuilt here: loading never shows an ad and reports an error to the listener.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
