package com.gw.studioz.racing.mountain.climb.garage;

import static org.junit.Assert.assertTrue;

import com.app.core.BaseScreen;
import com.app.core.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Rectangle;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.MountainClimbGame;
import java.io.File;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The menu's cars open their screens and Back comes home, through the real game's input (under Xvfb). */
public class MenuNavigationTest {
	@BeforeClass
	public static void boot() throws Exception {
		new File(System.getProperty("user.home"), ".prefs/" + Settings.preferencesName).delete();
		Thread thread = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(800, 480);
			new Lwjgl3Application(new MountainClimbGame(), config);
		});
		thread.setDaemon(true);
		thread.start();
		waitFor(MenuScreen.class);
		// the daily bonus may open over the first menu; it is modal too
		Gdx.app.postRunnable(() -> GameAssets.instance.screenHost.setActive(false));
	}

	@AfterClass
	public static void exit() {
		Gdx.app.exit();
	}

	private static void waitFor(Class<?> screen) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!screen.isInstance(BaseScreen.current)) {
			assertTrue("no " + screen.getSimpleName(), System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		// the fade in ignores input
		Thread.sleep(1200);
	}

	/** A tap on a car of the menu, in window pixels (origin top-left; the window shows the world 1:1). */
	private static void tapCar(int car) {
		Gdx.app.postRunnable(() -> {
			Rectangle r = GameAssets.instance.homeCarSprites[car].getBoundingRectangle();
			InputProcessor input = Gdx.input.getInputProcessor();
			int x = (int) (r.x + r.width / 2), y = 480 - (int) (r.y + r.height / 2);
			input.touchDown(x, y, 0, 0);
			input.touchUp(x, y, 0, 0);
		});
	}

	private static void key(int keycode) {
		Gdx.app.postRunnable(() -> Gdx.input.getInputProcessor().keyDown(keycode));
	}

	@Test
	public void carsOpenTheirScreensAndBackReturns() throws Exception {
		Class<?>[] screens = {GarageScreen2.class, ModeSelectScreen.class, GarageScreen.class};
		for (int car = 0; car < 3; car++) {
			tapCar(car);
			waitFor(screens[car]);
			key(car == 1 ? Input.Keys.ESCAPE : Input.Keys.BACK);
			waitFor(MenuScreen.class);
		}
	}

	@Test
	public void anOpenShopTakesTouchesAndBackClosesIt() throws Exception {
		Gdx.app.postRunnable(() -> GameAssets.instance.rewardPanel.setActive(true));
		tapCar(0);
		Thread.sleep(500);
		assertTrue(BaseScreen.current instanceof MenuScreen && GameAssets.instance.rewardPanel.isActive());
		key(Input.Keys.BACK);
		Thread.sleep(500);
		assertTrue(BaseScreen.current instanceof MenuScreen && !GameAssets.instance.rewardPanel.isActive());
	}
}
