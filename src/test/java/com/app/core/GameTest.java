/*
 * Checks how Game routes input: while an overlay State is active it receives touches and back
 * first, otherwise the screen does. Window touch positions are mapped into the 800x480 world with
 * y pointing up.
 */
package com.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import org.junit.Test;

public class GameTest {
	/**
	 * Counts touches and back presses; onBackPressed reports the event as handled only while the
	 * state is active.
	 */
	static class Recorder extends State {
		int touches, backs;

		@Override
		public boolean touchDown(int pointer) {
			touches++;
			return true;
		}

		@Override
		public boolean onBackPressed() {
			backs++;
			return active;
		}
	}

	@Test
	public void touchGoesToActiveOverlayFirstInWorldCoordinates() {
		Game game = new Game(null) {
			@Override
			public BaseScreen createScreen() {
				return null;
			}
		};
		Display.game = game;
		game.resize(1600, 960);
		Recorder screen = new Recorder();
		// Takes the screen out of the overlays so that it is reached only through changeScreen.
		game.overlays.removeValue(screen, true);
		game.changeScreen(screen);
		Recorder overlay = new Recorder();

		overlay.setActive(true);
		assertTrue(game.touchDown(200, 100, 0, 0));
		assertEquals(1, overlay.touches);
		assertEquals(0, screen.touches);
		// a 1600x960 window shows the 800x480 world at twice the size, y up
		assertEquals(100, Display.touchPoint.x, 0);
		// Window y 100 from the top becomes (960 − 100) / 2 = 430 in the world.
		assertEquals(430, Display.touchPoint.y, 0);
		assertTrue(game.keyDown(Input.Keys.ESCAPE));
		assertEquals(1, overlay.backs);
		assertEquals(0, screen.backs);

		overlay.setActive(false);
		// The window's top-right corner (1600, 0) maps to the world's top-right corner (800, 480).
		game.touchDown(1600, 0, 0, 0);
		assertEquals(1, screen.touches);
		assertEquals(800, Display.touchPoint.x, 0);
		assertEquals(480, Display.touchPoint.y, 0);
		// The Android BACK key reaches onBackPressed just as ESCAPE does.
		game.keyDown(Input.Keys.BACK);
		assertEquals(1, screen.backs);
	}
}
