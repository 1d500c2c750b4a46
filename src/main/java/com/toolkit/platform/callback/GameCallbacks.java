/*
 * Draws a modal rating panel over the current screen as a State and handles its touches and back
 * key. setVisible lays out the panel and buttons around the display centre before activating it.
 * render dims the screen and fills the panel and buttons with one tinted sprite, then draws
 * centred text. A press is recorded in touchDown and acts in touchUp only if released on the same
 * button. Rate, Later, an outside tap and back all end in close, which goes on with the exit when
 * ratingPending is set.
 */
package com.toolkit.platform.callback;

import com.app.ads.AdResources;
import com.app.core.Display;
import com.app.core.State;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Rectangle;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;

/**
 * The rating dialog. Rate opens the game's store page and tells the listener, which marks the game
 * rated; Later, a tap beside the panel or back closes it. Opened on the way out (ratingPending),
 * closing it without rating goes on with the exit.
 */
public class GameCallbacks extends State {

	public interface Listener {
		void onRated();
	}

	public boolean ratingPending;
	private final PlatformInterface platform;
	private final Listener listener;
	private final Rectangle panel = new Rectangle(0, 0, 420, 220);
	private final Rectangle rateButton = new Rectangle(0, 0, 150, 56);
	private final Rectangle laterButton = new Rectangle(0, 0, 150, 56);
	/**
	 * The button under the last touchDown, or null; render and touchUp compare it by identity.
	 */
	private Rectangle pressed;
	private BitmapFont font;

	public GameCallbacks(PlatformInterface platform, Listener listener) {
		this.platform = platform;
		this.listener = listener;
	}

	public void setVisible(boolean visible) {
		layout();
		setActive(visible);
	}

	@Override
	public void layout() {
		panel.setCenter(Display.halfWidth, Display.halfHeight);
		// The buttons sit 90 left and right of centre and 55 below it; on an 800x480 display the
		// Rate button's centre is (310, 185).
		rateButton.setCenter(Display.halfWidth - 90, Display.halfHeight - 55);
		laterButton.setCenter(Display.halfWidth + 90, Display.halfHeight - 55);
	}

	@Override
	public void render(float delta) {
		// The font is created on the first render, not in the constructor.
		if (font == null)
			font = new BitmapFont();
		fill(Display.size, 0, 0, 0, 0.6f);
		fill(panel, 0.15f, 0.25f, 0.4f, 1);
		// A held Rate button is drawn in a darker green.
		fill(rateButton, pressed == rateButton ? 0.1f : 0.2f, pressed == rateButton ? 0.45f : 0.65f, 0.2f, 1);
		fill(laterButton, 0.45f, 0.45f, 0.45f, 1);
		font.getData().setScale(1.5f);
		// Align 1 centres each line across the given width, here the whole panel.
		font.draw(Display.batch, "Enjoying the game?", panel.x, panel.y + 180, panel.width, 1, false);
		font.draw(Display.batch, "Please rate it!", panel.x, panel.y + 140, panel.width, 1, false);
		font.draw(Display.batch, "RATE", rateButton.x, rateButton.y + 38, rateButton.width, 1, false);
		font.draw(Display.batch, "LATER", laterButton.x, laterButton.y + 38, laterButton.width, 1, false);
		font.getData().setScale(1);
	}

	private static void fill(Rectangle r, float red, float green, float blue, float alpha) {
		// The first icon is used as a white sprite to be tinted; its colour is reset afterwards
		// because the sprite is shared through AdResources, but its bounds stay changed.
		Sprite white = AdResources.getInstance().icons[0];
		white.setBounds(r.x, r.y, r.width, r.height);
		white.setColor(red, green, blue, alpha);
		white.draw(Display.batch);
		white.setColor(1, 1, 1, 1);
	}

	@Override
	public boolean touchDown(int pointer) {
		// Every touch is consumed while the dialog is active; a press off both buttons leaves
		// pressed null.
		pressed = rateButton.contains(Display.touchPoint) ? rateButton
				: laterButton.contains(Display.touchPoint) ? laterButton : null;
		return true;
	}

	@Override
	public boolean touchUp(int pointer) {
		Rectangle released = pressed;
		pressed = null;
		// Rating clears ratingPending before close, so no exit follows a rating; onRated is called
		// only when the store page actually opened.
		if (released == rateButton && rateButton.contains(Display.touchPoint)) {
			ratingPending = false;
			if (platform.openRateApp())
				listener.onRated();
			close();
		} else if (released == laterButton && laterButton.contains(Display.touchPoint)
				|| released == null && !panel.contains(Display.touchPoint)) {
			close();
		}
		return true;
	}

	@Override
	public boolean onBackPressed() {
		close();
		return true;
	}

	private void close() {
		setActive(false);
		// The flag is cleared before exitOrShowAd, so a second close cannot start the exit again.
		if (ratingPending) {
			ratingPending = false;
			platform.exitOrShowAd();
		}
	}
}
