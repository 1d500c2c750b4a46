// Stand-in for Facebook Audience Network's AdSize (the banner heights AndroidLauncher asks for).
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90
}
