// Stand-in for the GameWallet ad SDK's class c$1 (the close callback GBANDFullAdActivity reports to).
package com.gamewallet.android;

public class c$1 {
    private final c fullAd;

    public c$1(c fullAd) {
        this.fullAd = fullAd;
    }

    void closed() {
        if (fullAd.c_3 != null) {
            fullAd.c_3.a();
        }
    }
}
