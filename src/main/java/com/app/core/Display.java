package com.app.core;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * What every screen and widget shares: the batch, the camera over the virtual world, the world's size
 * and the last touch in world coordinates.
 */
public class Display {
	public static SpriteBatch batch;
	public static Game game;
	public static final VirtualCamera camera = new VirtualCamera();
	/** Virtual world size, origin bottom-left. */
	public static final Rectangle size = new Rectangle(0, 0, 800, 480);
	public static float halfWidth = 400, halfHeight = 240;
	/** Last touch in world coordinates. */
	public static final Vector2 touchPoint = new Vector2();

	protected Display() {
	}

	/**
	 * Shows at least the virtual size and extends the world along the longer side so the whole
	 * backbuffer is filled; the camera looks at the world's centre (the Game updates it every frame).
	 */
	public static class VirtualCamera extends OrthographicCamera {
		public float worldWidth = 800, worldHeight = 480;
		private float virtualWidth = 800, virtualHeight = 480;
		private float screenWidth = 800, screenHeight = 480;

		public void setVirtualSize(float width, float height) {
			virtualWidth = width;
			virtualHeight = height;
			resize(screenWidth, screenHeight);
		}

		public void resize(float width, float height) {
			screenWidth = width;
			screenHeight = height;
			float scale = Math.min(width / virtualWidth, height / virtualHeight);
			worldWidth = width / scale;
			worldHeight = height / scale;
			viewportWidth = worldWidth;
			viewportHeight = worldHeight;
			position.set(worldWidth / 2, worldHeight / 2, 0);
			size.set(0, 0, worldWidth, worldHeight);
			halfWidth = worldWidth / 2;
			halfHeight = worldHeight / 2;
		}

		/** Screen pixels (origin top-left) to world coordinates. */
		public Vector2 unproject(Vector2 out, float screenX, float screenY) {
			return out.set(screenX * worldWidth / screenWidth, (screenHeight - screenY) * worldHeight / screenHeight);
		}
	}
}
