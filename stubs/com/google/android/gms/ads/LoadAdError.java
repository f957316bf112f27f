// Stand-in for AdMob's load error (the Google Mobile Ads SDK is not served here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code of a request that found no ad to serve. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
