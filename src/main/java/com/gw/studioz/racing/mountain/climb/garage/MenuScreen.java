/*
 * Runs the home menu: three animated cars on a backdrop, each of which opens a different screen
 * when tapped, plus a slide-out menu panel, a credits overlay, a settings popup and a remove-ads
 * button. update() drives everything that moves through one TweenManager and per-car flag arrays:
 * a looping nudge of the menu button, random bounces and hops of each car, timed blinks, and eyes
 * that shift and squash toward a held touch. render() reads those arrays and redraws each frame in
 * a fixed layer order, placing eyes and blink frames relative to the car bodies. Touch and back
 * input is routed by priority: settings popup, credits, menu button, remove-ads button, menu
 * panel, then the cars. show() must run before the car tweens aim correctly, because it sets the
 * center they are offset from, and it restarts a hop for every car.
 */
package com.gw.studioz.racing.mountain.climb.garage;

import com.renbetix.ads.AdConfig;
import com.app.booster.BoosterManager;
import com.app.booster.BoosterState;
import com.app.core.Geometry;
import com.app.core.PreferenceManager;
import com.app.core.BaseScreen;
import com.app.core.Settings;
import com.app.layout.Layout;
import com.app.scroll.BitmapLabel;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.app.scroll.frame.Animation;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.MountainClimbGame;
import com.gw.studioz.racing.mountain.climb.dialogs.SettingsPanel;
import com.gw.studioz.racing.mountain.climb.services.ProgressTracker;
import com.gw.studioz.racing.mountain.climb.services.PurchaseManager;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

public final class MenuScreen extends BaseScreen {

    /**
     * Half the screen size, set in show(); every tween target adds centerX to a slot's x offset,
     * so until show() runs those targets sit at the raw offsets.
     */
    float centerX, centerY;
    private GameSettings settings = GameSettings.getInstance();
    private final TweenManager tweens = new TweenManager();
    /**
     * True while the slide-out panel is open; it is flipped by the menu button, the back key and a
     * tap outside the panel, and each flip is paired with slideMenu so the panel position follows
     * it.
     */
    private boolean menuOpen;
    /**
     * Set when update() starts the menu-button nudge and cleared by onIntroEnd, so the nudge
     * restarts each time it finishes as long as the menu is closed.
     */
    private boolean introPlaying;
    private int offsetY = 0;
    /**
     * Shared y for the menu button and the menu panel, used both at construction and as the y of
     * every tween that moves them, so they stay on one row.
     */
    private int buttonY = 40;
    /**
     * Per car and per eye: set on every frame the screen is touched; render() applies the squashed
     * size only while this is set.
     */
    private boolean[][] pressed = new boolean[3][2];
    /**
     * True while a bounce or hop timeline runs on that car; update() starts new motion only for
     * cars where this is false, and onBounceEnd clears it.
     */
    private boolean bouncing[] = new boolean[3];
    /**
     * True while a car's blink plays; render() advances and draws the blink frames only for cars
     * where this is set, and update() ends it after the last frame.
     */
    private boolean animating[] = new boolean[3];
    /**
     * Body offsets per car: x is taken from the screen center and y from the bottom, as show() and
     * the tween targets use them.
     */
    private float slotPositions[][] = {
            {-375, 125}, {-110, 190}, {195, 120}
    };
    /**
     * Derived from the body offsets; car 0 gives (-375 + 20, 125 + 140) = (-355, 265). The y
     * places the second car sprite and both coordinates are the tween targets for it.
     */
    private float slotLabelPositions[][] = {
            {slotPositions[0][0] + 20, slotPositions[0][1] + 140},
            {slotPositions[1][0] + 60, slotPositions[1][1] + 170},
            {slotPositions[2][0] + 8, slotPositions[2][1] + 110}
    };
    /**
     * True while the credits overlay is shown; touchDown and touchUp give it every touch until it
     * closes.
     */
    private boolean creditsOpen;
    /**
     * One three-frame blink per car, built in initSlotAnimations and given origins in
     * layoutButtons.
     */
    private Animation<Sprite> slotAnimations[] = new Animation[3];
    /**
     * The blink frame render() drew last for each car.
     */
    private Sprite slotSprites[] = new Sprite[3];
    /**
     * Offset of each car's blink frame from its body position, applied in render().
     */
    private float spriteOffsets[][] = {
            {32, 74}, {40, 94}, {41, 73}
    };
    /**
     * Wall-clock millisecond time of each car's last blink start or end; update() waits at least 3
     * to 5 seconds past it before another blink.
     */
    private long lastAnimTime[] = new long[3];
    /**
     * Eye shift toward the touch point per car and eye, filled while touched and zeroed on
     * release; render() adds it to the eye position.
     */
    private float touchOffsetX[][] = new float[3][2];
    private float touchOffsetY[][] = new float[3][2];
    /**
     * Eye size while touched, shrunk from the region size in proportion to the shift.
     */
    private float pressedWidth[][] = new float[3][2];
    private float pressedHeight[][] = new float[3][2];
    /**
     * Per-car factor turning eye shift into shrink: with a shift of 10, car 1 gives 1 - 10 * 0.02
     * = 0.8 of the region width, car 0 gives 0.9.
     */
    private float[][] pressScale = {
            {0.01f, 0.01f}, {0.02f, 0.02f}, {0.02f, 0.02f}
    };
    private SettingsPanel settingsPanel = new SettingsPanel();
    /**
     * Closes out a car's bounce or hop: each of those timelines stores the car index as its user
     * data, and clearing the flag lets update() start that car's next motion.
     */
    TweenCallback onBounceEnd = new TweenCallback() {
        @Override
        public final void onEvent(int type, final BaseTween<?> tween) {
            // The user data is set with String.valueOf(index), so concatenating it to an empty
            // string yields those digits for parseInt.
            final int index = Integer.parseInt("" + tween.getUserData());
            if (bouncing[index]) {
                bouncing[index] = false;
            }
        }
    };
    /**
     * Ends one menu-button nudge; with the flag cleared, the next update() starts another while
     * the menu is closed.
     */
    TweenCallback onIntroEnd = new TweenCallback() {
        @Override
        public final void onEvent(int type, final BaseTween<?> tween) {
            if (introPlaying) {
                introPlaying = false;
            }
        }
    };
    private GameAssets assets;
    private Button menuButton;
    private Button creditCloseButton;
    /**
     * Snapshot of Settings.removeAds; removeAdsButton exists only when this began false, and every
     * use of the button checks this flag first. After a purchase it turns true and the button is
     * no longer drawn or touched.
     */
    private boolean adsRemoved;
    private Button removeAdsButton;
    private BitmapLabel funkoramaCredit;
    private BitmapLabel soundtrackCredit;
    /**
     * Slide-out panel: a shadow at index 0 then five items at indices 1 to 5; slideMenu moves it
     * between x = -250 (closed) and x = 300 (open).
     */
    private ButtonList menuPanel;

    public MenuScreen() {
        // Flags ad processing as ready when the home screen is built.
        AdConfig.getInstance().processing.ready = true;
        settings.progressTracker.setPlusOneVisible(false);
        assets = GameAssets.instance;
        menuButton = new Button(assets.homeMenuButtonDefaultSprite, "MenuButton");
        menuButton.setPosition(25, buttonY);
        menuButton.setPressedSprite(assets.homeMenuButtonPressedSprite);
        creditCloseButton = new Button(assets.homeCloseButtonSprite, "creditCloseButton");
        creditCloseButton.setPosition(165, 115);
        creditCloseButton.enablePressEffect();
        // The remove-ads button is only built when ads are still on, which is why each later use
        // checks adsRemoved.
        adsRemoved = Settings.removeAds;
        if (!adsRemoved) {
            removeAdsButton = new Button(assets.purchaseNoAdsSprite, "removeAds");
            removeAdsButton.setPosition(-50, 53);
            removeAdsButton.enablePressEffect();
            removeAdsButton.hide();
        }
        funkoramaCredit = new BitmapLabel(assets.garageFont, "Funkorama and StyleFunk \n      By Kevin MacLeod \n      (incompetech.com)");
        soundtrackCredit = new BitmapLabel(assets.garageFont, "SoundTrack");
        // Starts the panel at -250, the same x slideMenu uses for the closed state.
        menuPanel = new ButtonList(-250, buttonY);
        // The shadow goes in first so it takes index 0; touchUp ignores index 0 and maps indices 1
        // to 5 to the five items.
        final Button shadowButton = new Button(assets.homeMenuPopUpSprite, "menuShadow");
        shadowButton.setPosition(0, 0);
        menuPanel.add(shadowButton);
        for (int i = 0; i < 5; i++) {
            final Button button = new Button(assets.homeMenuItemDefSprites[i], "menu_" + i);
            // Spaces the five items 75 apart around the panel origin: -150, -75, 0, 75, 150.
            button.setPosition(i * 75 - 150, 0);
            button.setPressedSprite(assets.homeMenuItemPresSprites[i]);
            menuPanel.add(button);
        }
        // Order matters: layoutButtons sets origins on the blink key frames, so the animations
        // must exist first.
        initSlotAnimations();
        layoutButtons();
        assets.bgMusic.play();
        final BoosterState boosterState = BoosterManager.instance.state;
        // A booster reward is paid only when its value is not negative, it is not claimed, and the
        // stored flag is not yet set.
        final boolean collectBoosterEnabled =
                (boosterState.getValue() >= 0
                        && !boosterState.claimed
                        && !PreferenceManager.getBoolean("BOOSTER_COLLECTED", false));
        if (collectBoosterEnabled) {
            // Pays 1000 coins per clamped step: a value of 0 pays 1000, 3 pays 3000, and any value
            // above 5 pays 5000.
            settings.addCoins((long) (MathUtils.clamp(BoosterManager.instance.state.getValue(), 1, 5) * 1000));
            GameAssets.instance.dailyBonusState.setActive(true);
            GameAssets.instance.dailyBonusState.layout(size.width / 2.0F, size.height / 2.0F);
            BoosterState.track("resetBoosterCollected");
            // Storing the flag stops the same reward from being paid again on the next build of
            // this screen.
            PreferenceManager.put("BOOSTER_COLLECTED", true);
        }
    }

    /**
     * Each blink plays the open frame, the closed frame, then the open frame again, as fresh
     * Sprite objects so their origin and rotation can be set apart from the shared assets.
     * Stamping lastAnimTime now makes the first blink wait for the 3 to 5 second gap.
     */
    private void initSlotAnimations() {
        for (int i = 0; i < slotAnimations.length; i++) {
            slotAnimations[i] = new Animation<Sprite>(new Sprite[]{new Sprite(assets.homeCarBlinkSprites[i][0]), new Sprite(assets.homeCarBlinkSprites[i][1]), new Sprite(assets.homeCarBlinkSprites[i][0])});
            lastAnimTime[i] = System.currentTimeMillis();
        }
    }

    /**
     * Gives each car its starting position and the pivots used when its sprites turn. Body, eyes
     * and blink frames get pivots that keep them attached to the car when render() copies the body
     * rotation onto them.
     */
    private void layoutButtons() {
        // Per car: gap between the eyes (topW), how far below the eyes their shared pivot sits
        // (topH), and small vertical pivot tweaks for the second eye (s2) and the first eye (s1).
        float[] topW = new float[]{58, 75, 60};
        float[] topH = new float[]{100, 112, 82};
        float[] s2 = new float[]{5, 0, 0};
        float[] s1 = new float[]{0, 0, 4};
        for (int i = 0; i < slotPositions.length; i++) {
            assets.homeCarSprites[i].setPosition(slotPositions[i][0], slotPositions[i][1]);
            // Car 0's second sprite is shifted 22 px left; show() applies the same shift.
            final int extra = i == 0 ? 22 : 0;
            // Centers the second car sprite horizontally over the body; with a 200 px body and a
            // 120 px sprite this gives 40.
            float offsetX = (assets.homeCarSprites[i].getWidth() / 2 - assets.homeCarBSprites[i].getWidth() / 2);
            assets.homeCarBSprites[i].setPosition(slotPositions[i][0] - extra + offsetX, slotLabelPositions[i][1]);
            // Pivots the body at its bottom center.
            assets.homeCarSprites[i].setOrigin(assets.homeCarSprites[i].getWidth() / 2, 0);
            if (i == 0) {
                // Only car 0's second sprite gets an explicit pivot, at the body's horizontal
                // center and 186 px below the sprite.
                assets.homeCarBSprites[i].setOrigin(assets.homeCarSprites[i].getWidth() / 2 - offsetX, -186);
            }
            // Moving each eye's pivot half the eye gap toward the other eye puts both on the same
            // point between them; for car 1 that is 37.5 px, with the pivot 112 px below.
            assets.homeCarEyeSprites[i][0].setOrigin(assets.homeCarEyeSprites[i][0].getWidth() / 2 + topW[i] / 2, -topH[i] + s1[i]);
            assets.homeCarEyeSprites[i][1].setOrigin(assets.homeCarEyeSprites[i][1].getWidth() / 2 - topW[i] / 2, -topH[i] + s2[i]);
            for (int j = 0; j < 3; j++) {
                // Each blink frame pivots at its horizontal center, 110 px below the frame.
                final float originX = slotAnimations[i].keyFrames[j].getWidth() / 2;
                final float originY = -110;
                slotAnimations[i].keyFrames[j].setOrigin(originX, originY);
            }
        }
        // The play light copies car 1's second sprite position and pivot; render() repositions it
        // every frame because that sprite moves.
        assets.homePlayLightSprite.setPosition(assets.homeCarBSprites[1].getX(), assets.homeCarBSprites[1].getY());
        assets.homePlayLightSprite.setOrigin(assets.homeCarBSprites[1].getOriginX(), assets.homeCarBSprites[1].getOriginY());
    }

    @Override
    public void update(float delta) {
        // Advancing tweens first lets timelines that finish this frame run their callbacks and
        // clear flags before the checks below.
        tweens.update(delta);
        if (!introPlaying && !menuOpen) {
            introPlaying = true;
            // Over 0.7 s the button goes right to x = 30 and back to x = 25 at the same y.
            final Timeline timeline = Timeline.createSequence().push(Tween.set(menuButton, 1).targetRelative(0f, 0f));
            final Tween tween = Tween.to(menuButton, 1, 0.7F).target(25.0F, buttonY)
                    .waypoint(30.0F, buttonY);
            tween.ease(TweenEquations.easeInOutQuad);
            final BaseTween<?> intro = timeline.push(tween);
            intro.setCallback(onIntroEnd);
            ((Timeline) intro).start(tweens);
        }
        settingsPanel.popup.act(delta);
        for (int i = 0; i < 3; i++) {
            // An idle car starts moving with probability 1/2 per frame, then picks a bounce or a
            // hop with equal odds, so each kind has a 1/4 chance per frame.
            if (!bouncing[i] && MathUtils.randomBoolean()) {
                if (MathUtils.randomBoolean()) {
                    bouncing[i] = true;
                    // The body and second sprite move in one parallel group, so both bounce
                    // together.
                    final Timeline timeline = Timeline.createSequence().beginParallel()
                            .push(Tween.set(assets.homeCarSprites[i], 1).targetRelative(0f, 0f))
                            .push(Tween.set(assets.homeCarBSprites[i], 1).targetRelative(0f, 0f));
                    // The body rises 10 px through the waypoint and returns to its slot in 0.7 s.
                    final Tween tween = Tween.to(assets.homeCarSprites[i], 1, 0.7F).target(slotPositions[i][0] + centerX, slotPositions[i][1])
                            .waypoint(slotPositions[i][0] + centerX, slotPositions[i][1] + 10.0F);
                    tween.ease(TweenEquations.easeInOutQuad);
                    final Timeline withBody = timeline.push(tween);
                    // The second sprite follows the same 10 px rise; its end x is 1 px right of
                    // its label x.
                    final Tween tween2 = Tween.to(assets.homeCarBSprites[i], 1, 0.7F).target(slotLabelPositions[i][0] + centerX + 1.0F, slotLabelPositions[i][1])
                            .waypoint(slotLabelPositions[i][0] + centerX, slotLabelPositions[i][1] + 10.0F);
                    tween2.ease(TweenEquations.easeInOutQuad);
                    final BaseTween<?> bounce = withBody.push(tween2).end();
                    bounce.setCallback(onBounceEnd);
                    // The index in the user data is what onBounceEnd reads back to clear the flag.
                    bounce.setUserData(String.valueOf(i));
                    ((Timeline) bounce).start(tweens);
                } else {
                    playHop(i);
                }
            }
        }
        // An idle car blinks only when a 10% roll succeeds and the time since the last blink beats
        // a 3 to 5 second limit, redrawn every frame.
        for (int i = 0; i < 3; i++) {
            if (!animating[i] && MathUtils.randomBoolean(0.1f)
                    && System.currentTimeMillis() - lastAnimTime[i] > MathUtils.random(3, 5) * 1000L) {
                animating[i] = true;
                lastAnimTime[i] = System.currentTimeMillis();
            } else if (animating[i]) {
                final Animation<Sprite> animation = slotAnimations[i];
                // the last frame has been shown for its full duration
                final boolean finished = animation.frameIndex == animation.keyFrames.length - 1
                        && animation.stateTime > animation.frameDuration * (animation.frameIndex + 1);
                // Resetting time and frame here lets the next blink start at its first frame, and
                // stamps the time so the gap restarts.
                if (finished) {
                    animation.stateTime = 0.0F;
                    animation.frameIndex = 0;
                    lastAnimTime[i] = System.currentTimeMillis();
                    animating[i] = false;
                }
            }
        }
        // While the screen is held, every eye shifts toward the touch point and shrinks by the
        // size of the shift.
        if (Gdx.input.isTouched()) {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 2; j++) {
                    pressed[i][j] = true;
                    if (i == 2) {
                        // Horizontal shift is the distance over 800 times 20 (10 for car 2): a
                        // touch 400 px right of an eye gives 10 px, or 5 for car 2.
                        touchOffsetX[i][j] = ((touchPoint.x - assets.homeCarEyeSprites[i][j].getX()) / 800) * 10;
                    } else {
                        touchOffsetX[i][j] = ((touchPoint.x - assets.homeCarEyeSprites[i][j].getX()) / 800) * 20;
                    }
                    // Vertical shift is the distance over 480 times 15: a touch 240 px above gives
                    // 7.5 px.
                    touchOffsetY[i][j] = ((touchPoint.y - assets.homeCarEyeSprites[i][j].getY()) / 480) * 15;
                    // Size shrinks by |shift| times the car's factor, so a 10 px shift on car 1
                    // leaves 0.8 of the region width.
                    pressedWidth[i][j] = (1 - Math.abs(touchOffsetX[i][j] * pressScale[i][0])) * assets.homeCarEyeSprites[i][j].getRegionWidth();
                    pressedHeight[i][j] = (1 - Math.abs(touchOffsetY[i][j] * pressScale[i][1])) * assets.homeCarEyeSprites[i][j].getRegionHeight();
                }
            }
        } else {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 2; j++) {
                    // On release every eye returns to zero shift and its region size.
                    if (pressed[i][j]) {
                        pressed[i][j] = false;
                    }
                    touchOffsetX[i][j] = touchOffsetY[i][j] = 0;
                    pressedWidth[i][j] = assets.homeCarEyeSprites[i][j].getRegionWidth();
                    pressedHeight[i][j] = assets.homeCarEyeSprites[i][j].getRegionHeight();
                    // render() only sets eye sizes while pressed, so the natural size is written
                    // back to every eye here; otherwise the last squash would stay on screen.
                    for (int k = 0; k < assets.homeCarEyeSprites.length; k++) {
                        for (int l = 0; l < assets.homeCarEyeSprites[k].length; l++) {
                            assets.homeCarEyeSprites[k][l].setSize(pressedWidth[k][l], pressedHeight[k][l]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a 1.5 s sway on one car and marks it bouncing until onBounceEnd. Each timeline runs
     * its tweens in parallel and repeatYoyo(1, 0) plays it once more in reverse. It is called from
     * update() for idle cars and from show() after that car's tweens are killed.
     */
    private void playHop(int index) {
        bouncing[index] = true;
        switch (index) {
            case 0: {
                // Car 0: the body swings through 2 and -2 and the second sprite through -1 and 1,
                // in opposite directions, both ending at 0.
                final Timeline timeline0 = Timeline.createSequence().beginParallel()
                        .push(Tween.set(assets.homeCarSprites[index], 4).targetRelative(0f))
                        .push(Tween.set(assets.homeCarBSprites[index], 4).targetRelative(0f));
                final Tween tween0 = Tween.to(assets.homeCarSprites[index], 4, 1.5F).target(0f)
                        .waypoint(2.0F).waypoint(-2.0F);
                tween0.ease(TweenEquations.easeInOutQuad);
                final Timeline withBody0 = timeline0.push(tween0);
                final Tween tween1 = Tween.to(assets.homeCarBSprites[index], 4, 1.5F).target(0f)
                        .waypoint(-1.0F).waypoint(1.0F);
                tween1.ease(TweenEquations.easeInOutQuad);
                final BaseTween<?> hop0 = withBody0.push(tween1).end().repeatYoyo(1, 0f);
                hop0.setCallback(onBounceEnd);
                hop0.setUserData(String.valueOf(index));
                ((Timeline) hop0).start(tweens);
                break;
            }
            case 1: {
                // Car 1 also resets its second sprite's position, because this hop moves that
                // sprite sideways too.
                final Timeline timeline1 = Timeline.createSequence().beginParallel()
                        .push(Tween.set(assets.homeCarSprites[index], 4).targetRelative(0f))
                        .push(Tween.set(assets.homeCarBSprites[index], 4).targetRelative(0f))
                        .push(Tween.set(assets.homeCarBSprites[index], 1).targetRelative(0f, 0f));
                final Tween tween2 = Tween.to(assets.homeCarSprites[index], 4, 1.5F).target(0f)
                        .waypoint(2.0F)
                        .waypoint(-2.0F);
                tween2.ease(TweenEquations.easeInOutQuad);
                final Timeline withBody1 = timeline1.push(tween2);
                // The second sprite swings wide, through -20, 0 and 20, against the body's small 2
                // and -2.
                final Tween tween3 = Tween.to(assets.homeCarBSprites[index], 4, 1.5F).target(0f)
                        .waypoint(-20.0F)
                        .waypoint(0.0F)
                        .waypoint(20.0F);
                tween3.ease(TweenEquations.easeInOutQuad);
                final Timeline withLabel1 = withBody1.push(tween3);
                // Car 1's second sprite also slides 20 px right and 20 px left of its label x,
                // dipping 2 px each time, and ends back at the label.
                final Tween tween4 = Tween.to(assets.homeCarBSprites[index], 1, 1.5F)
                        .target(slotLabelPositions[index][0] + centerX, slotLabelPositions[index][1])
                        .waypoint(slotLabelPositions[index][0] + 20.0F + centerX, slotLabelPositions[index][1] - 2.0F)
                        .waypoint(slotLabelPositions[index][0] + centerX, slotLabelPositions[index][1])
                        .waypoint(slotLabelPositions[index][0] - 20.0F + centerX, slotLabelPositions[index][1] - 2.0F);
                tween4.ease(TweenEquations.easeInOutQuad);
                final BaseTween<?> hop1 = withLabel1.push(tween4).end().repeatYoyo(1, 0f);
                hop1.setCallback(onBounceEnd);
                hop1.setUserData(String.valueOf(index));
                ((Timeline) hop1).start(tweens);
                break;
            }
            case 2: {
                // Car 2: the same body swing, with the second sprite swinging through -7 and 7.
                final Timeline timeline2 = Timeline.createSequence().beginParallel()
                        .push(Tween.set(assets.homeCarSprites[index], 4).targetRelative(0f))
                        .push(Tween.set(assets.homeCarBSprites[index], 4).targetRelative(0f));
                final Tween tween5 = Tween.to(assets.homeCarSprites[index], 4, 1.5F).target(0f)
                        .waypoint(2.0F)
                        .waypoint(-2.0F);
                tween5.ease(TweenEquations.easeInOutQuad);
                final Timeline withBody2 = timeline2.push(tween5);
                final Tween tween6 = Tween.to(assets.homeCarBSprites[index], 4, 1.5F).target(0f)
                        .waypoint(-7.0F)
                        .waypoint(7.0F);
                tween6.ease(TweenEquations.easeInOutQuad);
                final Timeline withLabel2 = withBody2.push(tween6);
                // Car 2's second sprite also shifts 2 px left and right at the same y, ending at
                // its label position.
                final Tween tween7 = Tween.to(assets.homeCarBSprites[index], 1, 1.5F)
                        .target(slotLabelPositions[index][0] + centerX, slotLabelPositions[index][1])
                        .waypoint(slotLabelPositions[index][0] - 2.0F + centerX, slotLabelPositions[index][1])
                        .waypoint(slotLabelPositions[index][0] + 2.0F + centerX, slotLabelPositions[index][1]);
                tween7.ease(TweenEquations.easeInOutQuad);
                final BaseTween<?> hop2 = withLabel2.push(tween7).end().repeatYoyo(1, 0f);
                hop2.setCallback(onBounceEnd);
                hop2.setUserData(String.valueOf(index));
                ((Timeline) hop2).start(tweens);
                break;
            }
        }
    }

    /**
     * Slides the panel in 0.5 s to x = 300 when opening or x = -250 when closing, keeping y at
     * buttonY; callers set menuOpen first and pass it in.
     */
    private void slideMenu(boolean open) {
        if (open) {
            Timeline.createSequence().push(Tween.set(menuPanel, 1).targetRelative(0f, 0f))
                    .push(Tween.to(menuPanel, 1, 0.5F).target(300.0F, buttonY))
                    .start(tweens);
        } else {
            Timeline.createSequence().push(Tween.set(menuPanel, 1).targetRelative(0f, 0f))
                    .push(Tween.to(menuPanel, 1, 0.5F).target(-250.0F, buttonY))
                    .start(tweens);
        }
    }

    @Override
    public void render(float delta) {
        // Layer order below: backdrop, wheels, car sprites, play light, eyes, blinks, track and
        // title, then menu, credits, remove-ads and settings overlays, each drawn over the ones
        // before.
        clear(0.0F, 0.0F, 0.0F, 0.0F);
        batch.begin();
        assets.homeBgSprite.draw(batch);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 2; j++) {
                assets.homeCarWheelSprites[i][j].draw(batch);
            }
        }
        for (int i = 0; i < 3; i++) {
            // Each car's second sprite is drawn before its body, so the body covers it.
            assets.homeCarBSprites[i].draw(batch);
            assets.homeCarSprites[i].draw(batch);
        }
        // The play light follows car 1's second sprite, which its hop moves sideways.
        assets.homePlayLightSprite.setPosition(assets.homeCarBSprites[1].getX(), assets.homeCarBSprites[1].getY());
        assets.homePlayLightSprite.draw(batch);
        for (int i = 0; i < 2; i++) {
            // Eyes take the body's rotation and sit at fixed per-car offsets from it plus the
            // touch shift; car 0 eye 1 lands at body x + 113 and y + 107.
            assets.homeCarEyeSprites[0][i].setRotation(assets.homeCarSprites[0].getRotation());
            assets.homeCarEyeSprites[0][i].setPosition(assets.homeCarSprites[0].getX() + 55 + i * 58 + touchOffsetX[0][i], assets.homeCarSprites[0].getY() + 102 + i * 5 + touchOffsetY[0][i]);
            // The squashed size is applied only while the touch lasts; update() writes the normal
            // size back on release.
            if (pressed[0][i]) {
                assets.homeCarEyeSprites[0][i].setSize(pressedWidth[0][i], pressedHeight[0][i]);
            }
            assets.homeCarEyeSprites[0][i].draw(batch);
        }
        for (int i = 0; i < 2; i++) {
            assets.homeCarEyeSprites[1][i].setRotation(assets.homeCarSprites[1].getRotation());
            assets.homeCarEyeSprites[1][i].setPosition(assets.homeCarSprites[1].getX() + 60 + i * 75 + touchOffsetX[1][i], assets.homeCarSprites[1].getY() + 116 + touchOffsetY[1][i]);
            if (pressed[1][i]) {
                assets.homeCarEyeSprites[1][i].setSize(pressedWidth[1][i], pressedHeight[1][i]);
            }
            assets.homeCarEyeSprites[1][i].draw(batch);
        }
        for (int i = 0; i < 2; i++) {
            assets.homeCarEyeSprites[2][i].setRotation(assets.homeCarSprites[2].getRotation());
            assets.homeCarEyeSprites[2][i].setPosition(assets.homeCarSprites[2].getX() + 60 + i * 56 + touchOffsetX[2][i], assets.homeCarSprites[2].getY() + 87 - i * 4 + touchOffsetY[2][i]);
            if (pressed[2][i]) {
                assets.homeCarEyeSprites[2][i].setSize(pressedWidth[2][i], pressedHeight[2][i]);
            }
            assets.homeCarEyeSprites[2][i].draw(batch);
        }
        for (int i = 0; i < slotSprites.length; i++) {
            if (animating[i]) {
                final Animation<Sprite> animation = slotAnimations[i];
                // advance the blink by a fixed step each frame
                animation.frameIndex = (int) (animation.stateTime / animation.frameDuration);
                animation.stateTime += 0.01F;
                // Clamped so the index stays on the last frame until update() sees the blink
                // finished and resets it.
                animation.frameIndex = Math.min(animation.keyFrames.length - 1, animation.frameIndex);
                // A queued frame duration only takes effect when the blink is at its first frame,
                // so a blink in progress keeps one timing.
                if (animation.durationPending && animation.frameIndex == 0) {
                    animation.frameDuration = animation.nextFrameDuration;
                    animation.durationPending = false;
                }
                slotSprites[i] = animation.keyFrames[animation.frameIndex];
                // The blink frame takes the body's rotation and sits at the car's blink offset.
                slotSprites[i].setRotation(assets.homeCarSprites[i].getRotation());
                slotSprites[i].setPosition(assets.homeCarSprites[i].getX() + spriteOffsets[i][0], assets.homeCarSprites[i].getY() + spriteOffsets[i][1]);
                slotSprites[i].draw(batch);
            }
        }
        assets.homeBaseTrackSprite.draw(batch);
        assets.homeGameTextSprite.draw(batch);
        if (menuOpen) {
            // The mask is drawn before the panel and button so they stay visible over the dimmed
            // scene.
            batch.draw(assets.homeSettingsMaskSprite, 0, 0, 800, 480);
        }
        menuPanel.draw();
        menuButton.draw();
        if (creditsOpen) {
            batch.draw(assets.homeSettingsMaskSprite, 0, 0, 800, 480);
            assets.homeSettingPopUpSprite.draw(batch);
            assets.homeCreditTextSprite.draw(batch);
            funkoramaCredit.draw();
            soundtrackCredit.draw();
            creditCloseButton.draw();
        }
        if (!adsRemoved) {
            removeAdsButton.draw();
        }
        final SettingsPanel panel = settingsPanel;
        final SpriteBatch spriteBatch = batch;
        // When the settings popup is open, a mask goes under it and a line reports the next daily
        // bonus; a value of 0 reads as Day 1.
        if (panel.popup.open) {
            spriteBatch.draw(panel.assets.homeSettingsMaskSprite, 0, 0, 800, 500);
            final BitmapFont font = panel.assets.garageFont;
            final BoosterManager booster = BoosterManager.instance;
            font.draw(spriteBatch, "Day " + (booster.state.getValue() + 1) + " bonus in " + booster.state.countdown, panel.posX, panel.posY);
        }
        panel.popup.draw();
        batch.end();
    }

    @Override
    public void pause() {
        // Hides the banner while the app is paused; resume() brings it back if ads may show.
        MountainClimbGame.instance.setBannerVisible(false);
    }

    /**
     * Closes the top overlay first: credits, then settings, then the menu panel, each using one
     * back press. Only when none is open does it return false, after either queuing a rating
     * prompt or running the exit flow.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = true;
        if (creditsOpen) {
            creditsOpen = false;
        } else {
            if (settingsPanel.popup.open) {
                settingsPanel.popup.toggle();
            } else {
                if (menuOpen) {
                    menuOpen = false;
                    slideMenu(menuOpen);
                } else {
                    handled = false;
                    final ProgressTracker tracker = settings.progressTracker;
                    // The rating prompt needs the tracker's consent and a launch count of at least
                    // 3.
                    if (tracker.rating.shouldRate() && Settings.launchCount > 2) {
                        GameAssets.instance.gameCallbacks.ratingPending = true;
                        GameAssets.instance.gameCallbacks.setVisible(true);
                    } else {
                        // With ads removed the app exits right away; the exit flow is called in
                        // both cases.
                        if (Settings.removeAds) {
                            Gdx.app.exit();
                        }
                        tracker.exitFlow.done();
                    }
                }
            }
        }
        return handled;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    /**
     * Ads are blocked while the overlay is showing or the daily bonus is active; resume() uses
     * this for the banner.
     */
    @Override
    public boolean canShowAds() {
        return !AdConfig.getInstance().overlay.isShowing() && !assets.dailyBonusState.isActive();
    }

    @Override
    public boolean keepsUnderlying() {
        return true;
    }

    /**
     * Routes a press by priority and reports whether it was used. An open settings popup or
     * credits overlay takes every touch even when nothing in it is hit, so the scene underneath
     * can't react.
     */
    @Override
    public boolean touchDown(int pointer) {
        boolean handled = false;
        if (settingsPanel.popup.open) {
            final SettingsPanel panel = settingsPanel;
            final float x = touchPoint.x;
            final float y = touchPoint.y;
            // While the popup is busy, touches are taken but passed to no button.
            if (!panel.popup.busy) {
                boolean volumeHit = false;
                // At most one control gets the press: volume steps first, then notifications,
                // effects, close.
                for (int i = 0; i < panel.volumeButtons.length; i++) {
                    if (panel.volumeButtons[i].touchDown(x, y, pointer)) {
                        panel.assets.clickSound.play();
                        volumeHit = true;
                        break;
                    }
                }
                if (!volumeHit) {
                    if (panel.notifButton.touchDown(x, y, pointer)) {
                        panel.assets.clickSound.play();
                    } else if (panel.effectsButton.touchDown(x, y, pointer)) {
                        panel.assets.clickSound.play();
                    } else if (panel.closeButton.touchDown(x, y, pointer)) {
                        panel.assets.clickSound.play();
                    }
                }
            }
            handled = true;
        } else if (creditsOpen) {
            if (creditCloseButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                assets.clickSound.play();
            }
            handled = true;
        } else if (menuButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
            assets.clickSound.play();
            handled = true;
        } else if (!adsRemoved && removeAdsButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
            assets.clickSound.play();
            handled = true;
        } else if (menuPanel.touchDown(touchPoint.x, touchPoint.y, pointer)) {
            assets.clickSound.play();
            handled = true;
        } else {
            // With the menu open, a tap that hits no panel item and not the menu button closes it
            // and is used up; the car checks below never see it.
            if (menuOpen && !assets.gameCallbacks.isActive()
                    && !settingsPanel.popup.open && !creditsOpen) {
                // a tap outside the open menu closes it
                final float x = touchPoint.x;
                final float y = touchPoint.y;
                int hitIndex = -1;
                for (int i = 0; i < menuPanel.count; i++) {
                    if (menuPanel.buttons.get(i).hit(x, y)) {
                        hitIndex = i;
                        break;
                    }
                }
                // Records the hit item, or -1 when none.
                menuPanel.selectedIndex = hitIndex;
                if (hitIndex < 0 && !menuButton.hit(touchPoint.x, touchPoint.y)) {
                    menuOpen = false;
                    slideMenu(menuOpen);
                    return true;
                }
            }
            // Each car is hit through its body or second sprite rectangle; the lowest index wins
            // where they overlap and the screen changes at once.
            for (int i = 0; i < 3; i++) {
                if (Geometry.contains(assets.homeCarBSprites[i].getBoundingRectangle(), touchPoint.x, touchPoint.y)
                        || Geometry.contains(assets.homeCarSprites[i].getBoundingRectangle(), touchPoint.x, touchPoint.y)) {
                    switch (i) {
                        case 0:
                            game.changeScreen(new CarShopScreen(0));
                            assets.clickSound.play();
                            break;
                        case 1:
                            game.changeScreen(new ModeSelectScreen(0));
                            assets.clickSound.play();
                            break;
                        case 2:
                            game.changeScreen(new GarageScreen(0));
                            assets.clickSound.play();
                            break;
                    }
                    return true;
                }
            }
        }
        return handled;
    }

    /**
     * Completes a press by priority; it reports true for everything except a release that hits
     * none of the listed controls. Release is where actions fire: volume, toggles, menu open and
     * close, purchase and panel items.
     */
    @Override
    public boolean touchUp(int pointer) {
        boolean handled = true;
        if (settingsPanel.popup.open) {
            final SettingsPanel panel = settingsPanel;
            final float x = touchPoint.x;
            final float y = touchPoint.y;
            // While the popup is busy the release is taken but does nothing.
            if (!panel.popup.busy) {
                for (int i = 0; i < panel.volumeButtons.length; i++) {
                    if (panel.volumeButtons[i].touchUp(x, y, pointer)) {
                        // light up the volume steps up to the touched one
                        for (int j = 0; j <= i; j++) {
                            panel.volumeSprites[j] = panel.assets.homeVolumeBarOnSprite;
                        }
                        for (int j = i + 1; j < panel.volumeButtons.length; j++) {
                            panel.volumeSprites[j] = panel.assets.homeVolumeBarOffSprite;
                        }
                        for (int j = 0; j < panel.volumeButtons.length; j++) {
                            panel.volumeButtons[j].setSprite(panel.volumeSprites[j]);
                        }
                        // Volume is 0.2 per step: releasing on the third step (i = 2) sets 0.6.
                        GameSettings.setVolume((i + 1) * 0.2F);
                        panel.assets.bgMusic.play();
                        return handled;
                    }
                }
                if (panel.notifButton.touchUp(x, y, pointer)) {
                    final BoosterManager booster = BoosterManager.instance;
                    // Flips the stored notification setting, then schedules or cancels the
                    // notification to match.
                    final boolean enable = !BoosterState.isNotificationEnabled();
                    final BoosterState state = booster.state;
                    PreferenceManager.put("BOOSTER_NOTIFICATION", enable);
                    if (enable) {
                        state.scheduleNotification();
                    } else {
                        state.cancelNotification();
                    }
                    // The sprite is picked by reading the setting back, so it shows what was
                    // actually stored.
                    panel.notifButton.setSprite(BoosterState.isNotificationEnabled() ? panel.notifOnSprite : panel.notifOffSprite);
                    panel.notifButton.enablePressEffect();
                    return handled;
                }
                if (panel.effectsButton.touchUp(x, y, pointer)) {
                    // Flips effects, then shows the sprite for the new state read back from
                    // Settings.
                    GameSettings.setCanPlayEffects(!Settings.effectsEnabled);
                    panel.effectsButton.setSprite(Settings.effectsEnabled ? panel.effectsOnSprite : panel.effectsOffSprite);
                    panel.assets.bgMusic.play();
                    panel.effectsButton.enablePressEffect();
                    return handled;
                }
                // The close button toggles the popup only when it is not busy.
                if (panel.closeButton.touchUp(x, y, pointer) && !panel.popup.busy) {
                    panel.popup.toggle();
                }
                return handled;
            }
        } else if (creditsOpen) {
            if (creditCloseButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                creditsOpen = false;
            }
        } else if (menuButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
            // Each release on the menu button flips the panel and slides it to match.
            if (menuOpen) {
                menuOpen = false;
                slideMenu(menuOpen);
            } else {
                menuOpen = true;
                slideMenu(menuOpen);
            }
        } else if (!adsRemoved && removeAdsButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
            // The purchase reports back through the callback; adsRemoved is refreshed from
            // Settings after ads are disabled, which stops the button being drawn or touched.
            PurchaseManager.instance.purchaseNoAds(new PurchaseManager.PurchaseCallback() {
                @Override
                public final void onSuccess() {
                    settings.disableAds();
                    adsRemoved = Settings.removeAds;
                }
            });
        } else if (menuPanel.touchUp(touchPoint.x, touchPoint.y, pointer)) {
            // Index 0 is the shadow and is ignored; 1 to 5 are the five items, in the order they
            // were added in the constructor.
            if (menuPanel.selectedIndex > 0) {
                switch (menuPanel.selectedIndex) {
                    case 1:
                        assets.gameCallbacks.setVisible(true);
                        break;
                    case 2:
                        settingsPanel.popup.toggle();
                        break;
                    case 3:
                        creditsOpen = true;
                        break;
                    case 4:
                        MountainClimbGame.instance.openRateApp();
                        break;
                    case 5:
                        settings.progressTracker.setPlusOneVisible(true);
                        break;
                }
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Forwards drags to the control under the finger, with the same priority as presses. Dragging
     * across volume steps sets the volume like a release does, so the level follows the finger.
     * Only a drag taken by the remove-ads button reports true.
     */
    @Override
    public boolean touchDragged(int pointer) {
        boolean handled = false;
        if (settingsPanel.popup.open) {
            final SettingsPanel panel = settingsPanel;
            final float x = touchPoint.x;
            final float y = touchPoint.y;
            if (!panel.popup.busy) {
                for (int i = 0; i < panel.volumeButtons.length; i++) {
                    if (panel.volumeButtons[i].touchDragged(x, y, pointer)) {
                        // light up the volume steps up to the touched one
                        for (int j = 0; j <= i; j++) {
                            panel.volumeSprites[j] = panel.assets.homeVolumeBarOnSprite;
                        }
                        for (int j = i + 1; j < panel.volumeButtons.length; j++) {
                            panel.volumeSprites[j] = panel.assets.homeVolumeBarOffSprite;
                        }
                        for (int j = 0; j < panel.volumeButtons.length; j++) {
                            panel.volumeButtons[j].setSprite(panel.volumeSprites[j]);
                        }
                        GameSettings.setVolume((i + 1) * 0.2F);
                        panel.assets.bgMusic.play();
                        return handled;
                    }
                }
                // The close button gets the drag only when neither toggle took it.
                if (!panel.notifButton.touchDragged(x, y, pointer) && !panel.effectsButton.touchDragged(x, y, pointer)) {
                    panel.closeButton.touchDragged(x, y, pointer);
                }
                return handled;
            }
        } else if (creditsOpen) {
            creditCloseButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
        } else if (!adsRemoved && removeAdsButton.touchDragged(touchPoint.x, touchPoint.y, pointer)) {
            handled = true;
        } else {
            menuPanel.touchDragged(touchPoint.x, touchPoint.y, pointer);
        }
        return handled;
    }

    @Override
    public void show() {
        super.show();
        // Every placement below is made from the screen center, and the same center feeds the
        // tween targets.
        final float cX = centerX = size.width / 2.0F;
        final float cY = centerY = size.height / 2.0F;
        Layout.placeSprite(assets.homeBgSprite, Layout.Align.CENTER, Layout.Align.CENTER, cX, cY, 0, offsetY);
        Layout.placeSprite(assets.homeBaseTrackSprite, Layout.Align.CENTER, Layout.Align.BOTTOM, cX, cY, 0, assets.homeBaseTrackSprite.getHeight() / 2);
        Layout.placeSprite(assets.homeGameTextSprite, Layout.Align.CENTER, Layout.Align.BOTTOM, cX, cY, 0, assets.homeGameTextSprite.getHeight() / 2 + 25 + offsetY);
        // stop every running tween
        final TweenManager manager = tweens;
        // The count is read once before killing, so the loop covers the tweens running when show()
        // began.
        final int size = manager.getObjects().size();
        for (int i = 0; i < size; i++) {
            manager.getObjects().get(i).kill();
        }
        for (int i = 0; i < slotPositions.length; i++) {
            // Bodies go at their slot offsets from the center and bottom.
            Layout.place(assets.homeCarSprites[i], Layout.Align.CENTER, Layout.Align.BOTTOM, cX, cY, slotPositions[i][0], slotPositions[i][1]);
        }
        for (int i = 0; i < 2; i++) {
            // Wheels sit at fixed offsets per car: car 0 at x -360 and -230 with y 100, car 1 at x
            // -80 and 40 with y 160, car 2 at x 210 and 320 with y 100.
            Layout.place(assets.homeCarWheelSprites[0][i], Layout.Align.CENTER, Layout.Align.BOTTOM, cX, cY, i * 130 - 360, 100);
        }
        for (int i = 0; i < 2; i++) {
            Layout.place(assets.homeCarWheelSprites[1][i], Layout.Align.CENTER, Layout.Align.BOTTOM, cX, cY, i * 120 - 80, 160);
        }
        for (int i = 0; i < 2; i++) {
            Layout.place(assets.homeCarWheelSprites[2][i], Layout.Align.CENTER, Layout.Align.BOTTOM, cX, cY, i * 110 + 210, 100);
        }
        for (int i = 0; i < slotPositions.length; i++) {
            // Same centering and 22 px shift for car 0 as in layoutButtons, now relative to the
            // screen center.
            final float extra = i == 0 ? 22 : 0;
            float offsetX = (assets.homeCarSprites[i].getWidth() / 2 - assets.homeCarBSprites[i].getWidth() / 2);
            Layout.place(assets.homeCarBSprites[i], Layout.Align.CENTER, Layout.Align.BOTTOM, cX, cY, slotPositions[i][0] - extra + offsetX, slotLabelPositions[i][1]);
            // Killing both sprites' tweens before playHop keeps two timelines off the same sprite;
            // playHop then marks the car bouncing.
            tweens.killTarget(assets.homeCarSprites[i]);
            tweens.killTarget(assets.homeCarBSprites[i]);
            playHop(i);
        }
        Layout.placeSprite(assets.homeSettingPopUpSprite, Layout.Align.CENTER, Layout.Align.CENTER, cX, cY, 0, 0);
        Layout.placeSprite(assets.homeCreditTextSprite, Layout.Align.CENTER, Layout.Align.CENTER, cX, cY, 0, 85);
        final SettingsPanel panel = settingsPanel;
        Layout.place(panel.popup.list, Layout.Align.CENTER, Layout.Align.CENTER, cX, cY);
        // The bonus text is placed 135 px left of center, on a line found with top alignment and a
        // -20 offset.
        panel.posX = Layout.position(Layout.Align.CENTER, cX, cX, 0);
        panel.posX -= 135;
        panel.posY = Layout.position(Layout.Align.TOP, cY, cY, -20);
        Layout.place(creditCloseButton, Layout.Align.CENTER, Layout.Align.CENTER, cX, cY);
        // Only placed when the button exists.
        if (!adsRemoved) {
            Layout.place(removeAdsButton, Layout.Align.RIGHT, Layout.Align.BOTTOM, cX, cY);
        }
        // Credit labels sit 30 px below and 35 px above the center.
        Layout.place(funkoramaCredit, Layout.Align.CENTER, Layout.Align.CENTER, cX, cY, 0, -30);
        Layout.place(soundtrackCredit, Layout.Align.CENTER, Layout.Align.CENTER, cX, cY, 0, 35);
    }

    @Override
    public void hide() {
        super.hide();
        // Hides the banner when leaving this screen.
        MountainClimbGame.instance.setBannerVisible(false);
    }

    @Override
    public void resume() {
        super.resume();
        // Shows the banner again only if canShowAds allows it.
        MountainClimbGame.instance.setBannerVisible(canShowAds());
    }
}
