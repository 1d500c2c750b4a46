package com.app.scroll;

import com.app.core.Display;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * A horizontal carousel of a list's buttons. The selected button is the one nearest the centre;
 * snap() starts moving button lastIndex onto the centre, and the owner performs the steps
 * (remaining, step, scrollDistance, speed and direction). Drawing is clipped to bounds with clipX..
 * clipHeight (screen pixels).
 */
public class ScrollPane {
	public final ButtonList list;
	public final Rectangle bounds;
	public boolean elastic;
	public int lastIndex;
	public boolean snapping;
	public float remaining, step, scrollDistance, speed = 1, direction;
	public int clipX, clipY, clipWidth, clipHeight;
	private final Vector2 center = new Vector2();
	private float placedX, scrolled;

	public ScrollPane(ButtonList list, Rectangle bounds, int selectedIndex) {
		this.list = list;
		this.bounds = bounds;
		this.lastIndex = selectedIndex;
		applyLayout();
	}

	public void setCenter(Vector2 center) {
		this.center.set(center);
	}

	public void snap() {
		float distance = list.get(lastIndex).getX() - center.x;
		scrollDistance = Math.abs(distance);
		direction = Math.signum(distance);
		remaining = scrollDistance;
		snapping = true;
	}

	/** Snaps to the button nearest the centre. */
	public void release() {
		lastIndex = getSelectedIndex();
		snap();
	}

	/** Moves the buttons by -dx; unless elastic, the first and last button stop at the centre. */
	public void scroll(float dx, float dy) {
		list.scroll(true, dx, dy);
		if (!elastic) {
			float first = list.get(0).getX(), last = list.get(list.count - 1).getX();
			if (first > center.x)
				list.position.x -= first - center.x;
			else if (last < center.x)
				list.position.x += center.x - last;
		}
	}

	public int getSelectedIndex() {
		int nearest = -1;
		float best = Float.MAX_VALUE;
		for (int i = 0; i < list.count; i++) {
			float d = Math.abs(list.get(i).getX() - center.x);
			if (d < best) {
				best = d;
				nearest = i;
			}
		}
		return nearest;
	}

	/** Before the list is laid out again: remembers how far it was scrolled. */
	public void resetLayout() {
		scrolled = list.position.x - placedX;
	}

	/** After the list is laid out: scrolls it as far again and recomputes the clip. */
	public void applyLayout() {
		placedX = list.position.x;
		list.position.x += scrolled;
		float sx = Gdx.graphics.getWidth() / (Display.halfWidth * 2);
		float sy = Gdx.graphics.getHeight() / (Display.halfHeight * 2);
		clipX = (int) (bounds.x * sx);
		clipY = (int) (bounds.y * sy);
		clipWidth = (int) (bounds.width * sx);
		clipHeight = (int) (bounds.height * sy);
	}
}
