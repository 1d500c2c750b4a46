// Stand-in for the GameWallet ad SDK's class c (the cached full-screen ad). No anonymous classes here: c$1 is a class of its own.
package com.gamewallet.android;

import android.util.Log;

public class c {
    /** true while an ad is cached and not yet shown */
    public boolean b;
    /** the cached ad, handed to GBANDFullAdActivity */
    public Object a;
    /** told when the ad closes (a) or none is cached (c) */
    public d.a_2 c_3;

    public static void a(String message) {
        Log.i("GBANDFullAd", message);
    }
}
