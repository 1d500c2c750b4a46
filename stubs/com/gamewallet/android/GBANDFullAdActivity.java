// Stand-in for the GameWallet ad SDK's GBANDFullAdActivity: shows the full-screen ad until tapped or backed out of, then reports closed.
package com.gamewallet.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class GBANDFullAdActivity extends Activity {
    private static Object ad;
    private static c$1 callback;

    public static void a(Object fullAd, c$1 closeCallback) {
        ad = fullAd;
        callback = closeCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = new View(this);
        view.setContentDescription(String.valueOf(ad));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && callback != null) {
            c$1 closed = callback;
            callback = null;
            closed.closed();
        }
    }
}
