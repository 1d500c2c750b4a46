/*
 * Measures the text with a GlyphLayout on each setText and draws it centred on position through
 * the shared Display.batch. The batch must already be between begin and end.
 */
package com.app.scroll;

import com.app.core.Display;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Vector2;

/** A line of text drawn centred on its position. */
public class BitmapLabel {
	public final Vector2 position = new Vector2();
	private final BitmapFont font;
	private final GlyphLayout glyphs = new GlyphLayout();

	public BitmapLabel(BitmapFont font, String text) {
		this.font = font;
		setText(text);
	}

	public void setText(String text) {
		glyphs.setText(font, text);
	}

	public void setPosition(float x, float y) {
		position.set(x, y);
	}

	public void draw() {
		// BitmapFont draws downward from y, so adding half the height centres the text vertically.
		font.draw(Display.batch, glyphs, position.x - glyphs.width / 2, position.y + glyphs.height / 2);
	}
}
