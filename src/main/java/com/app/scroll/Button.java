package com.app.scroll;

import com.app.core.Display;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A sprite that can be pressed. Its position is the centre of the sprite, kept as an offset from an
 * anchor (the owning list's origin, or a point Layout placed it on), so moving the anchor moves the
 * button. A touch gives a click only when it is released inside after being pressed inside.
 */
public class Button {
	private Sprite sprite, pressedSprite;
	private final String name;
	private Vector2 anchor = new Vector2();
	private final Vector2 offset = new Vector2();
	private final Vector2 position = new Vector2();
	private final Rectangle bounds = new Rectangle();
	public boolean pressed;
	private boolean enabled = true, visible = true, pressEffect;
	private float rotation, scale = 1;

	public Button(Sprite sprite, String name) {
		this.sprite = sprite;
		this.name = name;
	}

	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	public void setPressedSprite(Sprite sprite) {
		this.pressedSprite = sprite;
	}

	/** Drawn a little smaller while pressed. */
	public void enablePressEffect() {
		pressEffect = true;
	}

	/** Turns the press effect off again. */
	public void hide() {
		pressEffect = false;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setAnchor(Vector2 anchor) {
		this.anchor = anchor;
	}

	/** Centre in world coordinates. */
	public void setPosition(float x, float y) {
		offset.set(x - anchor.x, y - anchor.y);
	}

	public float getX() {
		return anchor.x + offset.x;
	}

	public float getY() {
		return anchor.y + offset.y;
	}

	/** Lower-left corner of the drawn sprite. */
	public Vector2 getPosition() {
		return position.set(getX() - sprite.getWidth() / 2, getY() - sprite.getHeight() / 2);
	}

	public Rectangle getBounds() {
		float w = sprite.getWidth() * scale, h = sprite.getHeight() * scale;
		return bounds.set(getX() - w / 2, getY() - h / 2, w, h);
	}

	public String getName() {
		return name;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setSize(float width, float height) {
		sprite.setSize(width, height);
	}

	public boolean hit(float x, float y) {
		return getBounds().contains(x, y);
	}

	public boolean touchDown(float x, float y, int pointer) {
		pressed = enabled && visible && hit(x, y);
		return pressed;
	}

	/** A finger leaving the button lets go of it. */
	public boolean touchDragged(float x, float y, int pointer) {
		if (pressed && !hit(x, y))
			pressed = false;
		return pressed;
	}

	/** @return true for a click: pressed inside and released inside. */
	public boolean touchUp(float x, float y, int pointer) {
		boolean click = pressed && hit(x, y);
		pressed = false;
		return click;
	}

	public boolean touchDown() {
		return touchDown(Display.touchPoint.x, Display.touchPoint.y, 0);
	}

	public boolean touchDragged() {
		return touchDragged(Display.touchPoint.x, Display.touchPoint.y, 0);
	}

	public boolean touchUp() {
		return touchUp(Display.touchPoint.x, Display.touchPoint.y, 0);
	}

	public void draw() {
		if (!visible)
			return;
		Sprite s = pressed && pressedSprite != null ? pressedSprite : sprite;
		float k = pressed && pressEffect ? scale * 0.9f : scale;
		float w = s.getWidth(), h = s.getHeight();
		Display.batch.draw(s, getX() - w / 2, getY() - h / 2, w / 2, h / 2, w, h, k, k, rotation);
	}
}
