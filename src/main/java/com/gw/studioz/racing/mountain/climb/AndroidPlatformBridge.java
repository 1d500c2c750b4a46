/*
 * Connects the game's PlatformInterface calls to the Android activity. Ad, store, rating, like and
 * share requests are gated on the network state or the removeAds setting. Most are logged as named
 * analytics events through the launcher, and view work is posted to the launcher's UI thread.
 * isNetworkAvailable is the common gate: it caches its result in the connected field and copies it
 * into GameSettings' rating-allowed flag, so each gated call refreshes that flag as a side effect.
 * Notification work is handed to a BoosterAlarmScheduler, and sharing draws score text onto a
 * saved screenshot before opening a share chooser.
 */
package com.gw.studioz.racing.mountain.climb;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.renbetix.ads.AdItem;
import com.renbetix.ads.AdTracker;
import com.app.core.BaseScreen;
import com.app.core.Settings;
import com.gameframework.core.SocialConstants.SOCIAL_CHANNEL;
import com.badlogic.gdx.Gdx;
import com.chartboost.sdk.Chartboost;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;
import com.gw.studioz.racing.mountain.climb.booster.BoosterAlarmScheduler;
import com.garberio.advertiser.ReferralReceiver;
import com.garberio.advertiser.ReferralReporter;
import com.garberio.advertiser.campaign.CampaignInfo;
import com.unity3d.ads.UnityAds;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class AndroidPlatformBridge implements PlatformInterface {

    private SocialShareHelper socialShareHelper;
    private BoosterAlarmScheduler boosterAlarmScheduler;
    public AndroidLauncher launcher;
    /**
     * Result of the most recent isNetworkAvailable call; shareScreenshot reads it without checking
     * the network again.
     */
    private boolean connected;
    /**
     * Created lazily by the first shareScreenshot call that passes the connected check.
     */
    private ImageSaver imageSaver;

    public AndroidPlatformBridge(AndroidLauncher androidLauncher) {
        launcher = androidLauncher;
        socialShareHelper = new SocialShareHelper(androidLauncher);
        boosterAlarmScheduler = new BoosterAlarmScheduler(androidLauncher);
    }

    @Override
    public void reportReferral() {
        GameSettings.getInstance().setRatingAllowed(isNetworkAvailable());
        Map<String, String> paramsForLogging = null;
        ReferralReporter refRep = new ReferralReporter(launcher);
        // STORED is true when referral data is waiting; it is cleared and committed before
        // logging, so a later call finds it false and logs the same referral no more than once.
        if(refRep.prefs.getBoolean("STORED", false))
        {
            refRep.editor.putBoolean("STORED", false);
            refRep.editor.commit();
            paramsForLogging = new HashMap<String, String>();
            for (String key : ReferralReceiver.paramNames) {
                String value = refRep.prefs.getString(key, null);
                if (value != null) {
                    paramsForLogging.put(key, value);
                }
            }
        }

        // paramsForLogging stays null when nothing was stored, so no event is sent; a stored
        // referral whose parameters are all null still sends an empty map.
        if(paramsForLogging != null)
            launcher.logFlurryEventWithParams("REFERRAL", paramsForLogging );
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts as connected only when an active network exists and reports both available and
        // connected; with no active network getActiveNetworkInfo returns null and the result is
        // false.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            connected = true;
        }
        else{
            connected = false;
        }

        // Every check also overwrites the rating-allowed setting, so callers that only gate on the
        // network still change it.
        GameSettings.getInstance().setRatingAllowed(connected);
        return connected;
    }

    @Override
    public void showGbFullAd() {
        // Offline, the call does nothing and logs nothing.
        if (isNetworkAvailable()) {
            launcher.logFlurryEvent("showGBFull");
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launcher.showGbFullAd();
                }
            });
        }
    }

    @Override
    public void showNativeAd(final boolean visible) {
        if (isNetworkAvailable()) {
            launcher.logFlurryEvent("showNative");
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launcher.setNativeAdVisible(visible);
                }
            });
        }
    }

    @Override
    public void exitOrShowAd() {
        // With ads removed, or with no network, the app exits at once; otherwise the static
        // exitGame flag is raised for the launcher before the interstitial is shown, and this
        // method does not exit.
        if(Settings.removeAds)
        {
            Gdx.app.exit();
            return;
        }
        if (isNetworkAvailable()) {
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AndroidLauncher.exitGame = true;
                    launcher.showChartboostInterstitial();

                }
            });
        } else {
            Gdx.app.exit();
        }

    }

    @Override
    public void hideBanner() {
        setBannerVisible(false);
    }

    @Override
    public void setBannerVisible(final boolean flag) {
        // Only records the flag in the progress tracker; unlike the two-argument overload it
        // changes no views.
        GameSettings.getInstance().progressTracker.setBannerFlag(flag);

    }

    public void showToast(final String message) {
        // A Toast needs a thread with a Looper, so it is posted to the UI thread and can be
        // requested from the game thread.
        launcher.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(launcher, message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean openStoreGame(AdTracker.AdSlotType adSlotType, AdItem adItem) {
        // Returns false without logging when offline.
        if(isNetworkAvailable()){
            Map<String, String> paramsForLogging = new HashMap<String, String>();
            paramsForLogging.put("SOURCE", adSlotType.name());

            launcher.logFlurryEventWithParams("openGame", paramsForLogging);
            // The utm pairs are percent-encoded (%3D for '=', %26 for '&') so they stay inside the
            // single referrer parameter: source is the slot name, term is this app's package and
            // campaign is CampaignInfo.campaign.
            String str = "market://details?id=" + adItem.packageName + "&referrer=utm_source%3D" + adSlotType.name() + "%26utm_medium%3Dgameredirect%26utm_term%3D" + launcher.getPackageName() + "%26utm_content%3Dgbadvert%26utm_campaign%3D" + CampaignInfo.campaign;
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launcher.startActivity(intent);
            return true;
        }
            else
           return false;
    }

    @Override
    public void onAdServed(AdTracker.AdSlotType adSlotType, String adPackage) {


        // Served events key the package as AD_NAME, while the clicked and failed events below use
        // AD_PKG.
        Map<String, String> paramsForLogging = new HashMap<String, String>();
        paramsForLogging.put("AD_NAME", adPackage);
        paramsForLogging.put("TYPE", adSlotType.name());
        launcher.logFlurryEventWithParams("AdServed", paramsForLogging);

    }

    @Override
    public void onAdClicked(AdTracker.AdSlotType adSlotType, AdItem adItem) {


        Map<String, String> paramsForLogging = new HashMap<String, String>();
        paramsForLogging.put("AD_PKG", adItem.packageName);
        paramsForLogging.put("TYPE", adSlotType.name());
        launcher.logFlurryEventWithParams("AdClicked", paramsForLogging);
    }

    @Override
    public void onAdFailedToLoad(AdTracker.AdSlotType adSlotType, String adPackage) {

        Map<String, String> paramsForLogging = new HashMap<String, String>();
        paramsForLogging.put("AD_PKG", adPackage);
        paramsForLogging.put("TYPE", adSlotType.name());
        launcher.logFlurryEventWithParams("AdFailedToLoad", paramsForLogging);

    }

    @Override
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = launcher.getPackageManager();
        // Counts the package as installed unless the package manager throws NameNotFoundException
        // for it.
        boolean installed = true;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static boolean isCurrentScreenActive() {
        boolean flag = false;
        try {
            // Any exception, including one from a null current screen, is printed and the result
            // stays false.
            flag = BaseScreen.current.isActive();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    @Override
    public boolean openRateApp() {
        // Opens this app's own store page; returns false when offline.
        if (isNetworkAvailable()) {
            launcher.logFlurryEvent("OpenRateApp");
            String str = "market://details?id=" + launcher.getPackageName();
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launcher.startActivity(intent);
            return true;
        }
        return false;
    }


    @Override
    public boolean likeOnFacebook() {
        boolean fbLiked ;
        // Returns false only when offline; otherwise it logs LikeOnFB and returns true whether the
        // page opens in the installed app or in a browser.
        if (!isNetworkAvailable()) {
            fbLiked = false;
            return fbLiked;
        }
        launcher.logFlurryEvent("LikeOnFB");

        fbLiked = true;
        if (socialShareHelper.isAppInstalled(SOCIAL_CHANNEL.FACEBOOK)) {
            socialShareHelper.openFacebookPage( "YOUR_FACEBOOK_PAGE_ID");
        } else if (isNetworkAvailable()) {
            String str = "http://www.fb.com/examplestudio";
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launcher.startActivity(intent);
        }
        return fbLiked;
    }

    @Override
    public void hideAllBanners() {
        // Hiding ignores the place, so the empty string is passed only to fill the argument.
        setBannerVisible(false, "");
    }



    @Override
    public void setBannerVisible(final boolean show , final String place) {
        // With ads removed nothing happens, not even hiding.
        if(Settings.removeAds)
            return;

        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Showing while offline does nothing, not even hiding; hiding needs no network.
                if (show) {
                    if (isNetworkAvailable()) {
                        // Hides banners shown for an earlier place before the chosen one is made
                        // visible. place must not be null when show is true, since equals is
                        // called on it: "" picks the bottom slot, "1" the bottom-right slot, and
                        // any other value the large slot.
                        launcher.hideBannerAds();
                        // each place shows its loaded banner, or its fallback view
                        if (place.equals("")) {
                            if (!launcher.fbBottomBannerFailed) {
                                launcher.fbBottomBanner.setVisibility(View.VISIBLE);
                            } else {
                                launcher.adMobBannerBottom.setVisibility(View.VISIBLE);
                            }
                        } else if (place.equals("1")) {
                            if (!launcher.fbBottomRightBannerFailed) {
                                launcher.fbBottomRightBanner.setVisibility(View.VISIBLE);
                            } else {
                                launcher.adMobBannerBottomRight.setVisibility(View.VISIBLE);
                            }
                        } else if (!launcher.fbBanner90Failed) {
                            launcher.fbBanner90.setVisibility(View.VISIBLE);
                        } else {
                            launcher.adMobLargeBanner.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    launcher.hideBannerAds();
                }
            }
        });

    }



    @Override
    public void showInterstitial(int adType) {
        if(Settings.removeAds)
            return;
        // Negative types are clamped to 0 before taking the remainder.
        if(adType<0)
        adType=0;
        // networks rotate over six slots; odd slots show nothing
        switch (adType%6) {

            case 0:
                if (isNetworkAvailable()) {// chartboost
                    launcher.logFlurryEvent("ShowCB");
                    launcher.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            launcher.showChartboostInterstitial();
                        }
                    });

                }
                break;
            case 2:

                if (isNetworkAvailable()) {
                    launcher.logFlurryEvent("ShowADMOB");
                    launcher.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            launcher.showAdMobInterstitial();
                        }
                    });
                }

                break;
            case 4:

                if (isNetworkAvailable()) {
                    launcher.logFlurryEvent("showFBFull");
                    launcher.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            launcher.showFacebookFullAd();
                        }
                    });

                }
                break;
            default:
                break;

        }
    }


    @Override
    public void showRewardedVideo() {
        // Tries sources in a fixed order and stops at the first one ready: the Chartboost
        // "Default" location, then the launcher's rewarded video ad, then Unity Ads.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isShowed = false;

                if (Chartboost.hasRewardedVideo("Default")) {
                    Chartboost.showRewardedVideo("Default");
                    isShowed = true;
                } else {
                    // When nothing is ready, a cache request is started so that a later call may
                    // find a video; nothing is shown from it now.
                    Chartboost.cacheRewardedVideo("Default");
                }

                if (!isShowed) {
                    if (launcher.rewardedVideoAd.isLoaded()) {
                        launcher.rewardedVideoAd.show();
                        isShowed = true;
                    }
                }

                if (!isShowed) {
                    if (UnityAds.isReady()) {
                        UnityAds.show(launcher);
                        isShowed = true;
                    }
                }
                // The toast appears only when none of the three sources could play.
                if (!isShowed)
                    showToast("free video unavailable");
            }
        });
    }

    @Override
    public boolean shareScreenshot(SOCIAL_CHANNEL social_channel, String folderName, String imageName ,String distance,String mode,String maxDistance) {

        // connected holds the last isNetworkAvailable result; when it is false a toast is shown
        // and the method returns false.
        if(!connected)
        {
            showToast("No Internet Access");
        }
        if(!connected)
            return false;

        if(imageSaver == null)
        {
            imageSaver = new ImageSaver(launcher, socialShareHelper);
        }

        Map<String, String> paramsForLogging = new HashMap<String, String>();
        paramsForLogging.put("Social", social_channel.name());
        paramsForLogging.put("Distance", distance);
        paramsForLogging.put("Best", maxDistance);
        paramsForLogging.put("Mode", mode);
        launcher.logFlurryEventWithParams("Share", paramsForLogging);

        // Reads the PNG saved under the app's external files directory as
        // folderName/imageName.png; decoding it as mutable ARGB_8888 lets a Canvas draw on it. A
        // missing or unreadable file gives a null bitmap, which skips drawing and leads to a
        // text-only share.
        String imagePath = launcher.getExternalFilesDir(null) + "/" + folderName + "/" + imageName + ".png";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        File file = null;
        if (bitmap != null) {
            Context context = imageSaver.launcher;
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            canvas.save();
            // overlay is scaled to the screenshot's height
            Bitmap overlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.overlay);
            // For example, a 1080-pixel-high screenshot and a 540-pixel-high overlay give scale 2,
            // drawn from the top-left corner.
            float scale = bitmap.getHeight() / (overlay.getHeight() * 1.0f);
            canvas.scale(scale, scale);
            canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
            System.gc();
            // Restoring removes the scale, so the text coordinates below are in screenshot pixels.
            canvas.restore();
            float density = context.getResources().getDisplayMetrics().density;
            paint.setColor(Color.WHITE);
            // Text size follows width at 30 px per 512 px, so a 1024-pixel-wide image gives 60;
            // the distance text uses 1.6 times that.
            paint.setTextSize((int) (bitmap.getWidth() * 30 / 512.0f));
            paint.setTypeface(Typeface.createFromAsset(context.getAssets(), "arial.ttf"));
            paint.setStrokeCap(Paint.Cap.ROUND);

            String distanceText = distance + "m";
            Paint distancePaint = new Paint(paint);
            distancePaint.setTextSize(paint.getTextSize() * 1.6f);
            Rect distanceBounds = new Rect();
            distancePaint.getTextBounds(distanceText + "m", 0, distanceText.length(), distanceBounds);
            // texts are centred in the right half of the image
            int distanceX = (int) (bitmap.getWidth() * 0.5f + (bitmap.getWidth() * 0.5f - distanceBounds.width()) * 0.5f);
            // The distance baseline sits 1.5 distance-text heights down; the mode line is 0.9
            // distance heights lower, and best is 1.5 mode heights below that.
            int distanceY = (int) (1.5f * distanceBounds.height());

            String modeText = "in " + mode;
            Rect modeBounds = new Rect();
            paint.getTextBounds(modeText, 0, modeText.length(), modeBounds);
            int modeX = (int) (bitmap.getWidth() * 0.5f + (bitmap.getWidth() * 0.5f - modeBounds.width()) * 0.5f);
            int modeY = (int) (distanceBounds.height() * 0.9f + distanceY);

            String bestText = "(BEST :" + maxDistance + "m)";
            Rect bestBounds = new Rect();
            paint.getTextBounds(bestText, 0, bestText.length(), bestBounds);
            float halfWidth = bitmap.getWidth() * 0.5f;
            int bestX = (int) ((bitmap.getWidth() * 0.5f - bestBounds.width()) * 0.5f + halfWidth);
            int bestY = (int) (modeBounds.height() * 1.5f + modeY);

            canvas.save();
            // All three texts are rotated -15 degrees around the point three quarters across and
            // one quarter down.
            canvas.rotate(-15.0f, bitmap.getWidth() * 0.75f, bitmap.getHeight() * 0.25f);
            canvas.drawText(distanceText, distanceX, distanceY, distancePaint);
            Paint distanceStroke = new Paint(distancePaint);
            distanceStroke.setStyle(Paint.Style.STROKE);
            distanceStroke.setStrokeWidth(4.0f);
            distanceStroke.setColor(Color.BLACK);
            // Each text is drawn filled and then stroked black at the same size to outline it; the
            // distance stroke is 4 px and the others are one density unit wide.
            canvas.drawText(distanceText, distanceX, distanceY, distanceStroke);
            canvas.drawText(modeText, modeX, modeY, paint);
            canvas.drawText(bestText, bestX, bestY, paint);
            Paint textStroke = new Paint(paint);
            textStroke.setStyle(Paint.Style.STROKE);
            textStroke.setStrokeWidth(density);
            textStroke.setColor(Color.BLACK);
            canvas.drawText(modeText, modeX, modeY, textStroke);
            canvas.drawText(bestText, bestX, bestY, textStroke);
            canvas.restore();

            // Appending the current time gives each share a distinct file name.
            String savedName = imageName + System.currentTimeMillis();
            ImageSaver.saveBitmap(bitmap, imageSaver.appName, savedName);
            // The share file is expected at the external storage root under appName, so this path
            // must match where ImageSaver.saveBitmap writes.
            String savedDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + imageSaver.appName + "/";
            file = new File(savedDir, savedName + ".png");
        }

        SocialShareHelper shareHelper = imageSaver.callback;
        String subject = imageSaver.appName;
        String shareText = "Hey! I just reached " + distance + "m ( best " + maxDistance + "m) in " + mode
                + " mode.\n #MountainClimbing by #ExampleStudio \nhttp://play.google.com/store/apps/details?id="
                + imageSaver.launcher.getPackageName();
        // When the target app is not installed nothing opens, yet the method still returns true.
        boolean installed = shareHelper.isAppInstalled(social_channel);
        try {
            if (installed) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Each listed channel is pinned to its app's package; any other channel leaves the
                // package unset, so the chooser lists every ACTION_SEND handler.
                switch (social_channel) {
                    case FACEBOOK:
                        intent.setPackage("com.facebook.katana");
                        break;
                    case MESSENGER:
                        intent.setPackage("com.facebook.orca");
                        break;
                    case TWITTER:
                        intent.setPackage("com.twitter.android");
                        break;
                    case GMAIL:
                        intent.setPackage("com.google.android.gm");
                        break;
                    case GOOGLE_PLUS:
                        intent.setPackage("com.google.android.apps.plus");
                        break;
                    case WHATS_APP:
                        intent.setPackage("com.whatsapp");
                        break;
                    default:
                        break;
                }
                if (file != null) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                } else {
                    intent.setType("text/plain");
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareHelper.context.startActivity(Intent.createChooser(intent, file != null ? "Share image" : "Share Text"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void scheduleDayNotification(int id, String text, int day, long delayMillis) {
        boosterAlarmScheduler.scheduleDayNotification(id, text, day, delayMillis);
    }

    @Override
    public void scheduleRepeatingNotification(int id, String text, long delayMillis, long periodMillis) {
        boosterAlarmScheduler.scheduleRepeatingNotification(id, text, delayMillis, periodMillis);
    }

    @Override
    public void clearNotifications() {
        // Cancels the two scheduled notification ids, then every notification this app has posted.
        boosterAlarmScheduler.cancelNotification(boosterAlarmScheduler.config.dayNotificationId);
        boosterAlarmScheduler.cancelNotification(boosterAlarmScheduler.config.missingNotificationId);
        ((NotificationManager) boosterAlarmScheduler.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    @Override
    public void setPlusOneVisible(final boolean visible) {
        // Posted to the UI thread because it changes a launcher view.
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launcher.setPlusOneVisible(visible);
            }
        });

    }
}
