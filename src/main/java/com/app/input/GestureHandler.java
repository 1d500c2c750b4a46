package com.app.input;

import com.app.core.Game;
import com.badlogic.gdx.input.GestureDetector;

/**
 * Gesture callbacks of a screen. Attached behind the Game's own input processor, so the handlers can
 * read Display.touchPoint, which the Game has already set for the same event.
 */
public class GestureHandler extends GestureDetector.GestureAdapter {
	public void attach(Game game) {
		game.addInputProcessor(new GestureDetector(this));
	}
}
