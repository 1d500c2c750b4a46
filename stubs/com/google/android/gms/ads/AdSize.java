// Stand-in for Google Mobile Ads' AdSize (the ad sizes AndroidLauncher asks for).
package com.google.android.gms.ads;

public enum AdSize {
    BANNER, LARGE_BANNER, MEDIUM_RECTANGLE
}
