/*
 * Stand-in for the Facebook Audience Network SDK, which this build does not ship: it keeps the calls the app makes and
 * loads no ad: isAdLoaded is always false and the listener is never called.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
