package com.app.layout;

import com.app.core.Display;
import com.app.scroll.BitmapLabel;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

/**
 * Places things relative to a centre point (cx, cy) and half extents: LEFT/BOTTOM go half an extent
 * below the centre, RIGHT/TOP half an extent above, CENTER stays; the offset is added after.
 * Most callers pass the world's half size as both centre and half extent, so LEFT is x = 0.
 */
public final class Layout {
	public enum Align {
		LEFT, RIGHT, TOP, BOTTOM, CENTER
	}

	private static Layout instance;

	public static Layout getInstance() {
		if (instance == null)
			instance = new Layout();
		return instance;
	}

	public static float position(Align align, float center, float half, float offset) {
		switch (align) {
		case LEFT:
		case BOTTOM:
			return center - half + offset;
		case RIGHT:
		case TOP:
			return center + half + offset;
		default:
			return center + offset;
		}
	}

	/** Centres the sprite on the aligned point. */
	public static void placeSprite(Sprite sprite, Align h, Align v, float cx, float cy, float ox, float oy) {
		sprite.setCenter(position(h, cx, cx, ox), position(v, cy, cy, oy));
	}

	/** Puts the sprite's lower-left corner on the aligned point. */
	public static void place(Sprite sprite, Align h, Align v, float cx, float cy, float ox, float oy) {
		sprite.setPosition(position(h, cx, cx, ox), position(v, cy, cy, oy));
	}

	/** Centres the sprite on the aligned point of the world. */
	public static void align(Sprite sprite, Align h, Align v, float oy) {
		align(sprite, h, v, 0, oy);
	}

	public static void align(Sprite sprite, Align h, Align v, float ox, float oy) {
		placeSprite(sprite, h, v, Display.halfWidth, Display.halfHeight, ox, oy);
	}

	/** Anchors the button on the aligned point; its own position stays the offset from there. */
	public static void place(Button button, Align h, Align v, float cx, float cy) {
		button.setAnchor(new Vector2(position(h, cx, cx, 0), position(v, cy, cy, 0)));
	}

	public static void align(Button button, Align h, Align v) {
		place(button, h, v, Display.halfWidth, Display.halfHeight);
	}

	/** Moves the list's origin to the aligned point plus the list's own offset. */
	public static void place(ButtonList list, Align h, Align v, float cx, float cy) {
		list.setAnchor(position(h, cx, cx, 0), position(v, cy, cy, 0));
	}

	/** Centres the label on the aligned point. */
	public static void place(BitmapLabel label, Align h, Align v, float cx, float cy, float ox, float oy) {
		label.setPosition(position(h, cx, cx, ox), position(v, cy, cy, oy));
	}

	/** Centres the sprite on ref's h/v edge point, plus the offset. */
	public static void alignTo(Sprite sprite, Align h, Align v, Sprite ref, float ox, float oy) {
		float hw = ref.getWidth() / 2, hh = ref.getHeight() / 2;
		sprite.setCenter(position(h, ref.getX() + hw, hw, ox), position(v, ref.getY() + hh, hh, oy));
	}

	/** Anchors the button on ref's h/v edge point. */
	public static void alignButtonTo(Button button, Align h, Align v, Sprite ref) {
		float hw = ref.getWidth() / 2, hh = ref.getHeight() / 2;
		button.setAnchor(new Vector2(position(h, ref.getX() + hw, hw, 0), position(v, ref.getY() + hh, hh, 0)));
	}
}
