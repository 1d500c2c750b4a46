package com.app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * A screen the Game shows. The Game calls layout() before show() and again on every resize, so a
 * constructor need not lay anything out. Touch handlers get the pointer only; the position is in
 * touchPoint, already in world coordinates.
 */
public abstract class BaseScreen extends Display {
	/** The screen the Game shows now. */
	public static BaseScreen current;

	protected boolean active;
	/** Side a screen transition comes from. */
	protected String direction;

	public void update(float delta) {
	}

	public void render(float delta) {
	}

	public void layout() {
	}

	public void show() {
	}

	public void hide() {
	}

	public void pause() {
	}

	public void resume() {
	}

	/** @return true if the key was used. */
	public boolean onBackPressed() {
		return false;
	}

	public boolean touchDown(int pointer) {
		return false;
	}

	public boolean touchUp(int pointer) {
		return false;
	}

	public boolean touchDragged(int pointer) {
		return false;
	}

	public boolean canPause() {
		return true;
	}

	public boolean isLoadingScreen() {
		return false;
	}

	public boolean isTransparent() {
		return false;
	}

	public boolean keepsUnderlying() {
		return false;
	}

	public boolean canShowAds() {
		return false;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	protected static void clear(float r, float g, float b, float a) {
		Gdx.gl.glClearColor(r, g, b, a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
}
