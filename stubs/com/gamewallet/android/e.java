// Stand-in for the GameWallet ad SDK's class e (its global switch, set on by AndroidLauncher).
package com.gamewallet.android;

public class e {
    public static boolean b;
}
