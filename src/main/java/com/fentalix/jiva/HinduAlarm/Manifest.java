/*
 * Holds the app's custom message permission name as a string constant.
 */
package com.fentalix.jiva.HinduAlarm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.fentalix.jiva.Hindualarm.permission.C2D_MESSAGE";
    }
}
