package com.app.scroll;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.math.Vector2;

/**
 * Buttons placed relative to one origin: moving or scrolling the list moves them all. The origin is
 * the point Layout placed the list on plus the offset given to the constructor.
 */
public class ButtonList {
	public final List<Button> buttons = new ArrayList<Button>();
	public int count;
	/** Index of the button the last touch went to, -1 for none. */
	public int selectedIndex = -1;
	public final Vector2 position = new Vector2();
	private final float offsetX, offsetY;

	public ButtonList(float x, float y) {
		offsetX = x;
		offsetY = y;
		position.set(x, y);
	}

	public void add(Button button) {
		button.setAnchor(position);
		buttons.add(button);
		count = buttons.size();
	}

	public Button get(int index) {
		return buttons.get(index);
	}

	public void setPosition(Vector2 position) {
		this.position.set(position);
	}

	/** Places the origin at the given point plus the constructor's offset. */
	public void setAnchor(float x, float y) {
		position.set(x + offsetX, y + offsetY);
	}

	/** Moves the buttons by -dx along x, or by -dy along y. */
	public void scroll(boolean horizontal, float dx, float dy) {
		if (horizontal)
			position.x -= dx;
		else
			position.y -= dy;
	}

	public boolean touchDown(float x, float y, int pointer) {
		selectedIndex = -1;
		for (int i = count - 1; i >= 0; i--) {
			if (buttons.get(i).touchDown(x, y, pointer)) {
				selectedIndex = i;
				return true;
			}
		}
		return false;
	}

	public boolean touchDragged(float x, float y, int pointer) {
		boolean any = false;
		for (int i = 0; i < count; i++)
			any |= buttons.get(i).touchDragged(x, y, pointer);
		return any;
	}

	/** @return true if a button was clicked; selectedIndex is that button. */
	public boolean touchUp(float x, float y, int pointer) {
		boolean clicked = false;
		for (int i = count - 1; i >= 0; i--) {
			if (buttons.get(i).touchUp(x, y, pointer) && !clicked) {
				selectedIndex = i;
				clicked = true;
			}
		}
		return clicked;
	}

	public void draw() {
		for (int i = 0; i < count; i++)
			buttons.get(i).draw();
	}
}
