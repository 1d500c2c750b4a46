package com.app.scroll;

import com.app.core.Display;
import com.badlogic.gdx.graphics.Color;

/**
 * A list that fades in when opened and out when closed, at speed (reciprocal seconds). It is busy
 * while fading.
 */
public class Popup {
	public final ButtonList list;
	public float speed = 1;
	public boolean open, busy;
	private float progress;

	public Popup(ButtonList list) {
		this.list = list;
	}

	/** Readies the popup, closed. */
	public void show() {
		open = false;
		busy = false;
		progress = 0;
	}

	public void toggle() {
		open = !open;
		busy = true;
	}

	public void act(float delta) {
		if (busy) {
			progress += (open ? speed : -speed) * delta;
			if (progress >= 1 || progress <= 0) {
				progress = open ? 1 : 0;
				busy = false;
			}
		}
	}

	public void draw() {
		if (progress <= 0)
			return;
		Display.batch.setColor(1, 1, 1, progress);
		list.draw();
		Display.batch.setColor(Color.WHITE);
	}
}
