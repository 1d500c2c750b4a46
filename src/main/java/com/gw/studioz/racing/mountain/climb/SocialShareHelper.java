package com.gw.studioz.racing.mountain.climb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.gameframework.core.SocialConstants.SOCIAL_CHANNEL;

/**
 * Tells which social apps are installed and opens the Facebook page in the app.
 */
public final class SocialShareHelper {

    public Context context;

    public SocialShareHelper(Context context) {
        this.context = context;
    }

    public boolean isAppInstalled(SOCIAL_CHANNEL channel) {
        String packageName;
        switch (channel) {
            case FACEBOOK:
                packageName = "com.facebook.katana";
                break;
            case MESSENGER:
                packageName = "com.facebook.orca";
                break;
            case TWITTER:
                packageName = "com.twitter.android";
                break;
            case GMAIL:
                packageName = "com.google.android.gm";
                break;
            case GOOGLE_PLUS:
                packageName = "com.google.android.apps.plus";
                break;
            // WHATS_APP is the only channel not named above, so it falls to the default branch.
            default:
                packageName = "com.whatsapp";
                break;
        }
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // becomes false; no other exception is caught here.
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openFacebookPage(String pageId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + pageId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
