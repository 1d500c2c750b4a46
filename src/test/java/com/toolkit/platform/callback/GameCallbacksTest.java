/*
 * Checks the rating dialog's two buttons by placing Display.touchPoint at a fixed offset from the
 * screen centre and sending a press and a release. A proxy PlatformInterface records every call it
 * gets. The right-hand button (+90) must call only exitOrShowAd and leave the game unrated, and
 * the left-hand button (−90) must call openRateApp and store RATED in the preferences. Gdx.app and
 * Display.game are replaced for the test and restored in finally.
 */
package com.toolkit.platform.callback;

import static com.renbetix.ads.AdRotationTest.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.core.BaseScreen;
import com.app.core.Display;
import com.app.core.Game;
import com.app.core.HeadlessApp;
import com.app.core.PreferenceManager;
import com.app.core.Settings;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.gw.studioz.racing.mountain.climb.GameAssetsListener;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The rating dialog the menu opens: Later goes on with the exit, Rate opens the store page and marks the game rated. */
public class GameCallbacksTest {

	/**
	 * Sets Display.touchPoint to (x, y) before pressing and releasing pointer 0, so both calls see
	 * the same point.
	 */
	private static void tap(GameCallbacks dialog, float x, float y) {
		Display.touchPoint.set(x, y);
		dialog.touchDown(0);
		dialog.touchUp(0);
	}

	@Test
	public void rateMarksTheGameRatedAndLaterGoesOnWithTheExit() {
		Application app = Gdx.app;
		Game game = Display.game;
		Gdx.app = null;
		try {
			HeadlessApp.prefs();
			// Starting unrated ensures that the final check shows the Rate tap set the flag, not
			// an earlier state.
			Settings.rated = false;
			final List<String> calls = new ArrayList<String>();
			PlatformInterface platform = fake(PlatformInterface.class, (p, m, a) -> {
				calls.add(m.getName());
				return m.getName().equals("openRateApp") ? Boolean.TRUE : null;
			});
			Display.game = new Game(platform) {
				public BaseScreen createScreen() {
					return null;
				}
			};
			GameCallbacks dialog = new GameCallbacks(platform, new GameAssetsListener(null));
			dialog.ratingPending = true;
			dialog.setVisible(true);
			// Both buttons sit 55 units below the centre, 90 units to either side; this is the
			// right-hand one.
			tap(dialog, Display.halfWidth + 90, Display.halfHeight - 55);
			assertEquals("[exitOrShowAd]", calls.toString());
			assertFalse(dialog.isActive() || Settings.rated);

			calls.clear();
			// The same dialog is shown again for the second button, with Settings.rated still
			// false after Later.
			dialog.setVisible(true);
			tap(dialog, Display.halfWidth - 90, Display.halfHeight - 55);
			assertEquals("[openRateApp]", calls.toString());
			assertFalse(dialog.isActive());
			assertTrue(Settings.rated && PreferenceManager.getBoolean("RATED", false));
		} finally {
			Gdx.app = app;
			Display.game = game;
		}
	}
}
