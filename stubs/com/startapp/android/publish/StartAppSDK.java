/*
 * Stand-in for the StartApp SDK, which this build does not ship: it keeps the calls the app makes and
 * loads no ad.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
