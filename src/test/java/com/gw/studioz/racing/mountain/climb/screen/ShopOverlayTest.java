/*
 * Starts a local ad server that serves stubs/adnetwork/www on port 80, then boots DesktopGame
 * itself and shuts both down after the class. The tests run in name order: house ads first, then
 * the purchase buttons, then the free-coins popup. Two tests replace MountainClimbGame.instance
 * with a proxy that records calls and restore it in finally, so nothing reaches the real platform.
 */
package com.gw.studioz.racing.mountain.climb.screen;

import static com.gw.studioz.racing.mountain.climb.DesktopGame.field;
import static com.gw.studioz.racing.mountain.climb.DesktopGame.onGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adnetwork.AdNetworkServer;
import com.app.core.BaseScreen;
import com.app.core.Settings;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.badlogic.gdx.math.Rectangle;
import com.gw.studioz.racing.mountain.climb.DesktopGame;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.MountainClimbGame;
import com.gw.studioz.racing.mountain.climb.garage.MenuScreen;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;
import com.renbetix.ads.AdConfig;
import com.renbetix.ads.AdRotationTest;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The shop overlay and the house ads of the menu, on the desktop start (under Xvfb) with the stand-in ad server. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopOverlayTest {
	private static AdNetworkServer server;

	@BeforeClass
	public static void boot() throws Exception {
		// The server is started before the game boots, so it is already listening when the game
		// asks for ads.
		server = new AdNetworkServer(new File("stubs/adnetwork/www"), 80);
		DesktopGame.boot();
	}

	@AfterClass
	public static void exit() {
		DesktopGame.exit();
		// The game is shut down before its ad server goes away.
		server.stop();
	}

	/**
	 * Uses a shorter 300 ms wait than the menu tests.
	 */
	private static void tap(Button button) throws Exception {
		Rectangle r = onGame(() -> new Rectangle(button.getBounds()));
		DesktopGame.tap(r.x + r.width / 2, r.y + r.height / 2);
		Thread.sleep(300);
	}

	/**
	 * While the daily bonus dialog is open, the icon ad stays hidden. After the dialog closes, the
	 * test polls for up to 10 s until the icon sprite has loaded, then expects ad "1".
	 */
	@Test
	public void houseAdsShowOnTheMenuOnceTheBonusDialogCloses() throws Exception {
		AdConfig ads = AdConfig.getInstance();
		Thread.sleep(2000);
		assertFalse(ads.iconAds.visible);
		onGame(() -> { GameAssets.instance.dailyBonusState.setActive(false); return null; });
		for (long end = System.currentTimeMillis() + 10000; ads.iconAds.icon.sprite == null && System.currentTimeMillis() < end;)
			Thread.sleep(100);
		assertTrue(ads.iconAds.visible && ads.iconAds.icon.sprite != null);
		assertEquals("1", ads.iconAds.icon.currentAd.id);

		// A full-frame ad should appear within 10 s and replace the icon ad, with the menu still
		// current.
		onGame(() -> { GameSettings.getInstance().progressTracker.resume(); return null; }); // back on the menu
		for (long end = System.currentTimeMillis() + 10000; !ads.fullFrameAds.isShowing() && System.currentTimeMillis() < end;)
			Thread.sleep(100);
		assertTrue(ads.fullFrameAds.isShowing() && !ads.iconAds.visible);
		assertTrue(BaseScreen.current instanceof MenuScreen);
		onGame(() -> { ads.fullFrameAds.show(false); return null; }); // a tap would open the store page
	}

	/**
	 * Button indexes refer to the shop's private buttons list. None of the paid buttons reaches
	 * the platform, changes the coins, removes ads or opens screenSettings. Button 2 alone calls
	 * showRewardedVideo. The platform is restored before the exit button closes the shop.
	 */
	@Test
	public void shopPurchasesAnswerUnpaidAndTheFreeVideoReachesThePlatform() throws Exception {
		ShopScreen shop = GameAssets.instance.shopScreen;
		onGame(() -> { shop.setActive(true); return null; });
		ButtonList buttons = (ButtonList) field(shop, "buttons");
		long coins = GameSettings.getInstance().totalCoins;
		PlatformInterface platform = MountainClimbGame.instance;
		List<String> calls = new ArrayList<String>();
		MountainClimbGame.instance = AdRotationTest.fake(PlatformInterface.class, (p, m, a) -> calls.add(m.getName()));
		try {
			for (int i : new int[] {0, 1, 3, 4, 5}) // three coin packs, no ads, restore
				tap(buttons.get(i));
			assertTrue(calls.isEmpty());
			assertEquals(coins, GameSettings.getInstance().totalCoins);
			assertFalse(Settings.removeAds || GameAssets.instance.screenSettings.visible);
			tap(buttons.get(2));
			assertEquals("[showRewardedVideo]", calls.toString());
		} finally {
			MountainClimbGame.instance = platform;
		}
		assertTrue(shop.isActive());
		tap((Button) field(shop, "exitButton"));
		assertFalse(shop.isActive());
	}

	@Test
	public void shopsFreeCoinsPopupClosesOnOkAndGivesTheBannerBack() throws Exception {
		PlatformInterface platform = MountainClimbGame.instance;
		// Only setBannerVisible arguments are kept, in a copy-on-write list, because the game
		// thread adds to it while the test thread reads it.
		List<String> banners = new CopyOnWriteArrayList<String>();
		MountainClimbGame.instance = AdRotationTest.fake(PlatformInterface.class,
				(p, m, a) -> m.getName().equals("setBannerVisible") ? banners.add(String.valueOf(a[0])) : null);
		try {
			FreeCoinsState popup = onGame(() -> {
				GameAssets.instance.shopScreen.claimFreeCoins();
				return GameAssets.instance.getFreeCoinsState();
			});
			// Opening the popup hides the banner, so the last value recorded is false.
			assertEquals("false", banners.get(banners.size() - 1));
			Thread.sleep(1000);
			tap((Button) field(popup, "okButton"));
			// OK starts a fade, so the popup stays active until the fade ends within the next 1.5
			// s, and then the banner is shown again.
			assertTrue(popup.isActive()); // fading out
			Thread.sleep(1500);
			assertFalse(popup.isActive());
			assertEquals("true", banners.get(banners.size() - 1));
		} finally {
			MountainClimbGame.instance = platform;
		}
	}
}
