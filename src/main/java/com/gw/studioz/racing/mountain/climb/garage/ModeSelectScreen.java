/*
 * Shows the game modes as a horizontally scrolling carousel of buttons. Each mode is drawn with a
 * truck and tyres, plus a lock, price and shadow while it is locked. A ScrollPane holds the
 * ButtonList: pans from the anonymous GestureHandler scroll it, and update steps it toward the
 * selected button whenever the list's selected index changes. Tapping an unlocked mode, or
 * pressing Start with one selected, stores it as the current mode and moves on to GarageScreen or
 * CarShopScreen depending on launchType. Buy spends coins to unlock the selected mode or opens the
 * shop screen, while layout computes the text positions render uses and recentres the pane.
 */
package com.gw.studioz.racing.mountain.climb.garage;

import com.app.core.BaseScreen;
import com.app.core.Geometry;
import com.app.core.Display;
import com.app.core.PreferenceManager;
import com.app.input.GestureHandler;
import com.app.layout.Layout;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.app.scroll.ScrollPane;
import com.app.scroll.layer.LayerGroup;
import com.app.scroll.layer.TiledTexture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.services.ProgressTracker;

public final class ModeSelectScreen extends BaseScreen {
	private GameSettings gameData = GameSettings.getInstance();
	private ButtonList modeList;
	private LayerGroup backgroundLayers;
	/**
	 * Taken from GameSettings.getLevelCount. It sizes modeButtons and bounds every per-mode loop.
	 */
	private int modeCount;
	ScrollPane modeScroller;
	private Button backButton;
	private Button startButton;
	Button buyButton;
	/**
	 * X and y positions for the best-distance and coin-total text. They are only set in layout.
	 */
	private float distanceX;
	private float scoreX;
	private float scoreY;
	/**
	 * wheelAngle turns the truck tyres, spinAngle rotates the glow behind the selected mode, and
	 * scrollOffset shifts the background layers. All three change once per update.
	 */
	private float wheelAngle;
	private float spinAngle;
	private float scrollOffset;
	/**
	 * Direction of the last pan. Exactly one of the two flags is true, and scrollingRight is the
	 * default restored once the finger lifts.
	 */
	private boolean scrollingRight;
	private boolean scrollingLeft;
	private Button[] modeButtons;
	/**
	 * Starts at -1. Only while it holds another value does update toggle the buy button.
	 */
	int selectedMode;
	private GestureHandler touchListener;
	/**
	 * With launchType 1, choosing a mode leads to GarageScreen(1) and Back to CarShopScreen(0).
	 * With 0, choosing leads to CarShopScreen(1) and Back to MenuScreen.
	 */
	private int launchType;
	GameAssets game;
	
	public ModeSelectScreen(int launchType) {
		// modeCount is assigned inside the array size expression, so it is set before any loop
		// below reads it.
		this.modeButtons = new Button[this.modeCount = GameSettings.getLevelCount()];
		this.scrollingRight = true;
		this.selectedMode = -1;
		this.backgroundLayers = new LayerGroup();
		GameSettings gameData = this.gameData;
		ProgressTracker.setPlusOneVisible(false);
		game = GameAssets.instance;
		this.launchType = launchType;
		this.backButton = new Button(game.storeBackButtonDefaultSprite, "backB");
		this.backButton.setPosition(60.0f, 50.0f);
		this.backButton.setPressedSprite(game.storeBackButtonPressedSprite);
		(this.startButton = new Button(game.storePlayButtonDefaultSprite, "startB")).setPosition(-55.0f, 50.0f);
		this.startButton.setPressedSprite(game.storePlayButtonPressedSprite);
		(this.buyButton = new Button(game.storeBuyButtonDefaultSprite, "buyB")).setPosition(0.0f, 105.0f);
		this.buyButton.setPressedSprite(game.storeBuyButtonPressedSprite);
		// The glow is scaled to double size once here; render only moves and rotates it.
		game.modeEffectSprite.setScale(2.0f, 2.0f);
		
		// Layers are added in draw order 0, 1, 2. Layer 0 is placed so its top meets y 480 (a
		// 200-high sprite starts at y 280), while layers 1 and 2 sit at y 30 and 0.
		this.backgroundLayers.addLayer(new TiledTexture(game.modeBgSpritesMd[0], new Vector2(0.0F, 480.0F - game.modeBgSpritesMd[0].getHeight() ), new Vector2(0.0f, 20000.0f), new Vector2(0.0f, 0.0f), 1.0f));
		this.backgroundLayers.addLayer(new TiledTexture(game.modeBgSpritesMd[1], new Vector2(0.0f, 30.0f), new Vector2(0.0f, 0.0f), new Vector2(40.0f, 0.0f), 1.0f));
		this.backgroundLayers.addLayer(new TiledTexture(game.modeBgSpritesMd[2], new Vector2(0.0f, 0f), new Vector2(0.0f, 0.0f), new Vector2(40.0f, 0.0f), 1.0f));
		this.backgroundLayers.setInitial(camera.position.x, camera.position.y);
		this.backgroundLayers.setViewport(900.0f, 480.0f);
		
		this.modeList = new ButtonList(400.0f, 0.0f);
		
		// Buttons are spaced 510 apart starting at x -450, so modes 0, 1 and 2 sit at -450, 60 and
		// 570, all at y 251.
		for (int i = 0; i < this.modeCount; ++i) {
			this.modeButtons[i] = new Button(game.modeSprites[i],
					"modeB_" + i);
			this.modeButtons[i].setPosition(i*510 - 450, 251.0f);
			this.modeList.add(this.modeButtons[i]);
		}
		
		// The pane covers the full 800 by 480 view and starts at gameData.currentMode, so the
		// carousel opens on the last chosen mode.
		this.modeScroller = new ScrollPane(this.modeList, new Rectangle(
				0.0f, 0.0f, 800.0f, 480.0f), gameData.currentMode);
		this.modeScroller.setCenter(new Vector2(370.0f, 240.0f));
		this.modeScroller.snap();
		this.modeScroller.elastic = false;
		this.touchListener = new GestureHandler() {

			@Override
			public boolean tap(final float x, final float y, final int count, final int button) {
				// Mode buttons are only tested when the touch lies inside the pane's bounds. A
				// touched locked mode is ignored here; it can only be unlocked through Buy.
				if(Geometry.contains(modeScroller.bounds, Display.touchPoint.x, Display.touchPoint.y)) {
								for (int i = 0; i < modeCount; ++i) {
									if (modeButtons[i].touchUp(Display.touchPoint.x, Display.touchPoint.y, 0)) {
										if(gameData.isModeUnlocked(i)) {
											gameData.setCurrentMode(i);
											// Same navigation as Start in touchUp: launchType 1
											// opens GarageScreen(1), and any other value opens
											// CarShopScreen(1).
											if(launchType==1)
												Display.game.changeScreen(new GarageScreen(1));
											else
												Display.game.changeScreen(new CarShopScreen(1));
										}
									}
								}
							}
				return super.tap(x, y, count, button);
			}
			
			@Override
			public boolean pan(final float x, final float y, final float deltaX, final float deltaY) {
				// Horizontal drag is inverted and scaled by 1.5, so a 10-pixel drag to the right
				// scrolls by -15. deltaY is passed through unchanged.
				modeScroller
						.scroll(-deltaX * 1.5f, deltaY);
				// A deltaX of exactly 0 counts as rightward.
				if (deltaX < 0.0f) {
					scrollingLeft = true;
					scrollingRight = false;
				} else {
					scrollingRight = true;
					scrollingLeft = false;
				}
				return super.pan(x, y, deltaX, deltaY);
			}
		};

		// Entering this screen switches from the menu music to the game world music.
		game.gameWorldMusic.play();
		
		game.bgMusic.stop();
	}

	@Override
	public void update(float delta) {
		ScrollPane modeScroller = this.modeScroller;
		// When the list's selected index differs from the index last snapped to and is not -1, it
		// is recorded and a snap starts so the pane settles on that button.
		if (modeScroller.lastIndex != modeScroller.list.selectedIndex) {
			if (modeScroller.list.selectedIndex != -1) {
				modeScroller.lastIndex = modeScroller.list.selectedIndex;
				modeScroller.snap();
			}
		}
		final ScrollPane modeScroller2 = this.modeScroller;
		if (modeScroller2.snapping) {
			if (modeScroller2.remaining > 0.0f) {
				// Step size is scrollDistance / (25 * speed), never below 1. A distance of 500 at
				// speed 1 gives 20 units a frame, about 25 frames in all; a distance of 10 gives
				// 0.4, which is raised to 1.
				modeScroller2.step = modeScroller2.scrollDistance / (25.0f * modeScroller2.speed);
				if (modeScroller2.step < 1.0f) {
					modeScroller2.step = 1.0f;
				}
				// The same signed step goes to both axes. remaining counts down by the step until
				// it reaches 0 or below, which ends the snap on the next update.
				modeScroller2
						.scroll(modeScroller2.step * modeScroller2.direction, modeScroller2.step * modeScroller2.direction);
				modeScroller2.remaining -= modeScroller2.step;
			} else {
				modeScroller2.snapping = false;
			}
		}
		// The glow turns one degree per update, so its spin speed follows the frame rate.
		++this.spinAngle;
		
		// While touched, the tyres turn 3 per frame: minus when scrolling right, plus when
		// scrolling left. When released they idle at -1 per frame, and a left direction resets to
		// right.
		if(Gdx.input.isTouched()) {
			if(scrollingRight)
				wheelAngle-=3.0f;
			else
				wheelAngle+=3.0f;
		}
		else {
			if(scrollingLeft) {
				scrollingLeft = false;
				scrollingRight = true;
			}
			wheelAngle-=1.0f;
		}
		
		// scrollOffset is added to the camera x for every background layer, so after 600 frames
		// the layers are sampled 6 units further left.
		scrollOffset-=0.01f;
		
		// Buy is enabled only while the pane rests on selectedMode.
		if(selectedMode!=-1) {
			if(selectedMode==modeScroller.getSelectedIndex())
				buyButton.setEnabled(true);
			else 
				buyButton.setEnabled(false);
		}
	}

	@Override
	public void render(final float delta) {
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		final SpriteBatch batch = ModeSelectScreen.batch;
		batch.setProjectionMatrix(camera.combined); 
		batch.begin();
		
		// Layers 0 and 1 are drawn first, so the spinning glow sits above them and below layer 2.
		backgroundLayers.updateLayer(camera.position.x + scrollOffset,camera.position.y, delta, 0);
		backgroundLayers.updateLayer(camera.position.x + scrollOffset,camera.position.y, delta, 1);
		
		// getSelectedIndex gives -1 when no button is selected. Each use of it as an array index
		// in render is guarded by this check.
		if(modeScroller.getSelectedIndex()!=-1) {
			game.modeEffectSprite.setPosition(modeButtons[modeScroller.getSelectedIndex()].getX()-50,180.0f);
			game.modeEffectSprite.setRotation(spinAngle);
			game.modeEffectSprite.draw(batch);
		}
		
		backgroundLayers.updateLayer(camera.position.x + scrollOffset,camera.position.y, delta, 2);
		
		// Trucks repeat every three modes through i % 3, and the two tyres come from slots (i % 3)
		// * 2 and the one after. For mode 4 that is design 1 with tyres 2 and 3, placed at button
		// x - 55 and x + 135.
		for (int i = 0; i < modeCount; ++i) {
			game.modeTruckSprites[i%3].setPosition(modeButtons[i].getX()-80,modeButtons[i].getY()-95);
			game.modeTruckSprites[i%3].draw(batch);
			game.modeTruckEyeSprites[i%3].setPosition(modeButtons[i].getX()+132,modeButtons[i].getY()-30);
			game.modeTruckEyeSprites[i%3].draw(batch);
			
			for(int l=0;l<2;l++) {
				game.modeTruckTyreSprites[(i%3)*2+l].setRotation(wheelAngle);
				game.modeTruckTyreSprites[(i%3)*2+l].setPosition(modeButtons[i].getX()-55+l*190,modeButtons[i].getY()-120);
				game.modeTruckTyreSprites[(i%3)*2+l].draw(batch);
			}
		}
		
		// draw the mode list clipped to the scroll area
		ScrollPane scroller = this.modeScroller;
		Matrix4 combined = camera.combined;
		Display.batch.setProjectionMatrix(combined);
		// The scissor test limits list drawing to the pane's clip rectangle. flush has to run
		// before the test is disabled, so the batched buttons are drawn while the clip is still
		// active.
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		Gdx.gl.glScissor(scroller.clipX, scroller.clipY, scroller.clipWidth, scroller.clipHeight);
		scroller.list.draw();
		Display.batch.flush();
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
		
		// Each locked mode gets a shadow, a lock and its price from modePrices, drawn over the
		// clipped list and offset from the button's position.
		for (int j = 0; j < this.modeCount; ++j) {
			if (!this.gameData.isModeUnlocked(j)) {
				game.modeLockedShadowSprite.setPosition(modeButtons[j].getX()-102,modeButtons[j].getY()-70);
				game.modeLockedShadowSprite.draw(batch);
				game.storeLockSprite.setPosition(modeButtons[j].getX()-15,modeButtons[j].getY()-20);
				game.storeLockSprite.draw(batch);
				game.garageFont.draw(batch,""+gameData.modePrices[j],modeButtons[j].getX()-30,modeButtons[j].getY()-30);
			}
		}
		
		// For the selected mode, a locked one shows Buy and an unlocked one shows the cup with its
		// maxDistanceCovered entry. Both cases draw the mode's name sprite.
		if(this.modeScroller.getSelectedIndex()!=-1) {
			if(!gameData.isModeUnlocked(this.modeScroller.getSelectedIndex())) {
				this.buyButton.draw();
			}
			else {
				game.modeMaxDistCupSprite.draw(batch);
				game.garageFont.draw(batch,gameData.maxDistanceCovered[this.modeScroller.getSelectedIndex()]+"",distanceX,110);
			}
				
			game.modeModeTextShadowSprite.draw(batch);
			game.modeTextSprites[this.modeScroller.getSelectedIndex()].draw(batch);
		}
		
		game.modeSelectTextSprite.draw(batch);
		game.garageTotalCoinShadowSprite.draw(batch);
		game.garageFont.draw(batch,gameData.totalCoins+"",scoreX,scoreY);
		this.backButton.draw();
		this.startButton.draw();
		
		batch.end();
	}

	@Override
	public boolean onBackPressed() {
		// launchType 0 resumes the progress tracker and returns to MenuScreen, and 1 returns to
		// CarShopScreen(0). Any other value leaves this screen in place; false is returned either
		// way.
		switch(this.launchType) {
		case 0: GameSettings.getInstance().progressTracker.resume();
				Display.game.changeScreen(new MenuScreen());
				break;
		case 1: Display.game.changeScreen(new CarShopScreen(0));
				break;
		}
		
		return false;
	}

	@Override
	public boolean touchDown(final int pointer) {
		// Every check runs, so each button pressed by this touch plays the click sound.
		if (this.backButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
			game.clickSound.play();
		}
		if (this.startButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
			game.clickSound.play();
		}
		
		// Buy can only be pressed while the selected mode is locked, matching render, which only
		// draws it then.
		if(modeScroller.getSelectedIndex()!=-1) {
			if(!gameData.isModeUnlocked(modeScroller.getSelectedIndex())) {
				if(this.buyButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
					game.clickSound.play();
				}
			}
		}
		
		for (int i = 0; i < this.modeCount; ++i) {
			// Mode buttons are always tested with pointer 0, whichever pointer touched.
			if (this.modeButtons[i].touchDown(touchPoint.x, touchPoint.y, 0)) {
				game.clickSound.play();
			}
		}

		return false;
	}

	@Override
	public boolean touchDragged(final int pointer) {
		// Forwards the current touch point to every button, Buy included; mode buttons again use
		// pointer 0.
		this.backButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
		this.startButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
		this.buyButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
		for (int i = 0; i < this.modeCount; ++i) {
			this.modeButtons[i].touchDragged(touchPoint.x, touchPoint.y, 0);
		}
		return false;
	}

	@Override
	public boolean touchUp(int pointer) {
		// Back reuses onBackPressed, so it follows the same launchType rules.
		if (backButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
			onBackPressed();
		}
		
		if(startButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
				// Start only acts when a mode is selected and unlocked; it saves that mode as
				// current and navigates the same way a tap does.
				if(modeScroller.getSelectedIndex()!=-1) {
					if(gameData.isModeUnlocked(modeScroller.getSelectedIndex())) {
						gameData.setCurrentMode(modeScroller.getSelectedIndex());
						if(this.launchType==1)
							Display.game.changeScreen(new GarageScreen(1));
						else
							Display.game.changeScreen(new CarShopScreen(1));
					}
				}
		}
		
		if(buyButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
			if(modeScroller.getSelectedIndex()!=-1) {
				// If spendCoins returns false, the shop screen is opened and the mode stays
				// locked; on true the mode is unlocked.
				long price = gameData.modePrices[modeScroller.getSelectedIndex()];
				boolean purchased = true;
				if(!gameData.spendCoins(price)) {
					game.shopScreen.setActive(true);
					purchased = false;
				}
				if(purchased) {
					int mode = modeScroller.getSelectedIndex();
					// The unlock is set in memory and stored under MODE_LOCKED_ plus the index;
					// for example, MODE_LOCKED_3 is saved as false.
					gameData.modeLocked[mode] = false;
					PreferenceManager.put("MODE_LOCKED_" + mode, gameData.modeLocked[mode]);
					gameData.setCurrentMode(modeScroller.getSelectedIndex());
					gameData.setModeUnlockNotify(false);
					// the chosen car is no longer affordable after the purchase
					if(gameData.carUnlockNotify && gameData.carPrices[gameData.carToNotify]>gameData.totalCoins) {
						gameData.setCarToNotify(-1);
						gameData.setCarUnlockNotify(false);
					}
				}
			}
		}
		
		// The pane is released on every touch-up, whichever button handled it.
		modeScroller.release();

		return false;
	}

	@Override
	public void show() {
		super.show();
		// Each time the screen is shown, the tap and pan handler is attached after BaseScreen's
		// own show runs.
		this.touchListener.attach(Display.game);
	}
	
	@Override
	public void layout() {
		super.layout();
		
		// Half the world size. With an 800-wide world this is 400, so the pane centre set below
		// becomes 370, matching the constructor.
		float width = camera.worldWidth/2;
		float height = camera.worldHeight/2;
		
		Layout.align(startButton, Layout.Align.RIGHT, Layout.Align.BOTTOM);
		Layout.align(buyButton, Layout.Align.CENTER, Layout.Align.BOTTOM);
		
		Layout.align(game.modeSelectTextSprite, Layout.Align.CENTER, Layout.Align.TOP, -30.0F);
		Layout.align(game.modeModeTextShadowSprite, Layout.Align.CENTER, Layout.Align.TOP, -80.0F);
		
		Layout.align(game.modeMaxDistCupSprite, Layout.Align.CENTER, Layout.Align.BOTTOM, -40.0f, 85.0f);
		// The distance text's x is derived from the cup sprite's centre and width plus 45, so the
		// number follows the cup once it is realigned.
		distanceX = Layout.position(Layout.Align.LEFT, game.modeMaxDistCupSprite.getX()+game.modeMaxDistCupSprite.getWidth()/2.0F, game.modeMaxDistCupSprite.getWidth()/2.0F, 45.0F);
		
		for(int k=0;k<game.modeTextSprites.length;k++)
			Layout.align(game.modeTextSprites[k], Layout.Align.CENTER, Layout.Align.TOP, -80.0F);
		
		float a = 5.0F, b = -53.0F;
		Layout.align(game.garageTotalCoinShadowSprite, Layout.Align.LEFT, Layout.Align.TOP, a, b);
		// The coin total's text position uses half the world size with offsets 65 and -22, placing
		// it by the coin shadow aligned above.
		scoreX = Layout.position(Layout.Align.LEFT, width, width, 65.0F);
		scoreY = Layout.position(Layout.Align.TOP, height, height, -22.0F);
		
		// resetLayout, place and applyLayout run in that order so the list is positioned from a
		// reset state; setCenter and snap then return the selected mode to the middle.
		modeScroller.resetLayout();
		
		Layout.place(modeScroller.list, Layout.Align.CENTER, Layout.Align.BOTTOM, Display.halfWidth, Display.halfHeight);
		modeScroller.applyLayout();
		
		modeScroller.setCenter(new Vector2(width-30.0f,240.0f));
		modeScroller.snap();
	}
}
