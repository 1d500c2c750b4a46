package com.gw.studioz.racing.mountain.climb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test-only stand-in for the GPU: libGDX's GL 2.0 check calls EGL natively, which Robolectric has not. */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
