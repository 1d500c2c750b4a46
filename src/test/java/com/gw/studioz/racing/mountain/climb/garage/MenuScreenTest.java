/*
 * Drives the running menu through DesktopGame's tap and key helpers and reads the screen's private
 * fields by name through field. The tests run in name order on one shared game and its saved
 * preferences, so the bonus test runs first and sees the first start's coins, and the later tests
 * expect its dialog to be closed already. A button tap reads the button's bounds on the game
 * thread and then waits 700 ms, while a point tap waits 300 ms. The Back test swaps
 * MountainClimbGame.instance for a proxy that records method names, and puts the real one back in
 * finally.
 */
package com.gw.studioz.racing.mountain.climb.garage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.app.booster.BoosterManager;
import com.app.core.BaseScreen;
import com.app.core.Display;
import com.app.core.PreferenceManager;
import com.app.core.Settings;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.TimeUtils;
import com.gw.studioz.racing.mountain.climb.DesktopGame;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.MountainClimbGame;
import com.gw.studioz.racing.mountain.climb.dialogs.SettingsPanel;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;
import com.renbetix.ads.AdRotationTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The menu on the desktop start (under Xvfb): daily bonus, sliding panel, settings, credits and Back. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuScreenTest extends DesktopGame {


	/**
	 * Looks the name up on whatever screen is current, so a caller must still be on the menu when
	 * it reads a menu field.
	 */
	private static Object menu(String name) throws Exception {
		return field(BaseScreen.current, name);
	}

	/**
	 * The bounds are copied inside onGame, so the centre comes from one consistent read on the
	 * game thread. The wait that follows lets the panel or popup finish moving before the next
	 * assertion looks at it.
	 */
	static void tap(Button button) throws Exception {
		Rectangle r = onGame(() -> new Rectangle(button.getBounds()));
		DesktopGame.tap(r.x + r.width / 2, r.y + r.height / 2);
		Thread.sleep(700); // slides and fades
	}

	/**
	 * The item is an index into the sliding panel's list; the tests use 1 for rating, 2 for
	 * settings and 3 for credits.
	 */
	private static void tapMenuItem(int item) throws Exception {
		tap(((ButtonList) menu("menuPanel")).get(item));
	}

	private static GameAssets assets() {
		return GameAssets.instance;
	}

	/**
	 * Must run first: it depends on the untouched first start, where day 1's payout brings the
	 * total to 1000.
	 */
	@Test
	public void bonusIsPaidOnceADayWithItsDialog() throws Exception {
		// first start: day 1 paid on the menu, its dialog modal over it and no house ad
		assertEquals(1000, GameSettings.getInstance().totalCoins);
		assertTrue(assets().dailyBonusState.isActive() && !BaseScreen.current.canShowAds());
		// The dialog is modal, so a tap on car 0 must leave the menu in place instead of opening
		// the car shop.
		tap(assets().homeCarSprites[0].getBoundingRectangle().getCenter(new Vector2()));
		assertTrue(BaseScreen.current instanceof MenuScreen);
		tap((Button) field(field(assets().dailyBonusState, "panel"), "okButton"));
		assertFalse(assets().dailyBonusState.isActive());
		assertTrue(BaseScreen.current.canShowAds());

		onGame(MenuScreen::new); // back on the menu the same day: nothing more
		assertEquals(1000, GameSettings.getInstance().totalCoins);
		assertFalse(assets().dailyBonusState.isActive());

		// LastPlayedDate is set to one day and one second ago, and the booster state is reloaded
		// before the new menu is built, so that menu counts as the next day.
		PreferenceManager.put("LastPlayedDate", TimeUtils.millis() - 24L * 3600 * 1000 - 1000);
		onGame(() -> { BoosterManager.instance.state.load(); return new MenuScreen(); }); // the next day
		// The total goes from 1000 to 3000, so the second day pays 2000.
		assertEquals(3000, GameSettings.getInstance().totalCoins);
		assertTrue(assets().dailyBonusState.isActive());
		Object panel = field(assets().dailyBonusState, "panel");
		// The second day shows the booster box sprite at index 1.
		assertSame(assets().boosterBoxSprites[1], field(field(panel, "boxImage"), "sprite"));
		tap((Button) field(panel, "okButton"));
		assertFalse(assets().dailyBonusState.isActive());
	}

	/**
	 * Used for taps on sprites and fixed screen points that are not buttons.
	 */
	private static void tap(Vector2 point) throws Exception {
		DesktopGame.tap(point.x, point.y);
		Thread.sleep(300);
	}

	/**
	 * For each of the three cars, body and label rotation, label x and body y are joined into one
	 * string. A change in any of the four values 400 ms later passes.
	 */
	@Test
	public void charactersKeepMoving() throws Exception {
		for (int car = 0; car < 3; car++) {
			Sprite body = assets().homeCarSprites[car], label = assets().homeCarBSprites[car];
			String before = onGame(() -> body.getRotation() + " " + label.getRotation() + " " + label.getX() + " " + body.getY());
			Thread.sleep(400);
			assertNotEquals(before, onGame(() -> body.getRotation() + " " + label.getRotation() + " " + label.getX() + " " + body.getY()));
		}
	}

	/**
	 * The menu button slides the panel to x 300 and back to -250. Volume button 2 sets 0.6, and
	 * the value is also saved under VOLUME_LEVEL. Effects are toggled twice so that both the off
	 * and on values are checked in memory and in the preferences.
	 */
	@Test
	public void menuPanelOpensSettingsCreditsAndRating() throws Exception {
		ButtonList panel = (ButtonList) menu("menuPanel");
		tap((Button) menu("menuButton"));
		assertEquals(300, panel.position.x, 0.01f);

		tapMenuItem(2);
		SettingsPanel settings = (SettingsPanel) menu("settingsPanel");
		assertTrue(settings.popup.open);
		tap(settings.volumeButtons[2]);
		assertEquals(0.6f, Settings.volume, 0.001f);
		assertEquals(0.6f, PreferenceManager.getFloat("VOLUME_LEVEL"), 0.001f);
		tap(settings.notifButton);
		assertFalse(PreferenceManager.getBoolean("BOOSTER_NOTIFICATION", true));
		tap(settings.effectsButton);
		assertFalse(Settings.effectsEnabled || PreferenceManager.getBoolean("CAN_PLAY_EFFECTS", true));
		tap(settings.effectsButton);
		assertTrue(Settings.effectsEnabled && PreferenceManager.getBoolean("CAN_PLAY_EFFECTS", false));
		tap(settings.closeButton);
		assertFalse(settings.popup.open);

		tapMenuItem(3);
		assertTrue((Boolean) menu("creditsOpen"));
		tap((Button) menu("creditCloseButton"));
		assertFalse((Boolean) menu("creditsOpen"));

		tapMenuItem(1); // the rating dialog; Later closes it without leaving
		assertTrue(assets().gameCallbacks.isActive());
		// Later sits 90 to the right of the screen centre and 55 from it on the y axis.
		tap(new Vector2(Display.halfWidth + 90, Display.halfHeight - 55));
		assertFalse(assets().gameCallbacks.isActive());
		assertTrue(BaseScreen.current instanceof MenuScreen);

		tap((Button) menu("menuButton"));
		assertEquals(-250, panel.position.x, 0.01f);
	}

	/**
	 * Back closes the innermost layer first: credits, then the settings popup with the panel still
	 * open, then the panel. With nothing left open, the third launch calls exitOrShowAd while
	 * rating is not allowed. Once rating is allowed, Back opens the rating dialog with
	 * ratingPending set and makes no further platform call.
	 */
	@Test
	public void onBackTheOpenLayerClosesThenTheRatingDialogOrTheExit() throws Exception {
		tap((Button) menu("menuButton"));
		tapMenuItem(3);
		key(Input.Keys.BACK);
		assertFalse((Boolean) menu("creditsOpen"));
		tapMenuItem(2);
		key(Input.Keys.BACK);
		assertFalse(((SettingsPanel) menu("settingsPanel")).popup.open);
		assertTrue((Boolean) menu("menuOpen"));
		key(Input.Keys.BACK);
		assertFalse((Boolean) menu("menuOpen"));

		PlatformInterface platform = MountainClimbGame.instance;
		List<String> calls = new ArrayList<String>();
		MountainClimbGame.instance = AdRotationTest.fake(PlatformInterface.class, (p, m, a) -> calls.add(m.getName()));
		try {
			Settings.launchCount = 3; // the rating is offered from the third start, where it is allowed
			key(Input.Keys.BACK);
			assertEquals("[exitOrShowAd]", calls.toString());
			Settings.ratingAllowed = true;
			key(Input.Keys.BACK);
			assertTrue(assets().gameCallbacks.isActive() && assets().gameCallbacks.ratingPending);
			assertEquals(1, calls.size());
		} finally {
			MountainClimbGame.instance = platform;
			// Clears the pending rating and hides its dialog, so the shared game is not left under
			// a modal dialog.
			onGame(() -> { assets().gameCallbacks.ratingPending = false; assets().gameCallbacks.setVisible(false); return null; });
		}
	}
}
