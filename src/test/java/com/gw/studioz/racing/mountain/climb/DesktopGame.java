package com.gw.studioz.racing.mountain.climb;

import static org.junit.Assert.assertTrue;

import com.app.core.BaseScreen;
import com.app.core.Settings;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.gw.studioz.racing.mountain.climb.garage.MenuScreen;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Boots the real game on the desktop start (under Xvfb) with fresh preferences, and drives it on its render thread.
 * A test class that extends it gets one game for all its tests.
 */
public abstract class DesktopGame {
	@BeforeClass
	public static void startGame() throws Exception {
		boot();
	}

	@AfterClass
	public static void stopGame() {
		exit();
	}

	/** A private field of a game object. */
	public static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Starts the game in an 800x480 window and waits for the menu. */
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
	}

	public static void exit() {
		Gdx.app.exit();
	}

	/** Runs the job on the render thread and returns its result. */
	public static <T> T onGame(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<T>(job);
		Gdx.app.postRunnable(task);
		return task.get(120, TimeUnit.SECONDS);
	}

	/** Waits until the given screen is current and its fade in (which ignores input) is over. */
	public static void waitFor(Class<?> screen) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!screen.isInstance(BaseScreen.current)) {
			assertTrue("no " + screen.getSimpleName(), System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		Thread.sleep(1200);
	}

	/** A tap at a world point, through the game's input (the window shows the 800x480 world 1:1, origin top-left). */
	public static void tap(float x, float y) throws Exception {
		onGame(() -> {
			Gdx.input.getInputProcessor().touchDown((int) x, 480 - (int) y, 0, 0);
			return Gdx.input.getInputProcessor().touchUp((int) x, 480 - (int) y, 0, 0);
		});
	}

	public static void key(int keycode) throws Exception {
		onGame(() -> Gdx.input.getInputProcessor().keyDown(keycode));
	}
}
