package com.app.view;

import com.badlogic.gdx.math.Vector2;

/** The rectangle of the world in view: position (its centre) and size in world units. */
public class Marker {
	public final Vector2 position = new Vector2();
	public float width, height;

	public Marker(float width, float height) {
		this.width = width;
		this.height = height;
		position.set(width / 2, height / 2);
	}
}
