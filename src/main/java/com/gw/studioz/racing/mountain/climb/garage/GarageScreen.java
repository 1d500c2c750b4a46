/*
 * Runs the garage screen, where the player picks one of the unlocked cars, previews it on a pillar
 * with its driver and wheels, and buys engine, suspension and tyre upgrades with coins. The
 * constructor maps unlocked cars to list positions and builds sprites and buttons, and layout then
 * places everything and builds either a fixed row of car buttons (six or fewer unlocked) or a
 * horizontal scrolling list. Touch and gesture callbacks change selectedCar, and each change
 * recomputes upgradeCosts and re-runs layoutSprites before render draws the preview. Upgrade
 * counts and the current car are read from and written back to the shared GameSettings instance.
 */
package com.gw.studioz.racing.mountain.climb.garage;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.app.core.BaseScreen;
import com.app.core.Display;
import com.app.core.PreferenceManager;
import com.app.input.GestureHandler;
import com.app.layout.Layout;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.app.scroll.Scroller;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.services.ProgressTracker;

public final class GarageScreen extends BaseScreen {
    float halfWidth;
    float halfHeight;
    GameSettings settings;
    /**
     * Number of cars whose carLocked flag is false; it sizes unlockedCars, carButtons and the
     * scrolling list, and above six it switches layout to the scroller.
     */
    private int unlockedCount;
    /**
     * Maps a button position in the row or list to a real car index, so position 1 can mean car 4
     * when cars 1 to 3 are locked.
     */
    private int[] unlockedCars;
    /**
     * Starting upgrade price for each car, indexed by car; only ten entries, so car indexes passed
     * to computeUpgradeTimes must be below 10.
     */
    private long[] baseCosts;
    /**
     * Price added for each upgrade already bought of the same type.
     */
    private long costStep;
    /**
     * Current price of each of the three upgrade types for selectedCar, refreshed by
     * computeUpgradeTimes.
     */
    private long[] upgradeCosts;
    private Button[] upgradeButtons;
    private Button backButton;
    private Button[] carButtons;
    /**
     * Real car index shown in the preview; it indexes carSprites, wheelSprites and the per-car
     * tables in statValue.
     */
    private int selectedCar;
    private Sprite coinPopUp;
    private Sprite driverHead;
    private Sprite driverBody;
    private Sprite pillar;
    private GestureHandler gestureHandler;
    public Sprite[] carSprites;
    public Sprite[] decoSprites;
    public Sprite[][] wheelSprites;
    private int carCount;
    /**
     * Decides where the back action goes: 0 returns to the menu, 1 to the car shop.
     */
    private int mode;
    private GameAssets assets;
    private TweenManager animator;
    private float coinTextX;
    private float coinTextY;
    private float sidePanelWidth;
    /**
     * Both set as a side effect of statValue for the car last asked about, then read by
     * layoutSprites and render to choose decorations and wheel draw order.
     */
    private boolean wheelsBehind;
    private boolean hasDecorations;
    private Scroller scroller;
    private ButtonList buttonList;
    private Button startButton;
    private Button selectedButton;
    /**
     * Cleared together by fadeCallback when its event fires while fading is true.
     */
    private boolean fading;
    private boolean showingMessage;
    TweenCallback fadeCallback;
    ShapeRenderer shapeRenderer;

    /**
     * Builds the screen for the given back-navigation mode; the scrolling list does not exist
     * until layout runs, so the selection code here must tolerate a null scroller.
     */
    public GarageScreen(int mode) {
        assets = GameAssets.instance;
        settings = GameSettings.getInstance();
        animator = new TweenManager();

        unlockedCount = 0;
        // First pass only counts unlocked cars so unlockedCars can be sized exactly; the second
        // pass further down fills it.
        for (int i = 0; i < GameSettings.getCarCount(); i++) {
            if (!settings.carLocked[i]) {
                unlockedCount++;
            }
        }
        this.unlockedCars = new int[unlockedCount];
        this.baseCosts = new long[]{0, 500, 1000, 1500, 2000, 2500, 3000, 3500, 4000, 4500};
        this.costStep = 2500;
        this.upgradeCosts = new long[3];
        this.upgradeButtons = new Button[3];

        // Starts on the car saved as current in settings.
        selectedCar = settings.currentCar;
        carCount = GameSettings.getCarCount();
        carSprites = new Sprite[carCount];
        decoSprites = new Sprite[3];
        wheelSprites = new Sprite[carCount][2];

        // initialize shared textures
        coinPopUp = new Sprite(assets.storeTotalCoinPopUpSprite);
        pillar = new Sprite(assets.storePillarSprite);

        fadeCallback = new TweenCallback() {
            @Override
            public final void onEvent(int type, BaseTween<?> animation) {
                if (fading) {
                    // fading done
                    fading = false;
                    if (showingMessage) {
                        showingMessage = false;
                    }
                }
            }
        };
        ProgressTracker.setPlusOneVisible(false);
        driverHead = new Sprite(assets.storeDriverHeadSprite);
        driverBody = new Sprite(assets.storeDriverBodySprite);

        // Each car gets its own copies of the frame and both wheel sprites, so positioning one
        // car's preview never moves another's.
        for (int i = 0; i < carCount; i++) {
            carSprites[i] = new Sprite(assets.storeCarFrameSprites[i]);

            for (int j = 0; j < 2; j++) {
                if (i < 3) {
                    wheelSprites[i][j] = new Sprite(assets.storeWheelSprites[i][j]);
                } else if (i == 3) {
                    if (j != 1) {
                        wheelSprites[i][j] = new Sprite(assets.storeWheelSprites[i][j]);
                    } else {
                        wheelSprites[i][j] = new Sprite(assets.storeWheelSprites[i][j]);
                    }
                } else {
                    wheelSprites[i][j] = new Sprite(assets.storeWheelSprites[i][j]);
                }
            }
        }
        for (int i = 0; i < decoSprites.length; i++) {
            decoSprites[i] = new Sprite(assets.storeDecoSprites[i]);
        }

        this.mode = mode;
        backButton = new Button(assets.storeBackButtonDefaultSprite, "backB");
        backButton.setPosition(55, 35);
        backButton.setPressedSprite(assets.storeBackButtonPressedSprite);

        startButton = new Button(assets.storePlayButtonDefaultSprite, "startB");
        startButton.setPosition(-55, -30);
        startButton.setPressedSprite(assets.storePlayButtonPressedSprite);
        // Upgrade buttons stack downward 90 units apart: offsets -92, -182 and -272 for types 0, 1
        // and 2, before layout anchors them to the top right.
        for (int i = 0; i < upgradeButtons.length; i++) {
            upgradeButtons[i] = new Button(assets.garageUpgradeButtonDefaultSprite, "upgradeB" + i);
            upgradeButtons[i].setPosition(-95, -92 - i * 90);
            upgradeButtons[i].setPressedSprite(assets.garageUpgradeButtonPressedSprite);
        }

        // Second pass fills the position-to-car map; for carLocked of false, true, false the
        // result is 0, 2.
        unlockedCount = 0;
        for (int i = 0; i < GameSettings.getCarCount(); i++) {
            if (!settings.carLocked[i]) {
                unlockedCars[unlockedCount] = i;
                unlockedCount++;
            }
        }
        layoutSprites();
        // Prices must match selectedCar before the first render draws them.
        computeUpgradeTimes(this.selectedCar);

        gestureHandler = new GestureHandler() {
            @Override
            public final boolean tap(float x, float y, int count, int button) {
                if (scroller != null) {
                    // selectedIndex is a list position, not a car index. unlockedCars
                    // translates it. Negative means no list button is under the touch.
                    if (scroller.containsPoint(Display.touchPoint.x, Display.touchPoint.y) && buttonList.selectedIndex >= 0) {
                        // show details
                        selectedCar = GarageScreen.this.unlockedCars[buttonList.selectedIndex];
                        // Guards the same -1 sentinel that the car-button handler in touchDown
                        // checks.
                        if (selectedCar != -1) {
                            assets.clickSound.play();
                            selectedButton = buttonList.get(buttonList.selectedIndex);
                            computeUpgradeTimes(selectedCar);
                            layoutSprites();
                        }
                    }
                }
                // The base handler still runs, so the tap is also seen by whatever the superclass
                // does with it.
                return super.tap(x, y, count, button);
            }

            @Override
            public final boolean fling(float velocityX, float velocityY, int button) {
                if (scroller != null) {
                    if (scroller.containsPoint(Display.touchPoint.x, Display.touchPoint.y) && buttonList.selectedIndex >= 0) {
                        // Only fast swipes fling the list: velocityX must exceed 200 in size, and
                        // it is then scaled down, so 1000 becomes a fling of 20.
                        if (Math.abs((velocityX / 10)) > 20) {
                            scroller.fling(velocityX / 50, 0);
                        }
                    }
                }
                // Passes button 0 to the base handler whatever button was reported.
                return super.fling(velocityX, velocityY, 0);
            }

            @Override
            public final boolean pan(float x, float y, float deltaX, float deltaY) {
                if (scroller != null) {
                    if (scroller.containsPoint(Display.touchPoint.x, Display.touchPoint.y)) {
                        // Panning inside the list area scrolls horizontally only; vertical
                        // movement is ignored.
                        scroller.scroll(deltaX, 0);
                    }
                }
                return super.pan(x, y, deltaX, deltaY);
            }

        };

        // The scrolling list is built in layout, so this runs only if it already exists. 82 is
        // the per-button spacing used there, so this shifts the list so the selected car comes
        // into view.
        if (scroller != null) {
            scroller.scroll(-selectedCar * 82, 0);
            selectedButton = buttonList.get(selectedCar);
        }

        // Swaps the background music for the game-world track while in the garage.
        assets.gameWorldMusic.play();
        assets.bgMusic.stop();
        // shape renderer
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setColor(Color.RED);
    }

    // Builds the fixed row of car buttons used when the cars fit without scrolling.
    private void layoutCarButtons() {
        // The buttons are created only once, so later layout calls, such as after a resize, just
        // re-anchor the existing ones.
        if (carButtons == null) {
            carButtons = new Button[unlockedCount];

            for (int i = 0; i < unlockedCount; i++) {
                Sprite sprite;
                sprite = new Sprite(assets.garageCarUnlockedSprites[unlockedCars[i]]);
                carButtons[i] = new Button(sprite, "car" + i);
                // Consecutive buttons sit 85 apart (40 plus 45); with three cars the x offsets are
                // -350, -265 and -180, so the last button always sits at -270 plus 45 per earlier
                // button.
                carButtons[i].setPosition(-270 - ((unlockedCount - (i + 1)) * 40) + i * 45, 76);
                Layout.place(carButtons[i], Layout.Align.RIGHT, Layout.Align.BOTTOM, halfWidth, halfHeight);
                // Marks the saved current car's button so render draws the selector over it.
                if (settings.currentCar == unlockedCars[i]) {
                    selectedButton = carButtons[i];
                }
            }
        } else {
            for (int i = 0; i < unlockedCount; i++) {
                Layout.place(carButtons[i], Layout.Align.RIGHT, Layout.Align.BOTTOM, halfWidth, halfHeight);
            }
        }
    }

    /**
     * Re-places the driver, car, wheels and decorations around the pillar for selectedCar. It must
     * run after every change of selectedCar, because statValue also sets wheelsBehind and
     * hasDecorations, which draw reads. The constructor call runs before layout has placed the
     * pillar, so layout calls it again.
     */
    private void layoutSprites() {
        Layout.alignTo(driverHead, Layout.Align.CENTER,
                Layout.Align.TOP, pillar, statValue(selectedCar, 0), statValue(selectedCar, 1));
        Layout.alignTo(driverBody, Layout.Align.CENTER,
                Layout.Align.CENTER, driverHead, statValue(selectedCar, 2), statValue(selectedCar, 3));
        Layout.alignTo(carSprites[selectedCar], Layout.Align.CENTER,
                Layout.Align.CENTER, driverHead, statValue(selectedCar, 4), statValue(selectedCar, 5));

        for (int i = 0; i < 2; i++) {
            // The second wheel is offset from the first by the car's wheel spacing; for car 0 the
            // wheels sit at x -57 and -57 + 112 = 55 from the car's centre, both at y -36.
            Layout.alignTo(wheelSprites[selectedCar][i], Layout.Align.CENTER,
                    Layout.Align.CENTER, carSprites[selectedCar], statValue(selectedCar, 6) + (i * statValue(selectedCar, 8)), statValue(selectedCar, 7));
        }

        // hasDecorations here comes from the statValue calls just made for selectedCar, so it is
        // current; only cars 2 and 5 have decoration placements.
        if (hasDecorations) {
            if (selectedCar == 2) {
                Layout.alignTo(decoSprites[1], Layout.Align.CENTER, Layout.Align.CENTER, carSprites[selectedCar], -41, 25);
                Layout.alignTo(decoSprites[2], Layout.Align.CENTER, Layout.Align.CENTER, carSprites[selectedCar], 0, -25);
            } else if (selectedCar == 5) {
                Layout.alignTo(decoSprites[0], Layout.Align.CENTER, Layout.Align.CENTER, carSprites[selectedCar], 60, -20);

            }
        }
    }

    // Per-car layout offsets; also sets the wheel draw order and decoration flags for the car.
    private float statValue(int carIndex, int statIndex) {
        // Each car case writes both flags before returning, so any call with a car index from 0 to
        // 6 leaves them set for that car; higher indexes return 0 and leave the flags from the
        // previous car.
        switch (carIndex) {
            case 0:
                this.wheelsBehind = true;
                this.hasDecorations = false;
                switch (statIndex) {
                    case 0:
                        return -5f;     // driver head x
                    case 1:
                        return 72f;     // driver head y
                    case 2:
                        return -3f;     // driver body x
                    case 3:
                        return -28f;    // driver body y
                    case 4:
                        return 8f;      // car x
                    case 5:
                        return -45f;    // car y
                    case 6:
                        return -57f;    // wheel x
                    case 7:
                        return -36f;    // wheel y
                    case 8:
                        return 112f;    // wheel spacing
                    default:
                        return 0f;
                }
            case 1:
                this.wheelsBehind = false;
                this.hasDecorations = false;
                switch (statIndex) {
                    case 0:
                        return -5f;
                    case 1:
                        return 86f;
                    case 2:
                        return -3f;
                    case 3:
                        return -28f;
                    case 4:
                        return 3f;
                    case 5:
                        return -55f;
                    case 6:
                        // Same wheel x offset as car 0, written as an int literal and widened to
                        // float.
                        return -57;
                    case 7:
                        return -36f;
                    case 8:
                        return 109f;
                    default:
                        return 0f;
                }
            case 2:
                this.wheelsBehind = false;
                this.hasDecorations = true;
                switch (statIndex) {
                    case 0:
                        return -8f;
                    case 1:
                        return 75f;
                    case 2:
                        return -3f;
                    case 3:
                        return -28f;
                    case 4:
                        return 11f;
                    case 5:
                        return -50f;
                    case 6:
                        return -57f;
                    case 7:
                        return -26f;
                    case 8:
                        return 113f;
                    default:
                        return 0f;
                }
            case 3:
                this.wheelsBehind = true;
                this.hasDecorations = false;
                switch (statIndex) {
                    case 0:
                        return -2f;
                    case 1:
                        return 88f;
                    case 2:
                        return -3f;
                    case 3:
                        return -28f;
                    case 4:
                        return -13f;
                    case 5:
                        return -60f;
                    case 6:
                        return -52f;
                    case 7:
                        return -40f;
                    case 8:
                        return 130f;
                    default:
                        return 0f;
                }
            case 4:
                this.wheelsBehind = false;
                this.hasDecorations = false;
                switch (statIndex) {
                    case 0:
                        return -12f;
                    case 1:
                        return 90f;
                    case 2:
                        return -3f;
                    case 3:
                        return -28f;
                    case 4:
                        return 4f;
                    case 5:
                        return -50f;
                    case 6:
                        return -52f;
                    case 7:
                        return -40f;
                    case 8:
                        return 130f;
                    default:
                        return 0f;
                }
            case 5:
                this.wheelsBehind = true;
                this.hasDecorations = true;
                switch (statIndex) {
                    case 0:
                        return -12f;
                    case 1:
                        return 82f;
                    case 2:
                        return -3f;
                    case 3:
                        return -28f;
                    case 4:
                        return 16f;
                    case 5:
                        return -45f;
                    case 6:
                        return -84f;
                    case 7:
                        return -34f;
                    case 8:
                        return 160f;
                    default:
                        return 0f;
                }
            case 6:
                this.wheelsBehind = false;
                this.hasDecorations = false;
                switch (statIndex) {
                    case 0:
                        return -16f;
                    case 1:
                        return 72f;
                    case 2:
                        return -3f;
                    case 3:
                        return -28f;
                    case 4:
                        return 18f;
                    case 5:
                        return -45f;
                    case 6:
                        // Wheel spacing 0 puts both wheel sprites for this car at the same spot, 2
                        // units right of the car's centre.
                        return 2f;
                    case 7:
                        return -41f;
                    case 8:
                        return 0f;
                    default:
                        return 0f;
                }
        }
        return 0;
    }

    @Override
    public final void update(float delta) {
        // Advances tweens and lets a flung list slow down once per frame; with no scroller only
        // the tweens move.
        animator.update(delta);
        if (scroller != null) {
            scroller.decelerate();
        }
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    /**
     * Price of each type is the car's base cost plus costStep per upgrade already bought; car 2
     * with three engine upgrades costs 1000 + 3 × 2500 = 8500.
     */
    private void computeUpgradeTimes(int car) {
        for (int i = 0; i < upgradeCosts.length; i++) {
            upgradeCosts[i] = (baseCosts[car] + (settings.getUpgradeCount(car, i) * costStep));
        }
    }

    private boolean isMaxed(int type) {
        // Reaching or passing the limit counts as maxed, so a count above the limit still hides
        // the button rather than showing a negative remainder.
        if (settings.getUpgradeCount(selectedCar, type) >= settings.getUpgradeLimit(selectedCar, type)) {
            return true;
        }
        return false;
    }

    @Override
    public final void render(float delta) {
        // Clears to opaque black, then draws everything in one batch pass; later draws cover
        // earlier ones, so the order below sets the layering.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        SpriteBatch batch = GarageScreen.batch;
        batch.setProjectionMatrix(camera.combined);
        batch.enableBlending();
        batch.begin();

        assets.garageBgSprite.draw(batch);
        assets.garageLightSprite.draw(batch);
        pillar.draw(batch);
        // The driver copies the car's rotation so both tilt together with the car.
        driverHead.setRotation(carSprites[selectedCar].getRotation());
        driverHead.draw(batch);
        driverBody.setRotation(carSprites[selectedCar].getRotation());
        driverBody.draw(batch);
        // Cars with wheelsBehind draw wheels first so the body covers them; car 5's decoration
        // goes down before the wheels, behind everything of the car.
        if (this.wheelsBehind) {
            if (hasDecorations && selectedCar == 5) {
                decoSprites[0].draw(batch);
            }
            wheelSprites[selectedCar][0].draw(batch);
            wheelSprites[selectedCar][1].draw(batch);
            carSprites[selectedCar].draw(batch);
        } else {
            // For car 2 one decoration goes behind the body and the other over the wheels, giving
            // the car layers on both sides.
            if (hasDecorations && selectedCar == 2) {
                decoSprites[1].draw(batch);
            }
            carSprites[selectedCar].draw(batch);
            wheelSprites[selectedCar][0].draw(batch);
            wheelSprites[selectedCar][1].draw(batch);
            if (hasDecorations && selectedCar == 2) {
                decoSprites[2].draw(batch);
            }
        }
        for (int i = 0; i < 3; i++) {
            batch.draw(assets.garageUpgradeShadowSprites[i], upgradeButtons[i].getX() - 320, upgradeButtons[i].getY() - 28);
            // A maxed type shows only the label text, and no count, price or button; touchDown
            // also skips maxed buttons.
            if (!isMaxed(i)) {
                batch.draw(assets.garageUpgradeAmountShadowSprites[i], upgradeButtons[i].getX() - 75, upgradeButtons[i].getY() - 60);
                // Shows bought versus allowed upgrades, such as 2/5, for this type on the selected
                // car.
                assets.garageFont.draw(batch, settings.getUpgradeCount(selectedCar, i) + "/" + settings.getUpgradeLimit(selectedCar, i), upgradeButtons[i].getX() - 110, upgradeButtons[i].getY() + 10);
                assets.garageFont.draw(batch, "" + upgradeCosts[i], upgradeButtons[i].getX() - 25, upgradeButtons[i].getY() - 35);
                upgradeButtons[i].draw();
            } else {
                assets.garageFont.draw(batch, "Fully Upgraded", upgradeButtons[i].getX() - 110, upgradeButtons[i].getY() + 10);
            }
        }
        batch.draw(assets.garageEngineSprite, upgradeButtons[0].getX() - 315, upgradeButtons[0].getY() - 23);
        batch.draw(assets.garageSuspensionSprite, upgradeButtons[1].getX() - 304, upgradeButtons[1].getY() - 21);
        batch.draw(assets.garageTyreSprite, upgradeButtons[2].getX() - 306, upgradeButtons[2].getY() - 24);

        batch.draw(assets.garageEngineTextSprite, upgradeButtons[0].getX() - 242, upgradeButtons[0].getY() - 9);
        batch.draw(assets.garageSuspensionTextSprite, upgradeButtons[1].getX() - 246, upgradeButtons[1].getY() - 9);
        batch.draw(assets.garageTyreTextSprite, upgradeButtons[2].getX() - 242, upgradeButtons[2].getY() - 9);

        coinPopUp.draw(batch);
        assets.garageFont.draw(batch, "" + settings.totalCoins, coinTextX, coinTextY);

        if (scroller != null) {
            // The list, its buttons and the selector are drawn between scroller.begin and
            // Scroller.end with the camera's matrix; the bar and knob are drawn after that pair.
            batch.draw(assets.garageScrollPopUpSprite, assets.garageScrollBarSprite.getX() - 25, assets.garageScrollBarSprite.getY() + 20);
            scroller.begin(camera.combined);
            buttonList.draw();
            if (selectedButton != null) {
                batch.draw(assets.garageSelectorSprite, selectedButton.getPosition().x, selectedButton.getPosition().y);
            }
            Scroller.end();
            assets.garageScrollBarSprite.draw(batch);
            // The knob's x is the bar's x plus scroller.progress() times 415, so it slides along
            // the bar as the list scrolls.
            batch.draw(assets.garageScrollKnobSprite, assets.garageScrollBarSprite.getX() + scroller.progress() * 415, assets.garageScrollBarSprite.getY() - 7);
        } else {
            // draw car buttons
            batch.draw(assets.garageScrollPopUpSprite, halfWidth * 2 - 520, carButtons[0].getY() - 46);
            for (int i = 0; i < unlockedCount; i++) {
                carButtons[i].draw();

            }
            if (selectedButton != null) {
                batch.draw(assets.garageSelectorSprite, selectedButton.getPosition().x, selectedButton.getPosition().y);
            }
        }
        backButton.draw();
        startButton.draw();

        batch.end();
    }
    @Override
    public final boolean onBackPressed() {
        // Mode 0 finishes progress tracking and returns to the menu. Mode 1 opens CarShopScreen.
        // Any other mode leaves the screen unchanged.
        switch (mode) {
            case 0:
                GameSettings.getInstance().progressTracker.resume();
                // Opens a new menu screen rather than returning to an earlier one.
                game.changeScreen(new MenuScreen());
                break;
            case 1:
                game.changeScreen(new CarShopScreen(1));
        }
        // Returns false after every mode.
        return false;
    }

    @Override
    public final boolean touchDown(int button) {
        // Each hit button only plays a click here; the action itself waits for touchUp on the same
        // button.
        if (backButton.touchDown(Display.touchPoint.x, Display.touchPoint.y, button)) {
            assets.clickSound.play();
        }
        if (startButton.touchDown(Display.touchPoint.x, Display.touchPoint.y, button)) {
            assets.clickSound.play();
        }
        for (int i = 0; i < upgradeButtons.length; i++) {
            // Maxed upgrade types do not react to a press.
            if (!isMaxed(i)) {
                if (upgradeButtons[i].touchDown(Display.touchPoint.x, Display.touchPoint.y, button)) {
                    assets.clickSound.play();
                }
            }
        }
        if (this.scroller != null) {
            Scroller scroller = this.scroller;
            float touchX = Display.touchPoint.x;
            float touchY = Display.touchPoint.y;
            // A new touch stops any fling still decelerating, then the touch goes to the list's
            // own buttons.
            scroller.decelerating = false;
            scroller.frames.touchDown(touchX, touchY, button);
        } else {
            for (int i = 0; i < carButtons.length; i++) {
                if (carButtons[i].touchDown(Display.touchPoint.x, Display.touchPoint.y, button)) {
                    // Selection in the fixed row happens on press, and prices and preview are
                    // refreshed at once; touchUp then also saves the car as current.
                    selectedCar = unlockedCars[i];
                    if (selectedCar != -1) {
                        assets.clickSound.play();
                        selectedButton = carButtons[i];
                        computeUpgradeTimes(selectedCar);
                        layoutSprites();
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final boolean touchUp(int button) {
        if (backButton.touchUp(Display.touchPoint.x, Display.touchPoint.y, button)) {
            onBackPressed();
        }
        if (startButton.touchUp(Display.touchPoint.x, Display.touchPoint.y, button)) {
            // Changing mode since the last run goes through ModeUnloadScreen first; otherwise the
            // game starts directly.
            if (settings.lastMode != settings.currentMode) {
                game.changeScreen(new ModeUnloadScreen());
            } else {
                game.changeScreen(new GameScreen());
            }
        }
        for (int i = 0; i < upgradeButtons.length; i++) {
            if (upgradeButtons[i].touchUp(Display.touchPoint.x, Display.touchPoint.y, button)) {
                // upgrade car
                if (selectedButton != null) {
                    // The price shown for this type is charged; spendCoins reports whether the
                    // player could pay.
                    long cost = upgradeCosts[i];
                    boolean upgraded = false;
                    upgraded = settings.spendCoins(cost);
                    if (upgraded) {
                        settings.upgradeCounts[selectedCar][i]++;
                        // The saved key joins the car and type indexes, so car 1, type 2 is stored
                        // as NO_OF_UPGRADES_12.
                        PreferenceManager.put("NO_OF_UPGRADES_" + selectedCar + i, settings.upgradeCounts[selectedCar][i]);
                        // Buying an upgrade also makes the upgraded car the current one, then the
                        // next price goes up by costStep.
                        settings.setCurrentCar(selectedCar);
                        computeUpgradeTimes(selectedCar);
                    } else {
                        // Not enough coins opens the shop screen instead.
                        assets.shopScreen.setActive(true);
                    }
                }
            }
        }
        if (scroller != null) {
            // selectedIndex is a list position, so unlockedCars turns it into the car index that
            // is saved.
            if (scroller.touchUp(Display.touchPoint.x, Display.touchPoint.y, button)) {
                // A list click selects and saves the car under the touch, then re-lays the preview
                // and its upgrade prices.
                selectedCar = unlockedCars[buttonList.selectedIndex];
                settings.setCurrentCar(selectedCar);
                computeUpgradeTimes(selectedCar);
                layoutSprites();
            }
        } else {
            for (int i = 0; i < carButtons.length; i++) {
                if (carButtons[i].touchUp(Display.touchPoint.x, Display.touchPoint.y, button)) {
                    // Releasing a row button saves that car as current and re-lays the preview;
                    // prices were refreshed on the matching press in touchDown.
                    selectedCar = unlockedCars[i];
                    settings.setCurrentCar(selectedCar);
                    layoutSprites();
                }
            }
        }
        return false;
    }

    @Override
    public final boolean touchDragged(int button) {
        // Each button gets the drag so it can track whether the touch is still over it before
        // touchUp.
        backButton.touchDragged(Display.touchPoint.x, Display.touchPoint.y, button);
        startButton.touchDragged(Display.touchPoint.x, Display.touchPoint.y, button);
        for (int i = 0; i < upgradeButtons.length; i++) {
            upgradeButtons[i].touchDragged(Display.touchPoint.x, Display.touchPoint.y, button);
        }
        if (scroller != null) {
            scroller.frames.touchDragged(Display.touchPoint.x, Display.touchPoint.y, button);
        } else {
            for (int i = 0; i < carButtons.length; i++) {
                carButtons[i].touchDragged(Display.touchPoint.x, Display.touchPoint.y, button);
            }
        }
        return false;
    }

    @Override
    public final void layout() {
        super.layout();
        // All placement below works from half the camera's world size; the side panel width is the
        // world width minus 383, so an 800-wide world gives 417 and the light and pillar are inset
        // by 208.5.
        halfWidth = camera.worldWidth / 2.0F;
        halfHeight = camera.worldHeight / 2.0F;
        sidePanelWidth = 2.0F * halfWidth - 383.0F;
        Layout.placeSprite(this.assets.garageBgSprite, Layout.Align.RIGHT, Layout.Align.CENTER, halfWidth, halfHeight, -400, 0);
        Layout.placeSprite(this.assets.garageLightSprite, Layout.Align.LEFT, Layout.Align.TOP, halfWidth, halfHeight, sidePanelWidth / 2, -80);

        Layout.placeSprite(pillar, Layout.Align.LEFT, Layout.Align.BOTTOM, halfWidth, halfHeight, sidePanelWidth / 2, 118);

        Layout.place(startButton, Layout.Align.RIGHT, Layout.Align.TOP, halfWidth, halfHeight);
        for (int i = 0; i < upgradeButtons.length; i++) {
            Layout.place(upgradeButtons[i], Layout.Align.RIGHT, Layout.Align.TOP, halfWidth, halfHeight);
        }
        Layout.placeSprite(coinPopUp, Layout.Align.RIGHT, Layout.Align.TOP, halfWidth, halfHeight, -330, -53);
        // The coin total's text position is taken 270 left of the right edge and 22 down from the
        // top, next to the coin pop-up sprite.
        coinTextX = Layout.position(Layout.Align.RIGHT, halfWidth, halfWidth, -270);
        coinTextY = Layout.position(Layout.Align.TOP, halfHeight, halfHeight, -22);

        if (unlockedCount > 6) {
            // too many cars for one row: use a scrolling list
            Layout.placeSprite(assets.garageScrollBarSprite, Layout.Align.RIGHT, Layout.Align.BOTTOM, halfWidth, halfHeight, -255, 18);

            if (buttonList == null) {
                // The list is built only once, with buttons 82 apart starting 25 right of and 66
                // above the scroll bar; later layouts only reset the scroller.
                buttonList = new ButtonList(assets.garageScrollBarSprite.getX() + 25, assets.garageScrollBarSprite.getY() + 66);
                for (int i = 0; i < unlockedCount; i++) {
                    Sprite buttonSprite;
                    buttonSprite = new Sprite(assets.garageCarUnlockedSprites[unlockedCars[i]]);

                    Button button = new Button(buttonSprite, "car" + i);
                    button.setPosition(i * 82, 0);
                    buttonList.add(button);
                    if (settings.currentCar == unlockedCars[i]) {
                        selectedButton = buttonList.get(i);
                    }
                }
                scroller = new Scroller(buttonList, true);
            }
            // The list's visible area is a 515 by 87 box starting 20 left of the bar at a fixed y
            // of 35.
            Rectangle r = new Rectangle(assets.garageScrollBarSprite.getX() - 20, 35, 515, 87);

            // Reset with the same origin used to build the list, so buttons realign after the bar
            // moves.
            scroller.reset(r, assets.garageScrollBarSprite.getX() + 25, assets.garageScrollBarSprite.getY() + 66);
        } else {
            layoutCarButtons();
        }
        // Runs last because the preview is aligned to the pillar, which is only placed earlier in
        // this method.
        layoutSprites();
    }

    @Override
    public final void hide() {
        // A screen is not shown again once hidden; the next visit builds a new one.
        shapeRenderer.dispose();
    }

    @Override
    public final void show() {
        super.show();
        // The constructor only builds the gesture handler; taps, flings and pans reach it once it
        // is attached here.
        gestureHandler.attach(game);
    }
}
