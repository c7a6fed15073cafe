/*
 * Stand-in for the Facebook Audience Network SDK, which this build does not ship: it keeps the calls the app makes and
 * loads no ad.
 */
package com.facebook.ads;

public class AdError {
}
