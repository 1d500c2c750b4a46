package com.app.core;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;
import com.renbetix.ads.AdConfig;

/**
 * Runs the current screen and the overlays (States) drawn over it. Input is read here first: the
 * touch is converted to world coordinates (Display.touchPoint), the topmost active overlay takes it,
 * otherwise the screen, and what the screen leaves goes on to the attached gesture detectors.
 */
public abstract class Game extends InputAdapter implements ApplicationListener {
	public final PlatformInterface platform;
	public final Array<State> overlays = new Array<State>();
	/** Seconds the next screen takes to fade in after fadeTo. */
	public float fadeSpeed = 0.5f;
	private final InputMultiplexer input = new InputMultiplexer();
	private BaseScreen next;
	/** The screen that got the last touch down: a screen opened by it does not get the rest of that touch. */
	private BaseScreen touched;
	private float fade, fadeStep;
	private Texture blank;

	protected Game(PlatformInterface platform) {
		this.platform = platform;
	}

	public abstract BaseScreen createScreen();

	@Override
	public void create() {
		Display.game = this;
		if (Display.batch == null)
			Display.batch = new SpriteBatch();
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		blank = new Texture(pixmap);
		pixmap.dispose();
		Display.camera.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		input.addProcessor(this);
		Gdx.input.setInputProcessor(input);
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		changeScreen(createScreen());
	}

	public void changeScreen(BaseScreen screen) {
		BaseScreen old = BaseScreen.current;
		if (old != null) {
			old.hide();
			old.active = false;
		}
		// gesture detectors attached by the old screen go with it
		input.clear();
		input.addProcessor(this);
		BaseScreen.current = screen;
		screen.layout();
		screen.active = true;
		screen.show();
	}

	/** Adds a processor after the Game's own; it goes when the screen changes. */
	public void addInputProcessor(InputProcessor processor) {
		input.addProcessor(processor);
	}

	/** Fades the current screen to black over the given seconds, then shows the next one. */
	public void fadeTo(BaseScreen screen, float seconds) {
		if (isFading())
			return;
		next = screen;
		fadeStep = 1 / seconds;
	}

	private boolean isFading() {
		return fadeStep != 0;
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();
		SpriteBatch batch = Display.batch;
		Display.camera.update();
		batch.setProjectionMatrix(Display.camera.combined);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		boolean fading = isFading();
		if (!fading)
			BaseScreen.current.update(delta);
		BaseScreen.current.render(delta);

		batch.setProjectionMatrix(Display.camera.combined);
		batch.begin();
		for (int i = 0; i < overlays.size; i++) {
			State state = overlays.get(i);
			if (state.active) {
				if (!fading)
					state.update(delta);
				state.render(delta);
			}
		}
		// house ads: the icon over a screen that allows ads, an open fullscreen ad over everything
		AdConfig ads = AdConfig.getInstance();
		if (ads != null)
			ads.render(batch, BaseScreen.current.canShowAds() && topOverlay() == null);
		if (fading) {
			fade += fadeStep * delta;
			if (fadeStep > 0 && fade >= 1) {
				fade = 1;
				fadeStep = -1 / fadeSpeed;
				changeScreen(next);
				next = null;
			} else if (fadeStep < 0 && fade <= 0) {
				fade = 0;
				fadeStep = 0;
			}
			batch.setColor(0, 0, 0, fade);
			batch.draw(blank, 0, 0, Display.size.width, Display.size.height);
			batch.setColor(Color.WHITE);
		}
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		Display.camera.resize(width, height);
		if (BaseScreen.current != null)
			BaseScreen.current.layout();
		for (int i = 0; i < overlays.size; i++)
			overlays.get(i).layout();
	}

	@Override
	public void pause() {
		if (BaseScreen.current.canPause())
			BaseScreen.current.pause();
	}

	@Override
	public void resume() {
		BaseScreen.current.resume();
	}

	@Override
	public void dispose() {
	}

	/** Hides the banner while a dialog is up. */
	public void onDialogOpened() {
		platform.setBannerVisible(false);
	}

	public void onDialogClosed() {
		platform.setBannerVisible(BaseScreen.current.canShowAds());
	}

	private State topOverlay() {
		for (int i = overlays.size - 1; i >= 0; i--)
			if (overlays.get(i).active)
				return overlays.get(i);
		return null;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (isFading())
			return true;
		touched = BaseScreen.current;
		Display.camera.unproject(Display.touchPoint, screenX, screenY);
		if (AdConfig.getInstance() != null && AdConfig.getInstance().touch(Display.touchPoint.x, Display.touchPoint.y, false))
			return true;
		State top = topOverlay();
		if (top != null) {
			// an open overlay is modal
			top.touchDown(pointer);
			return true;
		}
		return BaseScreen.current.touchDown(pointer);
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (isFading() || touched != BaseScreen.current)
			return true;
		Display.camera.unproject(Display.touchPoint, screenX, screenY);
		State top = topOverlay();
		if (top != null) {
			top.touchDragged(pointer);
			return true;
		}
		return BaseScreen.current.touchDragged(pointer);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (isFading() || touched != BaseScreen.current)
			return true;
		Display.camera.unproject(Display.touchPoint, screenX, screenY);
		if (AdConfig.getInstance() != null && AdConfig.getInstance().touch(Display.touchPoint.x, Display.touchPoint.y, true))
			return true;
		State top = topOverlay();
		if (top != null) {
			top.touchUp(pointer);
			return true;
		}
		return BaseScreen.current.touchUp(pointer);
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode != Input.Keys.BACK && keycode != Input.Keys.ESCAPE)
			return false;
		for (int i = overlays.size - 1; i >= 0; i--)
			if (overlays.get(i).active && overlays.get(i).onBackPressed())
				return true;
		BaseScreen.current.onBackPressed();
		return true;
	}
}
