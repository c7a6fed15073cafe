/*
 * Stand-in for the Google Mobile Ads SDK, which this build does not ship: it keeps the calls the app makes and
 * loads no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
