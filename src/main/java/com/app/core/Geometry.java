/*
 * Forwards point-in-rectangle tests to Rectangle.contains, with no extra logic.
 */
package com.app.core;

import com.badlogic.gdx.math.Rectangle;

public final class Geometry {
	private Geometry() {
	}

	public static boolean contains(Rectangle r, float x, float y) {
		return r.contains(x, y);
	}
}
