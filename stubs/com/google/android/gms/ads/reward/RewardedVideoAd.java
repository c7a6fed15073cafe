/*
 * Stand-in for the Google Mobile Ads SDK, which this build does not ship: it keeps the calls the app makes and
 * loads no ad: isLoaded is always false and the listener is never called, so no video is ever watched.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }

    public void loadAd(String adUnitId, AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
