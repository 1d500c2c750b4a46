/*
 * Runs the libGDX racing game in a full-screen Android activity and lays banner, native,
 * interstitial and rewarded-video ads from several networks over it. onCreate builds a
 * RelativeLayout with the game view first. Unless Settings.removeAds is set, it then adds hidden
 * banner and native views and preloads the interstitials. Full-screen requests cascade:
 * showChartboostInterstitial falls back to showFacebookFullAd, which falls back to
 * showAdMobInterstitial or showGbFullAd. The static exitGame flag is read by the dismissal
 * callbacks and decides whether closing an ad quits the game or prepares the next one, while the
 * lifecycle overrides forward pause, resume and destroy to the AdMob views and the SDKs.
 */
package com.gw.studioz.racing.mountain.climb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.app.core.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.flurry.android.FlurryAgent;
import com.gamewallet.android.GBANDFullAdActivity;
import com.gamewallet.android.c;
import com.gamewallet.android.c$1;
import com.gamewallet.android.d;
import com.gamewallet.android.e;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.plus.PlusOneButton;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Map;

public class AndroidLauncher extends AndroidApplication {

	AndroidApplicationConfiguration config;
	/**
	 * Built from this activity in onCreate and handed to the game's constructor.
	 */
	AndroidPlatformBridge platformBridge;
	AdView adMobBannerBottom;
	AdView adMobBannerBottomRight;
	AdView adMobLargeBanner;
	RewardedVideoAd rewardedVideoAd;

	/**
	 * Each is set to true once the matching Facebook banner's listener reports a load error.
	 */
	boolean fbBottomBannerFailed;
	boolean fbBottomRightBannerFailed;
	boolean fbBanner90Failed;
	com.facebook.ads.AdView fbBottomBanner;
	com.facebook.ads.AdView fbBottomRightBanner;
	com.facebook.ads.AdView fbBanner90;


	/**
	 * Created only when ads are enabled, which is why showGbFullAd checks it for null before use.
	 */
	private d gbFullManager;
	/**
	 * Loaded in onCreate, and reloaded by showAdMobInterstitial whenever it is neither loaded nor
	 * loading.
	 */
	private InterstitialAd admobInterstitial;
	com.facebook.ads.InterstitialAd fbInterstitial;
	private NativeExpressAdView nativeAd;

	private PlusOneButton plusOneButton;
	/**
	 * Makes onStart cache Chartboost ads only on the first start of this activity instance, not
	 * after every return from the background.
	 */
	private boolean startedOnce;

	/**
	 * Identifiers passed to the ad, analytics and game SDKs during setup; each AdMob banner uses
	 * the primary banner unit first and switches to the fallback unit after a failed load.
	 */
	private final String admobAppId = "YOUR_ADMOB_APP_ID";
	private final String admobFallbackBannerUnitId = "YOUR_ADMOB_FALLBACK_BANNER_UNIT_ID";
	private final String admobPrimaryBannerUnitId = "YOUR_ADMOB_PRIMARY_BANNER_UNIT_ID";
	private final String admobInterstitialUnitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	private final String admobNativeUnitId = "YOUR_ADMOB_NATIVE_UNIT_ID";
	private final String fbInterstitialPlacementId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
	private final String fbBanner90PlacementId = "YOUR_FB_BANNER_90_PLACEMENT_ID";
	private final String fbBottomBannerPlacementId = "YOUR_FB_BOTTOM_BANNER_PLACEMENT_ID";
	private final String fbBottomRightBannerPlacementId = "YOUR_FB_BOTTOM_RIGHT_BANNER_PLACEMENT_ID";
	private final String chartboostAppId = "YOUR_CHARTBOOST_APP_ID";
	private final String chartboostAppSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";
	private final String flurryApiKey = "YOUR_FLURRY_API_KEY";
	private final String unityGameId = "YOUR_UNITY_GAME_ID";
	private final String rewardedVideoUnitId = "YOUR_ADMOB_REWARDED_VIDEO_UNIT_ID";

	private final int defaultIndex = 0;


	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is set, so the title bar is dropped
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// The game view is the first child, so every ad view added afterwards is drawn on top of
		// it.
		RelativeLayout layout = new RelativeLayout(this);
		setContentView(layout);

		platformBridge = new AndroidPlatformBridge(AndroidLauncher.this);
		config = new AndroidApplicationConfiguration();
		// The wakelock keeps the screen on while the game runs.
		config.useWakelock = true;
		View gameView = initializeForView(new MountainClimbGame(platformBridge), config);
		layout.addView(gameView);


		// exitGame is static and outlives any single activity instance, so each creation starts
		// with it cleared.
		exitGame = false;
		MobileAds.initialize(AndroidLauncher.this, admobAppId);
		Chartboost.startWithAppId(AndroidLauncher.this, chartboostAppId, chartboostAppSignature);
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		// The delegate is registered before Chartboost.onCreate so that callbacks from this
		// session reach chartboostListener.
		Chartboost.setDelegate(chartboostListener);
		Chartboost.onCreate(AndroidLauncher.this);

		// When ads are removed, this whole block is skipped and every banner, native and
		// interstitial field stays null.
		if(!Settings.removeAds) {
			fbInterstitial = new com.facebook.ads.InterstitialAd(


					AndroidLauncher.this, fbInterstitialPlacementId);


			fbInterstitial.setAdListener(new InterstitialAdListener() {
				@Override
				public void onInterstitialDisplayed(Ad ad) {
				}

				@Override
				public void onInterstitialDismissed(Ad ad) {
					// On dismissal the game either quits or starts loading the next Facebook
					// interstitial, so an ad is ready for the next show.
					if (exitGame) {
						Gdx.app.exit();
					} else {
						fbInterstitial.loadAd();
					}
				}

				@Override
				public void onError(Ad ad, AdError adError) {
					// A failed load still lets a pending exit go through; when the game is not
					// quitting, nothing is reloaded here.
					if(exitGame) {
						Gdx.app.exit();
					}
				}

				@Override
				public void onAdLoaded(Ad ad) {

				}

				@Override
				public void onAdClicked(Ad ad) {

				}

				@Override
				public void onLoggingImpression(Ad ad) {
				}
			});

			fbInterstitial.loadAd();


			// Facebook banners are 50 px tall; a load error only sets the matching failure flag.
			fbBottomBanner = new com.facebook.ads.AdView(this, fbBottomBannerPlacementId, AdSize.BANNER_HEIGHT_50);
			fbBottomBanner.setAdListener(new AbstractAdListener(){
				@Override
				public void onError (Ad ad, AdError adError) {
					fbBottomBannerFailed = true;
					super.onError(ad, adError);
				}
			});


			fbBottomBanner.loadAd();

			fbBottomRightBanner = new com.facebook.ads.AdView(this, fbBottomRightBannerPlacementId, AdSize.BANNER_HEIGHT_50);
			fbBottomRightBanner.setAdListener(new AbstractAdListener(){
				@Override
				public void onError (Ad ad, AdError adError) {
					fbBottomRightBannerFailed = true;
					super.onError(ad, adError);
				}
			});

			fbBottomRightBanner.loadAd();

			fbBanner90 = new com.facebook.ads.AdView(this, fbBanner90PlacementId, AdSize.BANNER_HEIGHT_90);
			fbBanner90.setAdListener(new AbstractAdListener(){
				@Override
				public void onError (Ad ad, AdError adError) {
					fbBanner90Failed = true;
					super.onError(ad, adError);
				}
			});

			fbBanner90.loadAd();

			// createAdView has already started the request when the fallback listener is attached.
			adMobBannerBottom = createAdView(false, admobPrimaryBannerUnitId);
			adMobBannerBottom.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					// The view is replaced by a fresh one on the fallback unit, in the same place of
					// the layout. The replacement gets no listener, so the fallback is tried only once
					// per banner.
					adMobBannerBottom = replaceAdView(adMobBannerBottom, createAdView(false, admobFallbackBannerUnitId));
					super.onAdFailedToLoad(errorCode);
				}
			});

			adMobBannerBottomRight = createAdView(false, admobPrimaryBannerUnitId);
			adMobBannerBottomRight.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					adMobBannerBottomRight = replaceAdView(adMobBannerBottomRight, createAdView(false, admobFallbackBannerUnitId));
					super.onAdFailedToLoad(errorCode);
				}
			});

			adMobLargeBanner = createAdView(true, admobPrimaryBannerUnitId);
			adMobLargeBanner.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					adMobLargeBanner = replaceAdView(adMobLargeBanner, createAdView(true, admobFallbackBannerUnitId));
					super.onAdFailedToLoad(errorCode);
				}
			});

			// The medium-rectangle ad starts loading at once; its listener only defers to the
			// default behaviour.
			NativeExpressAdView adView = new NativeExpressAdView(this);
			com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
			adView.setAdSize(adSize);
			adView.setAdUnitId(admobNativeUnitId);
			AdRequest adRequest = buildAdRequest();
			adView.loadAd(adRequest);
			nativeAd = adView;

			nativeAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@Override
				public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);

				}
			});

			RelativeLayout.LayoutParams nativeAdParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			nativeAdParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			nativeAdParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			layout.addView(nativeAd, nativeAdParams);

			// The AdMob large banner and the 90 px Facebook banner both sit at the bottom centre
			// and overlap there.
			RelativeLayout.LayoutParams largeBannerParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			largeBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			largeBannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			layout.addView(adMobLargeBanner, largeBannerParams);

			layout.addView(fbBanner90, largeBannerParams);

			RelativeLayout.LayoutParams adMobBottomBannerParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			adMobBottomBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			adMobBottomBannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			layout.addView(adMobBannerBottom, adMobBottomBannerParams);


			// The Facebook bottom banners are half the screen width: on a 1080 px wide display
			// each is 540 px wide.
			RelativeLayout.LayoutParams fbBottomBannerParams = new RelativeLayout.LayoutParams(
					getResources().getDisplayMetrics().widthPixels / 2,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			fbBottomBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			fbBottomBannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			layout.addView(fbBottomBanner, fbBottomBannerParams);

			RelativeLayout.LayoutParams adMobBottomRightBannerParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Right-aligned and bottom-aligned, so this pair sits in the bottom-right corner.
			adMobBottomRightBannerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			adMobBottomRightBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			layout.addView(adMobBannerBottomRight, adMobBottomRightBannerParams);

			RelativeLayout.LayoutParams fbBottomRightBannerParams = new RelativeLayout.LayoutParams(
					getResources().getDisplayMetrics().widthPixels / 2,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			fbBottomRightBannerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			fbBottomRightBannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			layout.addView(fbBottomRightBanner, fbBottomRightBannerParams);

			// All ad views start hidden, so nothing covers the game until it asks for an ad.
			hideBannerAds();
			setNativeAdVisible(false);

			admobInterstitial = new InterstitialAd(this);
			admobInterstitial.setAdUnitId(admobInterstitialUnitId);
			admobInterstitial.loadAd(buildAdRequest());
			e.b = true;


			// The full-screen ad manager is configured from Settings.fullAdConfig and is later
			// driven by showGbFullAd.
			gbFullManager = new d(this, Settings.fullAdConfig);
		}


		// Rewarded video is set up even when ads are removed. Rewards come from three sources:
		// AdMob onRewarded, Unity COMPLETED and Chartboost didCompleteRewardedVideo. Each calls
		// claimFreeCoins once per completed view, on the game's thread.
		rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
			@Override
			public void onRewardedVideoAdLoaded() {

			}

			@Override
			public void onRewardedVideoAdOpened() {

			}

			@Override
			public void onRewardedVideoStarted() {

			}

			@Override
			public void onRewardedVideoAdClosed() {

			}

			@Override
			public void onRewarded(RewardItem rewardItem) {

				Gdx.app.postRunnable(new Runnable() { public void run() { GameAssets.instance.shopScreen.claimFreeCoins(); } });
			}

			@Override
			public void onRewardedVideoAdLeftApplication() {

			}

			@Override
			public void onRewardedVideoAdFailedToLoad(int i) {

			}
		};

		rewardedVideoAd.setRewardedVideoAdListener(rewardedVideoAdListener);
		// The rewarded request uses a plain builder, without the test device that buildAdRequest
		// adds.
		rewardedVideoAd.loadAd(rewardedVideoUnitId, new AdRequest.Builder().build());
		UnityAds.initialize(AndroidLauncher.this, unityGameId, new IUnityAdsListener() {
			@Override
			public void onUnityAdsReady(String s) {

			}

			@Override
			public void onUnityAdsStart(String s) {
			}

			@Override
			public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

				// Only a COMPLETED finish grants coins; a skipped or failed finish gives nothing.
				if(finishState.equals(UnityAds.FinishState.COMPLETED)) {
					Gdx.app.postRunnable(new Runnable() { public void run() { GameAssets.instance.shopScreen.claimFreeCoins(); } });
				}

			}

			@Override
			public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
			}
		});


		// The +1 button shares the top-left corner with the native ad, offset by 5 px margins, and
		// starts hidden.
		RelativeLayout.LayoutParams plusOneButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		plusOneButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		plusOneButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		plusOneButtonParams.setMargins(5, 5, 0, 0);
		plusOneButton = new PlusOneButton(this);
		layout.addView(plusOneButton, plusOneButtonParams);
		setPlusOneVisible(false);
	}


	/**
	 * Chooses LARGE_BANNER or BANNER size and starts the request before returning, so the caller
	 * gets a view that is already loading.
	 */
	private AdView createAdView(boolean largeBannerAd, String unitId) {
		AdView adMobAdView = new AdView(this);
		if(largeBannerAd) {
			adMobAdView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
		}
		else {
			adMobAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		}
		adMobAdView.setAdUnitId(unitId);
		AdRequest adRequest = buildAdRequest();
		adMobAdView.loadAd(adRequest);

		return adMobAdView;
	}

	/** Puts the replacement where the failed view stands in the layout, with its params and visibility. */
	private static AdView replaceAdView(AdView failed, AdView replacement) {
		// The failed view must already be in a layout, because its parent is needed here.
		ViewGroup parent = (ViewGroup) failed.getParent();
		replacement.setVisibility(failed.getVisibility());
		// Inserting at the failed view's index shifts it up by one, so removing it afterwards
		// leaves the replacement in the same drawing order.
		parent.addView(replacement, parent.indexOfChild(failed), failed.getLayoutParams());
		parent.removeView(failed);
		failed.destroy();
		return replacement;
	}

	/**
	 * Shows the loaded Facebook interstitial. Otherwise it tries AdMob while the game keeps
	 * running, or goes straight to showGbFullAd when exiting; the null check covers the case where
	 * ads are removed.
	 */
	public final void showFacebookFullAd() {


		if(fbInterstitial != null && fbInterstitial.isAdLoaded()) {

			fbInterstitial.show();
		}
		else if(!exitGame) {
			showAdMobInterstitial();
		}
		else {
			showGbFullAd();
		}


	}
	/**
	 * When true, the Facebook, Chartboost and full-ad manager callbacks call Gdx.app.exit instead
	 * of preparing another ad.
	 */
	static boolean exitGame;

	/**
	 * The same request, tagged with one test device id, is used by the AdMob banners, native ad
	 * and interstitial.
	 */
	private static AdRequest buildAdRequest() {
		return new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
	}

	/**
	 * Caches both the interstitial and the rewarded video at the "Default" location.
	 */
	private static void cacheChartboostAds() {
		Chartboost.cacheInterstitial("Default");
		Chartboost.cacheRewardedVideo("Default");
	}

	/**
	 * Shows a cached Chartboost interstitial when one exists. Otherwise it re-caches, skipping
	 * this while exitGame is set, and hands the request down the Facebook chain.
	 */
	public final void showChartboostInterstitial() {

		if (Chartboost.hasInterstitial("Default")) {
			Chartboost.showInterstitial("Default");
		}
		else {

			if (!exitGame) {
				cacheChartboostAds();
			}

			showFacebookFullAd();
		}

	}

	/**
	 * GONE rather than INVISIBLE, so hidden banners take no layout space; all six views must
	 * exist.
	 */
	public final void hideBannerAds() {
		adMobBannerBottom.setVisibility(View.GONE);
		adMobBannerBottomRight.setVisibility(View.GONE);
		adMobLargeBanner.setVisibility(View.GONE);
		fbBottomBanner.setVisibility(View.GONE);
		fbBottomRightBanner.setVisibility(View.GONE);
		fbBanner90.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Chartboost gets the back press first and returns true when it used it, for example to
		// close an open ad; only then is the default handling skipped.
		if (!Chartboost.onBackPressed()) {
			super.onBackPressed();
		}
	}

	/**
	 * Accepts every interstitial request and display at any location.
	 */
	private ChartboostDelegate chartboostListener = new ChartboostDelegate() {
		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		/*
		 * Interstitial Overrides
		 */

		@Override
		public void didDismissInterstitial(String location) {

			// The interstitial is re-cached at the same location after every dismissal, even while
			// the game is exiting.
			if (exitGame) {
				Gdx.app.exit();
			}
			Chartboost.cacheInterstitial(location);
		}

		@Override
		public void didCloseInterstitial(String location) {
			if (exitGame) {
				Gdx.app.exit();
			}

			super.didCloseInterstitial(location);
		}

		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			// The reward amount passed in is ignored; claimFreeCoins decides what is granted.
			Gdx.app.postRunnable(new Runnable() { public void run() { GameAssets.instance.shopScreen.claimFreeCoins(); } });
			super.didCompleteRewardedVideo(location, reward);
		}
	};
	@Override
	protected void onResume() {
		// The +1 button is re-initialized on every resume with a store URL built from this package
		// name and request code 0.
		rewardedVideoAd.resume(this);
		super.onResume();
		String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
		plusOneButton.initialize(url, 0);

		// Null checks cover the case where ads are removed and the banners were never created.
		if (adMobBannerBottom != null) {
			adMobBannerBottom.resume();
		}

		if (adMobBannerBottomRight != null) {
			adMobBannerBottomRight.resume();
		}


		if (adMobLargeBanner != null) {
			adMobLargeBanner.resume();
		}

		Chartboost.onResume(this);
	}

	@Override
	protected void onPause() {

		// Ads are paused before super.onPause, in the reverse order of onResume, which calls super
		// first.
		rewardedVideoAd.pause(this);
		if (adMobBannerBottom != null) {
			adMobBannerBottom.pause();
		}

		if (adMobBannerBottomRight != null) {
			adMobBannerBottomRight.pause();
		}


		if (adMobLargeBanner != null) {
			adMobLargeBanner.pause();
		}

		Chartboost.onPause(this);

		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A Flurry session starts on each start and is ended in onStop.
		FlurryAgent.init(this, flurryApiKey);
		FlurryAgent.onStartSession(this, flurryApiKey);
		Chartboost.onStart(this);
		if (!startedOnce) {
			startedOnce = true;

			cacheChartboostAds();
		}

	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(this);
		Chartboost.onStop(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// Releases the rewarded video and AdMob banners before Chartboost and the activity itself
		// are torn down.
		rewardedVideoAd.destroy(this);
		if (adMobBannerBottom != null) {
			adMobBannerBottom.destroy();
		}

		if (adMobBannerBottomRight != null) {
			adMobBannerBottomRight.destroy();
		}


		if (adMobLargeBanner != null) {
			adMobLargeBanner.destroy();
		}

		Chartboost.onDestroy(this);

		super.onDestroy();
	}

	/**
	 * Nothing happens unless AndroidPlatformBridge.isCurrentScreenActive() returns true. A reload
	 * is requested only when no ad is loaded or loading, to avoid overlapping requests.
	 */
	public final void showAdMobInterstitial() {
		// While the game is not finishing, the full-ad manager stands in when no AdMob
		// interstitial is loaded.
		if (AndroidPlatformBridge.isCurrentScreenActive()) {

			if (admobInterstitial.isLoaded()) {
				admobInterstitial.show();
			} else if (!isFinishing()) {

				showGbFullAd();
			}
			if (!admobInterstitial.isLoading() && !admobInterstitial.isLoaded()) {
				admobInterstitial.loadAd(buildAdRequest());
			}

		}
	}

	/**
	 * Static so the game can log events without holding this activity.
	 */
	public static void logFlurryEvent(String eventName) {
		FlurryAgent.logEvent(eventName);
	}

	public static void logFlurryEventWithParams(String eventName, Map<String, String> params) {
		FlurryAgent.logEvent(eventName, params);
	}

	/**
	 * Does nothing when ads are removed. Each call installs a fresh callback on the manager: its
	 * a() quits when exitGame is set and otherwise calls the manager's a(), and its c() only
	 * quits.
	 */
	public final void showGbFullAd() {
		if(gbFullManager != null) {
			d manager = gbFullManager;
			manager.f_3 = new d.a_2() {
				@Override
				public void a() {
					if(exitGame) {
						Gdx.app.exit();
					}
					else {
						gbFullManager.a();
					}

				}

				@Override
				public void b() {

				}

				@Override
				public void c() {

					if(exitGame) {
						Gdx.app.exit();
					}

				}
			};
			// show the cached full-screen ad, or report that none is cached
			c fullAd = manager.e_3;
			Context context = manager.a;
			// The flag is cleared before the activity starts, so a repeated call takes the else
			// branch until something sets it again.
			if (fullAd.b) {
				GBANDFullAdActivity.a(fullAd.a, new c$1(fullAd));
				fullAd.b = false;
				Intent intent = new Intent(context, GBANDFullAdActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the stored context
				// is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				c.a("No Cache Available");
				// Without a cached ad, the callback stored in c_3, if any, has its c() invoked.
				if (fullAd.c_3 != null) {
					fullAd.c_3.c();
				}
			}
		}

	}
	/**
	 * GONE removes the button from layout entirely instead of leaving an empty gap.
	 */
	public final void setPlusOneVisible(boolean visible) {
		if(visible) {
			plusOneButton.setVisibility(View.VISIBLE);
		}
		else {
			plusOneButton.setVisibility(View.GONE);
		}
	}

	public final void setNativeAdVisible(boolean visible) {

		if(visible) {
			nativeAd.setVisibility(View.VISIBLE);
		}
		else {
			nativeAd.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {

		super.finish();
		// Ends the whole process after the activity finishes, so static state such as exitGame and
		// SDK singletons does not carry into a later launch.
		System.exit(0);
	}
}
