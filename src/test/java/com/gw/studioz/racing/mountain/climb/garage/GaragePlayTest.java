package com.gw.studioz.racing.mountain.climb.garage;

import static org.junit.Assert.*;

import com.app.core.BaseScreen;
import com.app.core.PreferenceManager;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Rectangle;
import com.gw.studioz.racing.mountain.climb.DesktopGame;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.tree.Track;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;

/** The car shop, mode select, upgrade garage and played levels, through the real game's input (under Xvfb). */
public class GaragePlayTest extends DesktopGame {
	private static GameSettings settings;
	private static GameAssets assets;

	@BeforeClass
	public static void closeTheDailyBonus() throws Exception {
		settings = GameSettings.getInstance();
		assets = GameAssets.instance;
		onGame(() -> { assets.dailyBonusState.setActive(false); return null; });
	}

	private static void show(Callable<BaseScreen> screen) throws Exception {
		waitFor(onGame(() -> { BaseScreen.game.changeScreen(screen.call()); return BaseScreen.current.getClass(); }));
	}

	private static void press(float x, float y, boolean down) throws Exception {
		onGame(() -> down ? Gdx.input.getInputProcessor().touchDown((int) x, 480 - (int) y, 0, 0)
				: Gdx.input.getInputProcessor().touchUp((int) x, 480 - (int) y, 0, 0));
	}

	/** A finger drawn from one world point to another, then the fling or snap it starts played out. */
	private static void drag(float x0, float y0, float x1, float y1) throws Exception {
		press(x0, y0, true);
		for (int i = 1; i <= 10; i++) {
			int x = (int) (x0 + (x1 - x0) * i / 10), y = 480 - (int) (y0 + (y1 - y0) * i / 10);
			onGame(() -> Gdx.input.getInputProcessor().touchDragged(x, y, 0));
			Thread.sleep(20);
		}
		press(x1, y1, false);
		Thread.sleep(1000);
	}

	private static boolean anyPressed(ButtonList list) {
		for (Button button : list.buttons)
			if (button.pressed)
				return true;
		return false;
	}

	private static void tap(Button button) throws Exception {
		Rectangle r = new Rectangle(button.getBounds());
		DesktopGame.tap(r.x + r.width / 2, r.y + r.height / 2);
	}

	/** With too few coins the buy opens the shop overlay (Back closes it); with enough, it buys. */
	private static void buyShortThenPaid(Button buy, long price) throws Exception {
		onGame(() -> settings.totalCoins = price - 1);
		tap(buy);
		assertTrue(assets.shopScreen.isActive());
		key(Input.Keys.BACK);
		assertFalse(assets.shopScreen.isActive());
		onGame(() -> settings.totalCoins = price + 7);
		tap(buy);
		assertFalse(assets.shopScreen.isActive());
		assertEquals(7, settings.totalCoins);
	}

	@Test
	public void carShopScrollsPicksBuysAndStarts() throws Exception {
		show(() -> new MenuScreen());
		onGame(() -> {
			assets.dailyBonusState.setActive(false);
			settings.carLocked[1] = true;
			settings.currentCar = 0;
			return null;
		});
		Rectangle r = assets.homeCarSprites[0].getBoundingRectangle();
		DesktopGame.tap(r.x + r.width / 2, r.y + r.height / 2);
		waitFor(CarShopScreen.class);
		CarShopScreen shop = (CarShopScreen) BaseScreen.current;
		float top = shop.carList.get(0).getY();
		drag(180, 150, 180, 400);
		assertTrue(shop.carList.get(0).getY() > top + 200);
		drag(180, 400, 180, 100);
		assertEquals(top, shop.carList.get(0).getY(), 0.01f);

		// rows are 120 apart from y 335: a finger held on a row keeps it pressed while it moves
		// a little, and lets go of it when lifted
		press(180, 215, true);
		onGame(() -> Gdx.input.getInputProcessor().touchDragged(180, 480 - 219, 0));
		assertTrue(anyPressed(shop.carList));
		press(180, 219, false);
		assertFalse(anyPressed(shop.carList));
		// pick locked car 1, then car 0 above it
		DesktopGame.tap(180, 215);
		assertEquals(1, shop.selected);
		assertEquals(0, settings.currentCar);
		DesktopGame.tap(180, 335);
		assertEquals(0, shop.selected);
		DesktopGame.tap(180, 215);
		assertTrue(settings.carLocked[1]);
		buyShortThenPaid(shop.buyButton, settings.carPrices[1]);
		assertFalse(settings.carLocked[1] || PreferenceManager.getBoolean("CAR_LOCKED1", true));
		assertEquals(1, settings.currentCar);
		tap(shop.buyButton); // the start button in the same place
		waitFor(ModeSelectScreen.class);
	}

	@Test
	public void modeSelectSnapsThroughTheModesBuysOneAndPicksIt() throws Exception {
		onGame(() -> { settings.setCurrentMode(0); return null; });
		show(() -> new ModeSelectScreen(1));
		ModeSelectScreen modes = (ModeSelectScreen) BaseScreen.current;
		for (int mode = 1; mode <= 11; mode++) {
			drag(600, 240, 260, 240);
			assertEquals(Math.min(mode, 10), (int) onGame(() -> modes.modeScroller.getSelectedIndex()));
			assertEquals(370, modes.modeScroller.list.get(Math.min(mode, 10)).getX(), 0.01f);
		}
		for (int i = 0; i < 8; i++)
			drag(200, 240, 540, 240);
		assertEquals(2, (int) onGame(() -> modes.modeScroller.getSelectedIndex()));
		// a locked mode can't be picked
		DesktopGame.tap(740, 50);
		assertSame(modes, BaseScreen.current);
		buyShortThenPaid(modes.buyButton, settings.modePrices[2]);
		assertFalse(settings.modeLocked[2] || PreferenceManager.getBoolean("MODE_LOCKED_2", true));
		assertEquals(2, settings.currentMode);
		DesktopGame.tap(740, 50);
		waitFor(GarageScreen.class);
	}

	@Test
	public void upgradeGaragePaysUpgradesPicksACarAndStartsThroughModeUnload() throws Exception {
		onGame(() -> {
			settings.carLocked[1] = false;
			settings.currentCar = 1;
			// a mode with water other than the one played last
			settings.setCurrentMode(settings.lastMode == 4 ? 5 : 4);
			settings.totalCoins = 10000;
			return null;
		});
		show(() -> new GarageScreen(1));
		for (int type = 0; type < 3; type++) {
			int count = settings.getUpgradeCount(1, type);
			long coins = settings.totalCoins;
			DesktopGame.tap(705, 390 - 90 * type);
			assertEquals(count + 1, settings.getUpgradeCount(1, type));
			assertEquals(count + 1, PreferenceManager.getInt("NO_OF_UPGRADES_1" + type, -1));
			// car 1's upgrades cost 500 plus 2500 for each one bought
			assertEquals(coins - 500 - 2500 * count, settings.totalCoins);
		}
		DesktopGame.tap(705, 390);
		assertTrue(assets.shopScreen.isActive());
		key(Input.Keys.BACK);
		// the car buttons sit at x 490 (car 0) and 575 (car 1)
		DesktopGame.tap(490, 76);
		assertEquals(0, settings.currentCar);
		assertTrue(onGame(() -> {
			Gdx.input.getInputProcessor().touchDown(740, 30, 0, 0);
			Gdx.input.getInputProcessor().touchUp(740, 30, 0, 0);
			return BaseScreen.current instanceof ModeUnloadScreen;
		}));
		waitFor(GameScreen.class);
		GameScreen game = (GameScreen) BaseScreen.current;
		assertEquals(settings.currentMode, game.level.levelId);
		assertFalse(game.track.waters.isEmpty());
		onGame(() -> { game.fuel = 0; return null; });
	}

	/** With every car unlocked the garage lists them in a scrolling row; lifting a finger on one picks it. */
	@Test
	public void upgradeGaragePicksACarFromItsScrollingList() throws Exception {
		boolean[] locked = settings.carLocked.clone();
		try {
			onGame(() -> {
				java.util.Arrays.fill(settings.carLocked, false);
				settings.currentCar = 0;
				return null;
			});
			show(() -> new GarageScreen(1));
			ButtonList list = (ButtonList) field(BaseScreen.current, "buttonList");
			tap(list.get(2));
			assertEquals(2, settings.currentCar);
			assertFalse(anyPressed(list));
		} finally {
			settings.carLocked = locked;
		}
	}

	@Test
	public void aRunEndsWithItsDialogsRetryAndMainMenuAndTheRecordShowsInModeSelect() throws Exception {
		onGame(() -> {
			settings.totalCoins = 200000;
			settings.modeUnlockNotify = false;
			settings.currentCar = 0;
			settings.setCurrentMode(2);
			settings.maxDistanceCovered[2] = 0;
			BaseScreen.game.changeScreen(new ModeUnloadScreen());
			return null;
		});
		waitFor(GameScreen.class);
		GameScreen first = (GameScreen) BaseScreen.current;
		assertFalse(first.track.bridges.isEmpty());
		press(first.forward.getX(), first.forward.getY(), true);
		Thread.sleep(2500);
		press(first.forward.getX(), first.forward.getY(), false);
		float driven = first.track.distance;
		assertTrue("drove " + driven, driven > 5);
		// pause and resume
		key(Input.Keys.BACK);
		assertTrue(first.paused);
		tap(first.resume);
		assertFalse(first.paused);
		onGame(() -> { first.fuel = 0.001f; return null; });
		Thread.sleep(500);
		assertTrue(first.over);
		long record = (long) first.track.distance;
		assertEquals(record, settings.maxDistanceCovered[2]);
		// enough coins for a locked mode: the notice is modal until OK (the popup sits on the centre)
		tap(first.retry);
		assertSame(first, BaseScreen.current);
		DesktopGame.tap(400, 180);
		// the picture frame opens the share dialog; a channel shares the run's screenshot
		FileHandle shot = Gdx.files.external("mc/shot.png");
		shot.delete();
		tap(first.share);
		DesktopGame.tap(400 - 230, 240);
		assertTrue(shot.exists());
		DesktopGame.tap(400 + 290, 240 + 70);
		tap(first.retry);
		assertTrue(BaseScreen.current instanceof GameScreen && BaseScreen.current != first);
		GameScreen second = (GameScreen) BaseScreen.current;
		// the back pedal drives backwards
		Thread.sleep(1500);
		float x = second.vehicle.getThrottle();
		press(second.back.getX(), second.back.getY(), true);
		Thread.sleep(1500);
		press(second.back.getX(), second.back.getY(), false);
		assertTrue(second.vehicle.getThrottle() < x - 1);
		onGame(() -> { second.fuel = 0.001f; return null; });
		Thread.sleep(500);
		tap(second.mainMenu);
		waitFor(MenuScreen.class);

		// the menu's mode car opens mode select on the mode just played, with its best distance
		onGame(() -> { assets.dailyBonusState.setActive(false); return null; });
		Rectangle r = assets.homeCarSprites[1].getBoundingRectangle();
		DesktopGame.tap(r.x + r.width / 2, r.y + r.height / 2);
		waitFor(ModeSelectScreen.class);
		ModeSelectScreen modes = (ModeSelectScreen) BaseScreen.current;
		assertEquals(2, (int) onGame(() -> modes.modeScroller.getSelectedIndex()));
		assertEquals(record, settings.maxDistanceCovered[2]);
	}

	/** Modes with water, trees, loops and lights load through ModeUnloadScreen and drive under the pedal. */
	@Test
	public void specialModesLoadAndDrive() throws Exception {
		int[][] runs = {{3, 0}, {7, 1}, {8, 0}, {10, 1}};
		for (int[] run : runs) {
			onGame(() -> {
				settings.setCurrentMode(run[0]);
				settings.currentCar = run[1];
				BaseScreen.game.changeScreen(new ModeUnloadScreen());
				return null;
			});
			waitFor(GameScreen.class);
			GameScreen game = (GameScreen) BaseScreen.current;
			Track track = game.track;
			int objects = track.waters.size() + (track.trees == null ? 0 : track.trees.size()) + (track.loops == null ? 0 : track.loops.size())
					+ track.lampPosts.size();
			assertTrue("mode " + run[0], objects > 0);
			press(game.forward.getX(), game.forward.getY(), true);
			Thread.sleep(2500);
			press(game.forward.getX(), game.forward.getY(), false);
			assertTrue("mode " + run[0] + " drove " + track.distance, track.distance > 5);
		}
	}
}
