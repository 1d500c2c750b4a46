/*
 * Tests the scroll widgets with 100x50 buttons whose positions are their centres. It checks that
 * Button clicks only on a press released inside and that ButtonList selects the touched button. It
 * checks that Scroller stops at both ends of its clip rectangle and that ScrollPane snaps the
 * nearest button to its centre through the per-frame steps a screen performs.
 */
package com.app.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import org.junit.BeforeClass;
import org.junit.Test;

public class WidgetsTest {
	@BeforeClass
	public static void screen() {
		// Scroller and ScrollPane read the window size for their clip rectangles
		if (Gdx.graphics == null)
			Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
					new Class<?>[] { Graphics.class }, (p, m, a) -> m.getName().equals("getWidth") ? 800 : 480);
	}

	private static Button button(float x, float y) {
		Sprite s = new Sprite();
		s.setSize(100, 50);
		Button b = new Button(s, "b");
		b.setPosition(x, y);
		return b;
	}

	/** Buttons 100 wide, centres 200 apart from x 50. */
	private static ButtonList row(int n, float gap) {
		ButtonList list = new ButtonList(0, 0);
		for (int i = 0; i < n; i++)
			list.add(button(50 + i * gap, 25));
		return list;
	}

	@Test
	public void clickOnlyWhenReleasedInside() {
		Button b = button(50, 25);
		// x 200 lies outside the button, which spans 0–100; a release with no press does not
		// click.
		assertFalse(b.touchDown(200, 25, 0));
		assertFalse(b.touchUp(50, 25, 0));
		assertTrue(b.touchDown(50, 25, 0));
		// Any release point inside the button, here (60, 30), counts as a click.
		assertTrue(b.touchUp(60, 30, 0));
		// dragged out and back in: the press is gone
		b.touchDown(50, 25, 0);
		assertFalse(b.touchDragged(300, 25, 0));
		assertFalse(b.touchDragged(50, 25, 0));
		assertFalse(b.touchUp(50, 25, 0));
		b.setEnabled(false);
		assertFalse(b.touchDown(50, 25, 0));
	}

	@Test
	public void listSelectsTheButtonTouched() {
		ButtonList list = row(3, 200);
		// x 450 is the centre of the third button, index 2; the release keeps the selection.
		assertTrue(list.touchDown(450, 25, 0));
		assertEquals(2, list.selectedIndex);
		assertTrue(list.touchUp(450, 25, 0));
		assertEquals(2, list.selectedIndex);
		// x 150 falls in the gap between the first button (0–100) and the second (200–300), so
		// nothing is selected and the touch is not taken.
		assertFalse(list.touchDown(150, 25, 0));
		assertEquals(-1, list.selectedIndex);
		// moving the list moves its buttons
		list.scroll(true, 100, 0);
		// A scroll of 100 takes the first button's centre from 50 to −50.
		assertEquals(-50, list.get(0).getX(), 0);
	}

	@Test
	public void scrollerStopsAtBothEnds() {
		ButtonList list = row(10, 100);
		Scroller scroller = new Scroller(list, true);
		// Ten buttons with centres 50 to 950 in a 400-wide window: scrolling is clamped so the
		// first centre never passes 50 and the last button's right edge never goes left of 400.
		scroller.reset(new Rectangle(0, 0, 400, 100), 0, 0);
		scroller.scroll(200, 0);
		assertEquals(50, list.get(0).getX(), 0);
		scroller.scroll(-250, 0);
		assertEquals(-200, list.get(0).getX(), 0);
		scroller.scroll(-1000, 0);
		assertEquals(400, list.get(9).getBounds().x + 100, 0);
		scroller.scroll(5000, 0);
		assertEquals(50, list.get(0).getX(), 0);
	}

	@Test
	public void scrollPaneSnapsToTheNearestButton() {
		ButtonList list = row(3, 200);
		ScrollPane pane = new ScrollPane(list, new Rectangle(0, 0, 800, 480), 0);
		pane.setCenter(new Vector2(300, 240));
		pane.scroll(130, 0);
		// After a scroll of 130, the button nearest the pane's centre x 300 is index 2.
		assertEquals(2, pane.getSelectedIndex());
		pane.release();
		// the steps ModeSelectScreen performs each frame
		while (pane.remaining > 0) {
			// Each step covers a 25×speed share of the snap distance, but never less than 1, so
			// the loop ends.
			pane.step = Math.max(1, pane.scrollDistance / (25 * pane.speed));
			pane.scroll(pane.step * pane.direction, 0);
			pane.remaining -= pane.step;
		}
		assertEquals(300, list.get(2).getX(), 0.01f);
		// not elastic: the ends stop on the centre
		pane.scroll(-5000, 0);
		assertEquals(300, list.get(0).getX(), 0);
		pane.scroll(5000, 0);
		assertEquals(300, list.get(2).getX(), 0);
	}
}
