/*
 * Runs the garage screen, where the player scrolls a list of cars, previews one, buys locked cars
 * with coins and starts a run. The constructor copies the store sprites and builds a scrolling
 * ButtonList with two entries per car. It also wires a gesture handler that scrolls that list and
 * changes the selection. Each selection change calls layoutSprites, which places the preview
 * frame, cover, body, wheels and spoilers from per-car offsets and, as a side effect, sets the
 * flags render uses to choose draw order. The touch callbacks drive the back, buy and start
 * buttons; only one of buy or start is drawn and handled, chosen by whether the selected car is
 * locked.
 */
package com.gw.studioz.racing.mountain.climb.garage;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.app.core.BaseScreen;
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

public final class CarShopScreen extends BaseScreen {
    float centerX;
    float centerY;
    /**
     * Shared game state: lock flags, prices, coin total and the current car are all read and
     * written through this singleton.
     */
    GameSettings gameState = GameSettings.getInstance();
    private TweenManager timer = new TweenManager();
    private int carCount = GameSettings.getCarCount();
    private Sprite[] lockSprites = new Sprite[carCount];
    /**
     * Index of the previewed car, which may be locked; it starts at the car already in use.
     */
    int selected = gameState.currentCar;
    /**
     * While this stays -1, update leaves the buy button's enabled state alone.
     */
    int pendingCar = -1;
    public Sprite[] carBodies = new Sprite[carCount];
    public Sprite[] spoilers = new Sprite[3];
    /**
     * Two wheel sprites per car; index 1 is placed at the index 0 position plus the car's part 8
     * spacing.
     */
    public Sprite[][] wheels = new Sprite[carCount][2];
    TweenCallback resetListener = new TweenCallback() {
        @Override
        public final void onEvent(int type, BaseTween<?> event) {
            if (needsReset) {
                needsReset = false;
                if (needsRefresh) {
                    needsRefresh = false;
                }
            }
        }
    };
    GameAssets assets;

    private Sprite frame;
    private Sprite cover;
    private Button backButton;
    private Button startButton;
    Button buyButton;
    /**
     * Both flags are rewritten by getSlotOffset on each call, and layoutSprites always passes
     * selected, so they describe the selected car after a layout.
     */
    private boolean hasRearWheels;
    private boolean hasExtras;
    /**
     * Width left to the right of the slider bar, set in layout; the light and pillar are offset by
     * half of it.
     */
    private float rightSpace;
    private float priceX;
    private float priceY;
    /**
     * Chooses where back and start lead: back goes to the menu for 0 and to mode select for 1.
     */
    private int mode;
    private GestureHandler inputHandler;
    /**
     * Car i owns entry 2*i, its pop-up backing, and entry 2*i+1, its icon; tap, render and the
     * purchase code all rely on this pairing.
     */
    ButtonList carList;
    Scroller scroller;
    Button selectedItem;
    ShapeRenderer shapes;

    private boolean needsReset;
    private boolean needsRefresh;

    public CarShopScreen(int mode) {
        direction = "right";
        // Hidden while the garage is open; onBackPressed() in mode 0 shows it again.
        ProgressTracker.setPlusOneVisible(false);

        assets = GameAssets.instance;
        this.frame = new Sprite(assets.storeDriverHeadSprite);
        this.cover = new Sprite(assets.storeDriverBodySprite);
        // Each car gets its own Sprite copies, so layoutSprites can move them without moving the
        // shared asset sprites.
        for (int i = 0; i < carCount; i++) {
            this.carBodies[i] = new Sprite(assets.storeCarFrameSprites[i]);
            // Every case of the switch below copies storeWheelSprites[i][j], so each car ends up
            // with both of its wheel sprites whatever its index.
            for (int j = 0; j < 2; j++) {
                switch (i) {
                    case 0:
                    case 1:
                    case 2: {
                        this.wheels[i][j] = new Sprite(assets.storeWheelSprites[i][j]);
                        break;
                    }
                    case 3: {
                        if (j != 1) {
                            this.wheels[i][j] = new Sprite(assets.storeWheelSprites[i][j]);
                            break;
                        }
                        this.wheels[i][j] = new Sprite(assets.storeWheelSprites[i][j]);
                        break;
                    }
                    default: {
                        this.wheels[i][j] = new Sprite(assets.storeWheelSprites[i][j]);
                    }
                }
            }
        }
        // Always three spoilers, whatever carCount is: car 5 uses index 0 and car 2 uses indices 1
        // and 2.
        for (int i = 0; i < this.spoilers.length; ++i) {
            this.spoilers[i] = new Sprite(assets.storeDecoSprites[i]);
        }
        this.mode = mode;
        // layout() places these three buttons again, relative to the screen and the pillar.
        this.backButton = new Button(assets.storeBackButtonDefaultSprite, "backB");
        this.backButton.setPosition(65, -30);
        this.backButton.setPressedSprite(assets.storeBackButtonPressedSprite);
        this.startButton = new Button(assets.storePlayButtonDefaultSprite, "startB");
        this.startButton.setPosition(-144, 120);
        this.startButton.setPressedSprite(assets.storePlayButtonPressedSprite);
        // Buy and start share one spot; only the one matching carLocked[selected] is drawn and
        // receives touches.
        this.buyButton = new Button(assets.storeBuyButtonDefaultSprite, "buyB");
        this.buyButton.setPosition(-144, 120);
        this.buyButton.setPressedSprite(assets.storeBuyButtonPressedSprite);
        layoutSprites();

        // The same 49, 375 origin is passed to scroller.reset in layout.
        carList = new ButtonList(49f, 375f);
        Button car;
        // Rows sit 120 units apart, so car 3's entries are at y -40 - 360 = -400.
        for (int index = 0; index < carCount; index++) {
            Button popUp = new Button(new Sprite(assets.storeCarPopUpSprite), "popUp" + index);
            popUp.setPosition(133, -40 - index * 120);
            carList.add(popUp);
            car = new Button(new Sprite(assets.storeCarIconSprites[index]), "car" + index);
            // A locked icon sits further left, at x 50 rather than 130, leaving room in the row
            // for the lock, coin and price that render draws beside it.
            if (gameState.carLocked[index]) {
                car.setPosition(50, -40 - index * 120);
            }
            else {car.setPosition(130, -40 - index * 120);}
            carList.add(car);
            // One coin icon copy per car, drawn next to that car's price while it is locked.
            this.lockSprites[index] = new Sprite(assets.storeCoinIconSprite);
        }

        scroller = new Scroller(carList, false);
        Scroller sc;
        (sc = scroller).offset.set(0, 40);
        sc.updateRange();
        inputHandler = new GestureHandler() {
            @Override
            public final boolean tap(float x, float y, int count, int button) {
                // Taps count only inside the scroller's area and only when the list reports a hit
                // entry.
                if (scroller.containsPoint(touchPoint.x, touchPoint.y)) {
                    if (carList.selectedIndex >= 0) {
                        assets.clickSound.play();
                        // Either entry of a row maps to its car: index 4 (pop-up) and index 5
                        // (icon) both give car 2.
                        selected = carList.selectedIndex / 2;
                        selectedItem = carList.get(carList.selectedIndex);
                        // A locked car is previewed but not made current, so the buy button shows
                        // instead of start.
                        if (!gameState.carLocked[selected]) {gameState.setCurrentCar(selected);}
                        // Re-places the preview and refreshes the draw-order flags for the new
                        // car.
                        layoutSprites();
                    }
                }

                return super.tap(x, y, count, button);
            }

            @Override
            public final boolean fling(float velocityX, float velocityY, int button) {
                if (scroller.containsPoint(touchPoint.x, touchPoint.y)) {
                    // Only strong vertical flings move the list: velocityY 500 gives 50 > 20 and
                    // flings at 10, while velocityY 150 gives 15 and is ignored.
                    if (Math.abs(velocityY/10f) > 20f) {scroller.fling(0, velocityY/50f);}
                }
                return super.fling(velocityX, velocityY, 0);
            }

            @Override
            public final boolean pan(float x, float y, float deltaX, float deltaY) {
                if (scroller.containsPoint(touchPoint.x, touchPoint.y)) {
                    // Only the vertical drag is applied; deltaX is ignored.
                    scroller.scroll(0, deltaY);
                }
                return super.pan(x, y, deltaX, deltaY);
            }
        };

        // Scrolls 120 units per row so the selected car's row is in view, for example -240 for car
        // 2.
        scroller.scroll(0, -selected * 120);
        // Points at the selected car's pop-up entry, which is what render outlines with the
        // selector.
        selectedItem = carList.get(selected * 2);

        // Set before layout(), which reads this x to work out rightSpace.
        assets.storeSliderBarSprite.setPosition(345f, 10f);

        // Disposed in hide().
        shapes = new ShapeRenderer();
        shapes.setColor(Color.RED);
    }

    final void layoutSprites() {
        // Parts are placed in chain order, because each is aligned to the one placed before it:
        // frame to pillar, cover and body to frame, wheels to body. The getSlotOffset calls also
        // set hasRearWheels and hasExtras for the selected car.
        Layout.alignTo(this.frame, Layout.Align.CENTER, Layout.Align.TOP, assets.storePillarSprite, getSlotOffset(selected, 0), getSlotOffset(selected, 1));
        Layout.alignTo(this.cover, Layout.Align.CENTER, Layout.Align.CENTER, this.frame, getSlotOffset(selected, 2), getSlotOffset(selected, 3));

        Layout.alignTo(this.carBodies[selected], Layout.Align.CENTER, Layout.Align.CENTER, this.frame, getSlotOffset(selected, 4), getSlotOffset(selected, 5));
        for (int i = 0; i < 2; ++i) {
            // Car 0 example: first wheel at x -57, second at -57 + 112 = 55, both at y -36 from
            // the body's centre.
            Layout.alignTo(this.wheels[selected][i], Layout.Align.CENTER, Layout.Align.CENTER, this.carBodies[selected], getSlotOffset(selected, 6) + i * getSlotOffset(selected, 8), getSlotOffset(selected, 7));
        }

        // Reading hasExtras here is valid only because the getSlotOffset calls above have just set
        // it for selected.
        if (this.hasExtras) {
            switch (selected) {
                case 2: {
                    // Car 2 carries two spoilers, above and below the body centre; car 5 carries a
                    // single one.
                    Layout.alignTo(this.spoilers[1], Layout.Align.CENTER, Layout.Align.CENTER, this.carBodies[selected], -41, 25);
                    Layout.alignTo(this.spoilers[2], Layout.Align.CENTER, Layout.Align.CENTER, this.carBodies[selected], 0, -25);
                    break;
                }
                case 5: {
                    Layout.alignTo(this.spoilers[0], Layout.Align.CENTER, Layout.Align.CENTER, this.carBodies[selected], 60, -20);
                    break;
                }
            }
        }
    }

    // Per-car placement offsets; also sets the draw-order flags for the selected car.
    private float getSlotOffset(int slotIndex, int partIndex) {
        // partIndex key: 0-1 frame to pillar, 2-3 cover to frame, 4-5 body to frame, 6-7 first
        // wheel to body, 8 gap to the second wheel. Any other part returns 0; a slot outside 0-6
        // returns 0 and leaves both flags unchanged.
        float offset = 0f;
        switch (slotIndex) {
            case 0: {
                switch (partIndex) {
                    case 0: offset = -5f; break;
                    case 1: offset = 72f; break;
                    case 2: offset = -3f; break;
                    case 3: offset = -28f; break;
                    case 4: offset = 8f; break;
                    case 5: offset = -45f; break;
                    case 6: offset = -57f; break;
                    case 7: offset = -36f; break;
                    case 8: offset = 112f; break;
                }
                hasRearWheels = true;
                hasExtras = false;
                break;
            }
            case 1: {
                switch (partIndex) {
                    case 0: offset = -5f; break;
                    case 1: offset = 86f; break;
                    case 2: offset = -3f; break;
                    case 3: offset = -28f; break;
                    case 4: offset = 3f; break;
                    case 5: offset = -55f; break;
                    case 6: offset = -57f; break;
                    case 7: offset = -36f; break;
                    case 8: offset = 109f; break;
                }
                hasRearWheels = false;
                hasExtras = false;
                break;
            }
            case 2: {
                switch (partIndex) {
                    case 0: offset = -8f; break;
                    case 1: offset = 75f; break;
                    case 2: offset = -3f; break;
                    case 3: offset = -28f; break;
                    case 4: offset = 11f; break;
                    case 5: offset = -50f; break;
                    case 6: offset = -57f; break;
                    case 7: offset = -26f; break;
                    case 8: offset = 113f; break;
                }
                hasRearWheels = false;
                hasExtras = true;
                break;
            }
            case 3: {
                switch (partIndex) {
                    case 0: offset = -2f; break;
                    case 1: offset = 88f; break;
                    case 2: offset = -3f; break;
                    case 3: offset = -28f; break;
                    case 4: offset = -13f; break;
                    case 5: offset = -60f; break;
                    case 6: offset = -52f; break;
                    case 7: offset = -40f; break;
                    case 8: offset = 130f; break;
                }
                hasRearWheels = true;
                hasExtras = false;
                break;
            }
            case 4: {
                switch (partIndex) {
                    case 0: offset = -12f; break;
                    case 1: offset = 90f; break;
                    case 2: offset = -3f; break;
                    case 3: offset = -28f; break;
                    case 4: offset = 4f; break;
                    case 5: offset = -50f; break;
                    case 6: offset = -52f; break;
                    case 7: offset = -40f; break;
                    case 8: offset = 130f; break;
                }
                hasRearWheels = false;
                hasExtras = false;
                break;
            }
            case 5: {
                switch (partIndex) {
                    case 0: offset = -12f; break;
                    case 1: offset = 82f; break;
                    case 2: offset = -3f; break;
                    case 3: offset = -28f; break;
                    case 4: offset = 16f; break;
                    case 5: offset = -45f; break;
                    case 6: offset = -84f; break;
                    case 7: offset = -34f; break;
                    case 8: offset = 160f; break;
                }
                hasRearWheels = true;
                hasExtras = true;
                break;
            }
            case 6: {
                switch (partIndex) {
                    case 0: offset = -16f; break;
                    case 1: offset = 72f; break;
                    case 2: offset = -3f; break;
                    case 3: offset = -28f; break;
                    case 4: offset = 18f; break;
                    case 5: offset = -45f; break;
                    case 6: offset = 2f; break;
                    case 7: offset = -41f; break;
                    // Car 6 has a spacing of zero, so both of its wheels land on the same point, x
                    // 2.
                    case 8: offset = 0f; break;
                }
                hasRearWheels = false;
                hasExtras = false;
                break;
            }
        }
        return offset;
    }

    @Override
    public final void update(float delta) {
        // Advances tweens, then lets a fling keep moving the list; touchDown stops that motion by
        // clearing decelerating.
        this.timer.update(delta);
        scroller.decelerate();

        // Once a car is pending, buying is enabled only while that same car is selected.
        if (pendingCar != -1) {
            if (pendingCar != selected) {
                buyButton.setEnabled(false);
            }
            else {
                buyButton.setEnabled(true);
            }
        }
    }

    @Override
    public final void render(float delta) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        camera.update();
        // The sprite batch is shared and static.
        SpriteBatch batch = CarShopScreen.batch;
        batch.setProjectionMatrix(camera.combined);
        batch.enableBlending();
        batch.begin();
        assets.storeBgSprite.draw(batch);
        assets.storeLightSprite.draw(batch);
        assets.storePillarSprite.draw(batch);
        batch.draw(assets.storePopUpSprite, 20f, 6f);

        // Everything between scroller.begin and Scroller.end moves with the list: the entries,
        // lock marks, prices and the selector.
        scroller.begin(camera.combined);
        carList.draw();
        for (int i = 0; i < carList.count; i++) {
            // Only icon entries are named "car<i>"; "popUp" names never contain "car".
            if (carList.get(i).getName().contains("car")) {
                // Strips the "car" prefix to recover the index: "car12" gives 12.
                int carIndex = Integer.parseInt(carList.get(i).getName().substring(3));
                if (gameState.carLocked[carIndex]) {
                    // All lock decorations are placed relative to the icon's own position, so they
                    // follow it when it scrolls.
                    batch.draw(assets.storeLockSprite, carList.get(i).getX() + 180, carList.get(i).getY() - 45);
                    batch.draw(lockSprites[carIndex], carList.get(i).getX() + 53, carList.get(i).getY() - 15);
                    assets.garageFont.draw(batch, gameState.carPrices[carIndex] + "", carList.get(i).getX() + 90, carList.get(i).getY() + 13);
                }
            }
        }
        // The selector shows only while selectedItem is a pop-up backing, as after construction or
        // a tap on the backing; tapping an icon leaves no selector.
        if (selectedItem != null && selectedItem.getName().contains("popUp")) {batch.draw(assets.storeSelectorSprite, selectedItem.getPosition().x + 4, selectedItem.getPosition().y + 5);}
        Scroller.end();

        assets.storeTotalCoinPopUpSprite.draw(batch);
        assets.garageFont.draw(batch, gameState.totalCoins + "", priceX, priceY);
        // Frame and cover copy the rotation of the asset frame sprite for the selected car, not of
        // the copy in carBodies.
        this.frame.setRotation(assets.storeCarFrameSprites[selected].getRotation());
        this.frame.draw(batch);
        this.cover.setRotation(assets.storeCarFrameSprites[selected].getRotation());
        this.cover.draw(batch);

        // Cars with this flag draw their wheels first so the body covers them; car 5's spoiler is
        // drawn behind everything.
        if (hasRearWheels) {
            if (hasExtras) {
                switch (selected) {
                    case 5: {
                        spoilers[0].draw(batch);
                        break;
                    }
                }
            }
            wheels[selected][0].draw(batch);
            wheels[selected][1].draw(batch);
            carBodies[selected].draw(batch);
        }
        else {
            // Otherwise the body is drawn first and the wheels on top; car 2's spoilers[1] goes
            // behind the body and spoilers[2] in front.
            if (hasExtras) {
                switch (selected) {
                    case 2: {
                        spoilers[1].draw(batch);
                        break;
                    }
                }
            }
            carBodies[selected].draw(batch);
            wheels[selected][0].draw(batch);
            wheels[selected][1].draw(batch);
            if (hasExtras) {
                switch (selected) {
                    case 2: {
                        spoilers[2].draw(batch);
                        break;
                    }
                }
            }
        }

        backButton.draw();
        if (gameState.carLocked[selected]) {buyButton.draw();}
        else {startButton.draw();}
        assets.storeSliderBarSprite.draw(batch);
        // Slider knob follows the scroll progress.
        batch.draw(assets.storeSliderKnobSprite, 348f, 10f + 340f - scroller.progress() * 330f);
        batch.end();
    }

    @Override
    public final void hide() {
        // A screen is not shown again once hidden; the next visit builds a new one.
        shapes.dispose();
    }

    @Override
    public final void resume() {
    }

    @Override
    public final boolean onBackPressed() {
        // Any other mode value changes nothing, yet the press is still reported as handled.
        if (mode == 0) {game.changeScreen(new MenuScreen()); GameSettings.getInstance().progressTracker.resume();}
        else if (mode == 1) {game.changeScreen(new ModeSelectScreen(0));}
        return true;
    }

    @Override
    public final boolean touchDown(int pointer) {
        // Presses only register here and play the click; the button's action runs on release in
        // touchUp.
        if (backButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
            assets.clickSound.play();
        }

        if (gameState.carLocked[selected]) {
            if (buyButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                assets.clickSound.play();
            }
        }
        else {
            if (startButton.touchDown(touchPoint.x, touchPoint.y, pointer)) {
                assets.clickSound.play();
            }
        }

        Scroller sc = scroller;
        // A new touch halts any fling still in progress before the list gets the touch.
        sc.decelerating = false;
        sc.frames.touchDown(touchPoint.x, touchPoint.y, pointer);
        return false;
    }

    @Override
    public final boolean touchUp(int pointer) {
        if (backButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
            onBackPressed();
        }

        // Lock state is read before buying, so a car bought in this call switches to the start
        // button only from the next event.
        if (gameState.carLocked[selected]) {
            if (buyButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                if (selected >= 0) {
                    if (selectedItem != null) {
                        if (gameState.carLocked[selected]) {
                            boolean spent = false;
                            long cost = gameState.carPrices[selected];

                            // If spendCoins refuses, nothing is unlocked and the shop overlay is
                            // activated instead.
                            if (gameState.spendCoins(cost)) {spent = true;}
                            else {assets.shopScreen.setActive(true);}

                            if (spent) {
                                // The unlock is stored under "CAR_LOCKED" plus the car index, e.g.
                                // CAR_LOCKED3.
                                gameState.carLocked[selected] = false;
                                PreferenceManager.put("CAR_LOCKED" + selected, gameState.carLocked[selected]);
                                gameState.setCurrentCar(selected);
                                gameState.setCarUnlockNotify(false);

                                // A pending mode-unlock notice is dropped once that mode's price
                                // exceeds the coins left after this purchase.
                                if (gameState.modeUnlockNotify) {
                                    if (gameState.modePrices[gameState.modeToNotify] > gameState.totalCoins) {
                                        gameState.setModeToNotify(-1);
                                        gameState.setModeUnlockNotify(false);
                                    }
                                }

                                // Move the bought car's icon into the unlocked column.
                                carList.get(selected * 2 + 1).setPosition(carList.get(1).getX(), carList.get(1).getY() - selected * 120);
                            }
                        }
                    }
                }
            }
        }
        else {
            if (startButton.touchUp(touchPoint.x, touchPoint.y, pointer)) {
                // From mode 0 start leads to mode select; from any other mode it opens a
                // GarageScreen.
                if (mode == 0) {game.changeScreen(new ModeSelectScreen(1));}
                else {game.changeScreen(new GarageScreen(1));}
            }
        }
        // The list always gets the release, whether or not a button consumed it.
        scroller.touchUp(touchPoint.x, touchPoint.y, pointer);
        return false;
    }


    @Override
    public final boolean touchDragged(int pointer) {
        // Drags go to the same visible button that touchDown used, so a press can be cancelled by
        // sliding off it.
        backButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
        if (gameState.carLocked[selected]) {buyButton.touchDragged(touchPoint.x, touchPoint.y, pointer);}
        else {startButton.touchDragged(touchPoint.x, touchPoint.y, pointer);}
        scroller.frames.touchDragged(touchPoint.x, touchPoint.y, pointer);
        return false;
    }

    @Override
    public final void show() {
        super.show();
        // The gesture handler is attached after the base screen has been shown.
        inputHandler.attach(game);
    }

    @Override
    public final void layout() {
        super.layout();
        centerX = camera.worldWidth / 2f;
        centerY = camera.worldHeight / 2f;
        // With the slider bar at x 345, a world width of 800 gives 800 - (345 + 40) = 415.
        rightSpace = (centerX * 2) - (assets.storeSliderBarSprite.getX() + 40);

        Layout.placeSprite(assets.storeBgSprite, Layout.Align.LEFT, Layout.Align.CENTER, centerX, centerY, +400, 0);
        Layout.placeSprite(assets.storeLightSprite, Layout.Align.RIGHT, Layout.Align.TOP, centerX, centerY, -(rightSpace / 2f), -80);
        Layout.placeSprite(assets.storePillarSprite, Layout.Align.RIGHT, Layout.Align.BOTTOM, centerX, centerY, -(rightSpace / 2f), +118);
        Layout.placeSprite(assets.storeTotalCoinPopUpSprite, Layout.Align.LEFT, Layout.Align.TOP, centerX, centerY, +120, -53);
        priceX = Layout.position(Layout.Align.LEFT, centerX, centerX, +175);
        priceY = Layout.position(Layout.Align.TOP, centerY, centerY, -22);
        Layout.place(backButton, Layout.Align.LEFT, Layout.Align.TOP, centerX, centerY);
        // Start and buy are aligned to the same pillar corner, matching their shared role.
        Layout.alignButtonTo(startButton, Layout.Align.RIGHT, Layout.Align.BOTTOM, assets.storePillarSprite);
        Layout.alignButtonTo(buyButton, Layout.Align.RIGHT, Layout.Align.BOTTOM, assets.storePillarSprite);

        // Viewport rectangle for the list, with the same origin that was given to the ButtonList.
        scroller.reset(new Rectangle(35, 13, 295, 380), 49f, 375f);
        // Runs last because the frame is aligned to the pillar, which is only placed above.
        layoutSprites();
    }
}
