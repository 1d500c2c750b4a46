package com.app.core;

/**
 * An overlay drawn over the current screen while active; it takes input before the screen. It joins
 * the Game's overlays when built, so the later one is drawn on top.
 */
public abstract class State extends BaseScreen {
	protected State() {
		game.overlays.add(this);
	}
}
