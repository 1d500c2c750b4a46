// Stand-in for the GameWallet ad SDK's class d (the full-screen ad manager): loading caches an ad at once.
package com.gamewallet.android;

import android.content.Context;

public class d {
    public Context a;
    /** the cached ad */
    public c e_3;
    /** the listener the app installs */
    public d.a_2 f_3;
    private final String config;

    /** a = closed, b = loaded, c = failed or nothing cached */
    public interface a_2 {
        void a();

        void b();

        void c();
    }

    public d(Context context, String config) {
        this.a = context;
        this.config = config;
        e_3 = new c();
        // the cached ad reports to whichever listener the app has installed by then
        e_3.c_3 = new a_2() {
            @Override
            public void a() {
                if (f_3 != null) {
                    f_3.a();
                }
            }

            @Override
            public void b() {
                if (f_3 != null) {
                    f_3.b();
                }
            }

            @Override
            public void c() {
                if (f_3 != null) {
                    f_3.c();
                }
            }
        };
        a();
    }

    /** Loads the next ad: caches the configured ad and reports it loaded. */
    public void a() {
        e_3.a = config;
        e_3.b = true;
        e_3.c_3.b();
    }
}
