/*
 * Checks Layout's placement arithmetic in an 800x480 world. It covers position for each alignment
 * and the difference between placeSprite, which places the centre, and place, which places the
 * lower-left corner. It also covers alignTo against another sprite and place moving a ButtonList's
 * children and a Button by their existing offsets.
 */
package com.app.layout;

import static org.junit.Assert.assertEquals;

import com.app.layout.Layout.Align;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.badlogic.gdx.graphics.g2d.Sprite;
import org.junit.Test;

public class LayoutTest {
	private static Sprite sprite(float w, float h) {
		Sprite s = new Sprite();
		s.setSize(w, h);
		return s;
	}

	@Test
	public void positionPerAlign() {
		// With both extents at 400, the results show the near edge 0, the centre 400 and the far
		// edge 800, each plus the offset 5.
		assertEquals(5, Layout.position(Align.LEFT, 400, 400, 5), 0);
		assertEquals(5, Layout.position(Align.BOTTOM, 400, 400, 5), 0);
		assertEquals(805, Layout.position(Align.RIGHT, 400, 400, 5), 0);
		assertEquals(805, Layout.position(Align.TOP, 400, 400, 5), 0);
		assertEquals(405, Layout.position(Align.CENTER, 400, 400, 5), 0);
	}

	@Test
	public void placeSpriteCentresAndPlaceUsesLowerLeft() {
		Sprite s = sprite(100, 50);
		// The right-top anchor minus the offsets gives (740, 450); placeSprite centres the 100x50
		// sprite there, so its lower-left corner is (690, 425).
		Layout.placeSprite(s, Align.RIGHT, Align.TOP, 400, 240, -60, -30);
		assertEquals(690, s.getX(), 0);
		assertEquals(425, s.getY(), 0);
		Layout.place(s, Align.RIGHT, Align.TOP, 400, 240, -60, -30);
		assertEquals(740, s.getX(), 0);
		assertEquals(450, s.getY(), 0);
		// on the reference's right-bottom corner
		Sprite ref = sprite(200, 100);
		ref.setPosition(100, 100);
		// The reference spans x 100–300 and starts at y 100; s is centred on its right-bottom
		// corner (300, 100).
		Layout.alignTo(s, Align.RIGHT, Align.BOTTOM, ref, 0, 0);
		assertEquals(300, s.getX() + 50, 0);
		assertEquals(100, s.getY() + 25, 0);
	}

	@Test
	public void placedListAndButtonKeepTheirOffsets() {
		ButtonList list = new ButtonList(10, 20);
		Button child = new Button(sprite(40, 40), "child");
		child.setPosition(5, 5);
		list.add(child);
		// The child ends up at anchor 400 + list offset 10 + its own 5 = 415, and at 0 + 20 + 5 =
		// 25 vertically.
		Layout.place(list, Align.CENTER, Align.BOTTOM, 400, 240);
		assertEquals(415, child.getX(), 0);
		assertEquals(25, child.getY(), 0);

		Button b = new Button(sprite(40, 40), "b");
		b.setPosition(-55, 50);
		// A right-bottom anchor plus the button's offset gives x 800 − 55 = 745, and y keeps 50.
		Layout.place(b, Align.RIGHT, Align.BOTTOM, 400, 240);
		assertEquals(745, b.getX(), 0);
		assertEquals(50, b.getY(), 0);
		// setPosition takes world coordinates once anchored
		b.setPosition(100, 100);
		assertEquals(100, b.getX(), 0);
	}
}
