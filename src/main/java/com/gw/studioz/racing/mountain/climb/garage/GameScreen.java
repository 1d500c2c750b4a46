/*
 * Runs one play session on a Box2D level: update advances the physics in fixed 1/60 s steps, and
 * each step applies the pedals, collects pickups, loosens hit tree parts, extends the terrain and
 * burns fuel. render draws the sky layers, the shader-drawn ground and water, the world sprites,
 * the HUD and the pause or game-over panel. When the vehicle reports finished or the fuel runs
 * out, endRun stores coins and distance, and render then captures one screenshot for sharing.
 * touchDown and touchUp send touches to an open popup first, then to the pedals, then to the menu
 * buttons.
 */
package com.gw.studioz.racing.mountain.climb.garage;

import com.app.core.BaseScreen;
import com.app.core.PreferenceManager;
import com.app.core.Settings;
import com.app.layout.Layout;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.app.scroll.Popup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.TimeUtils;
import com.gameframework.core.SocialConstants.SOCIAL_CHANNEL;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.MountainClimbGame;
import com.gw.studioz.racing.mountain.climb.dialogs.MessagePanel;
import com.gw.studioz.racing.mountain.climb.dialogs.SharePanel;
import com.gw.studioz.racing.mountain.climb.render.ShaderState;
import com.gw.studioz.racing.mountain.climb.render.SpriteBody;
import com.gw.studioz.racing.mountain.climb.terrain.TerrainSurface;
import com.gw.studioz.racing.mountain.climb.tree.Bridge;
import com.gw.studioz.racing.mountain.climb.tree.LoopObstacle;
import com.gw.studioz.racing.mountain.climb.tree.MountainLevel;
import com.gw.studioz.racing.mountain.climb.tree.Pickup;
import com.gw.studioz.racing.mountain.climb.tree.Track;
import com.gw.studioz.racing.mountain.climb.tree.TreeChain;
import com.gw.studioz.racing.mountain.climb.vehicle.Vehicle;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One run on the current mode with the current car: the pedals drive the vehicle until the
 * driver's head hits the ground or the fuel is out; then the coins and the distance are recorded.
 */
public final class GameScreen extends BaseScreen {
    /** Seconds a full tank lasts. */
    private static final float TANK_SECONDS = 30;

    private final GameAssets assets = GameAssets.instance;
    private final GameSettings settings = GameSettings.getInstance();
    public final MountainLevel level;
    public final Vehicle vehicle;
    public final Track track;
    private final OrthographicCamera worldCamera = new OrthographicCamera();
    /** The sky and the parallax layers are drawn in a fixed 20 x 12 view. */
    private final Matrix4 background = new Matrix4().setToOrtho2D(0, 0, 20, 12);
    /**
     * Vehicle x position at the start; the distance shown and recorded is measured from it.
     */
    private final float startX;
    /**
     * time accumulates render deltas for shader animation; steps carries the fractional physics
     * steps left over between frames.
     */
    private float time, steps;
    public float fuel = 1;
    public boolean paused, over;

    public final Button back, forward, pause, resume, retry, mainMenu, share;
    private final Button[] pedals;
    /**
     * Pointer that currently holds each pedal, -1 when free, indexed like pedals (0 back, 1
     * forward).
     */
    private final int[] pedalPointers = {-1, -1};
    /**
     * Screenshot captured once after the run ends; it is passed to GameSettings.saveImage when a
     * share channel is picked and disposed in hide.
     */
    private Pixmap shot;
    private SharePanel sharePanel;
    private MessagePanel messagePanel;

    public GameScreen() {
        // Recorded before the level is built, so lastMode always names the mode of the run that is
        // starting.
        settings.lastMode = settings.currentMode;
        level = new MountainLevel(batch, settings.currentMode, settings.currentCar);
        vehicle = level.vehicle;
        track = level.obstacles;
        startX = vehicle.getThrottle();
        // Level 3 resets the vehicle here, and hide reloads the vehicle's resources for that same
        // level.
        if (level.levelId == 3)
            vehicle.onReset();
        vehicle.setActive(true);

        back = button(assets.gameBackwardDefaultSprite, assets.gameBackwardPressedSprite);
        forward = button(assets.gameForwardDefaultSprite, assets.gameForwardPressedSprite);
        pause = button(assets.pauseDefaultSprite, assets.pausePressedSprite);
        resume = button(assets.resumeDefaultSprite, assets.resumePressedSprite);
        retry = button(assets.retryDefaultSprite, assets.retryPressedSprite);
        mainMenu = button(assets.mainMenuDefaultSprite, assets.mainMenuPressedSprite);
        share = new Button(assets.picFrameSprite, "share");
        pedals = new Button[] {back, forward};
    }

    private static Button button(Sprite sprite, Sprite pressed) {
        Button button = new Button(sprite, "");
        button.setPressedSprite(pressed);
        return button;
    }

    @Override
    public void layout() {
        // Positions are in screen pixels measured from the screen edges, so the controls keep
        // their distance from the corners at any screen size.
        back.setPosition(80, 80);
        forward.setPosition(size.width - 80, 80);
        pause.setPosition(size.width - 40, size.height - 40);
        resume.setPosition(halfWidth - 150, halfHeight + 20);
        retry.setPosition(halfWidth - 150, halfHeight - 50);
        mainMenu.setPosition(halfWidth - 150, halfHeight - 120);
        share.setPosition(halfWidth + 150, halfHeight - 50);
        assets.homeFuelBaseBarSprite.setPosition(60, size.height - 40);
        assets.homeFuelGlassEffSprite.setPosition(60, size.height - 40);
        assets.homeFuelIconSprite.setPosition(20, size.height - 44);
        assets.gameCoinIconSprite.setPosition(20, size.height - 84);
        Layout.align(assets.pauseTextSprite, Layout.Align.CENTER, Layout.Align.CENTER, 130);
        Layout.align(assets.gameOverTextSprite, Layout.Align.CENTER, Layout.Align.CENTER, 130);
    }

    @Override
    public void update(float delta) {
        if (sharePanel != null)
            sharePanel.popup.act(delta);
        if (messagePanel != null)
            messagePanel.popup.act(delta);
        // Popups keep animating while paused or over, but physics stops. Otherwise steps grows by
        // 60 per second and is capped at 4, so a 0.1 s frame (6 steps owed) runs only 4. The
        // fraction below 1 carries to the next frame.
        if (paused || over)
            return;
        // the physics runs at 60 steps a second, whatever the frame rate
        for (steps = Math.min(steps + delta * 60, 4); steps >= 1 && !over; steps--)
            step();
    }

    private void step() {
        // Forward wins when both pedals are held: 1 forward, -1 back, 0 neither.
        vehicle.onTilt(forward.pressed ? 1 : back.pressed ? -1 : 0);
        vehicle.step();
        if (vehicle.controller != null)
            vehicle.controller.update();
        level.world.step(1 / 60f, 8, 3);

        // pickups reached during the step
        for (Body body : track.coinBodies) {
            // Bodies touched during the world step were queued in coinBodies; a "fuel" body
            // refills the tank to 1.
            String name = (String) body.getUserData();
            if (name.equals("fuel")) {
                fuel = 1;
            } else {
                // The characters after the first four of the body's name are parsed as the coin's
                // value.
                track.coinsCollected += Integer.parseInt(name.substring(4));
                assets.coinSound.play();
            }
            // Deactivating the body keeps it from being queued again; marking its Pickup collected
            // makes render skip its sprite.
            body.setActive(false);
            for (ArrayList<Pickup> pickups : track.pickupLists)
                for (Pickup pickup : pickups)
                    if (pickup.body == body)
                        pickup.collected = true;
        }
        // Cleared every step so each pickup is counted once.
        track.coinBodies.clear();
        // tree parts hit hard enough come loose and fall through the vehicle
        if (track.bodies != null) {
            for (Body body : track.bodies)
                for (TreeChain tree : track.trees)
                    for (int p = 0; p < 4; p++)
                        if (tree.bodies[p] == body && !tree.flags[p]) {
                            // The joint list is copied first because destroying a joint changes
                            // the body's own list during the loop.
                            for (JointEdge edge : new Array<JointEdge>(body.getJointList()))
                                level.world.destroyJoint(edge.joint);
                            // With the mask reduced to the terrain category, the part stops
                            // colliding with anything else.
                            Filter filter = tree.fixtures[p].getFilterData();
                            filter.maskBits = Vehicle.CATEGORY_TERRAIN;
                            tree.fixtures[p].setFilterData(filter);
                            tree.flags[p] = true;
                            // The release time drives the one-second fade in render.
                            tree.times[p] = TimeUtils.millis();
                        }
            track.bodies.clear();
        }
        // A loop's body collides only while the loop is upright.
        if (track.loops != null)
            for (LoopObstacle loop : track.loops)
                loop.body.setActive(loop.upright);

        // getThrottle is used here as the vehicle's x position, as it is for the camera and
        // startX.
        float x = vehicle.getThrottle();
        if (!level.allPointsCreated)
            level.extendTerrain();
        // Bodies in a strip 30 to 40 units behind the vehicle, at any height, are handed to
        // level.destroyCallback.
        level.world.QueryAABB(level.destroyCallback, x - 40, -1000, x - 30, 1000);
        // A new batch of coins is spawned once the last coin lies less than 10 units ahead of the
        // vehicle.
        if (!track.coins.isEmpty() && track.coins.get(track.coins.size() - 1).getX() < x + 10)
            level.tracker.spawnBatch();

        // Only the furthest point reached counts, so rolling backwards never lowers the distance.
        track.distance = Math.max(track.distance, x - startX);
        // Each step burns 1/1800 of a tank, so a full tank lasts 1800 steps, which is 30 seconds
        // at 60 steps a second.
        fuel -= 1 / 60f / TANK_SECONDS;
        if (vehicle.isFinished() || fuel <= 0)
            endRun();
    }

    /**
     * Called from step at most once, because setting over stops the step loop and update.
     */
    private void endRun() {
        over = true;
        vehicle.setActive(false);
        // The bone-crack sound plays only when the vehicle reports finished, not when the fuel
        // runs out.
        if (vehicle.isFinished())
            assets.boneCrackSound.play();
        int mode = settings.currentMode;
        // The distance is truncated, so 152.9 m counts as 152.
        long distance = (long) track.distance;
        settings.addCoins(track.coinsCollected);
        settings.recordDistance(mode, distance);
        // Raises the in-memory best for the mode and stores it under a key ending in the mode
        // number.
        if (distance > settings.maxDistanceCovered[mode]) {
            settings.maxDistanceCovered[mode] = distance;
            PreferenceManager.put("MAX_DISTANCE_COVERED_" + mode, distance);
        }
        GameSettings.incrementCompletionCount();

        boolean notice = false;
        // Both checks use the coin total after this run's coins have been added; either one or
        // both raise the notice.
        if (level.needsRestart && settings.totalCoins >= level.targetTime) {
            settings.setModeToNotify(level.targetIndex);
            settings.setModeUnlockNotify(true);
            notice = true;
        }
        if (level.hasNextCheckpoint && settings.totalCoins >= level.nextTime) {
            settings.setCarToNotify(level.nextIndex);
            settings.setCarUnlockNotify(true);
            notice = true;
        }
        // One message panel is opened, even when both a mode and a car were flagged.
        if (notice)
            open((messagePanel = new MessagePanel()).popup);
    }

    /**
     * Centres the popup's list on the screen before toggling it.
     */
    private void open(Popup popup) {
        Layout.place(popup.list, Layout.Align.CENTER, Layout.Align.CENTER, halfWidth, halfHeight);
        popup.toggle();
    }

    @Override
    public void render(float delta) {
        time += delta;
        // 40 screen pixels make one world unit, so an 800 x 480 screen shows 20 x 12 units.
        worldCamera.viewportWidth = size.width / 40;
        worldCamera.viewportHeight = size.height / 40;
        worldCamera.position.set(vehicle.getThrottle(), vehicle.getBrake(), 0);
        worldCamera.update();
        // Records the camera's x on the track for code that needs the view position.
        track.cameraX = worldCamera.position.x;

        batch.setProjectionMatrix(background);
        batch.begin();
        level.sprites[0].draw(batch);
        // Level 10 draws a second background sprite over the first.
        if (level.levelId == 10)
            level.sprites[1].draw(batch);
        // When the level has a special track, its shader draws the parallax layers with the
        // elapsed time as an animation value.
        if (level.specialTrack != null) {
            batch.setShader(level.specialTrack.shader);
            level.specialTrack.shader.setUniformf(level.specialTrack.varValLocation, time);
        }
        // the layers scroll left as the camera moves right
        for (int i = 0; i < level.animator.layers.size(); i++)
            level.animator.updateLayer(-worldCamera.position.x, -worldCamera.position.y, delta, i);
        // Resets the default shader before the batch ends, so later batch passes are not affected.
        batch.setShader(null);
        batch.end();

        // The ground and path meshes and the vehicle's own drawing go through this ShaderState
        // with the world camera's matrix.
        ShaderState shaders = level.contacts;
        shaders.projection.set(worldCamera.combined);
        shaders.begin();
        level.pathRenderer.render(shaders);
        level.groundRenderer.render(shaders);
        vehicle.onCommand(shaders);
        shaders.setShader(null);
        // Each water surface is drawn with its own shader, started for that surface, and gets the
        // elapsed time for its animation.
        for (TerrainSurface water : track.waters) {
            shaders.setShader(water.shader);
            shaders.begin();
            water.shader.setUniformf(water.timeLocation, time);
            water.shader.setUniformf(water.time2Location, time);
            water.shader.setUniformf(water.moveXLocation, 1);
            water.mesh.render(shaders);
            shaders.setShader(null);
        }

        // World sprites are drawn with the world camera, so their positions are in world units.
        batch.setProjectionMatrix(worldCamera.combined);
        batch.begin();
        for (TerrainSurface water : track.waters)
            if (water.hasLava) {
                water.sprite.draw(batch);
                water.particleEffect.draw(batch, delta);
            }
        // Collected pickups are skipped, which keeps their sprites hidden for the rest of the run.
        for (ArrayList<Pickup> pickups : track.pickupLists)
            for (Pickup pickup : pickups)
                if (!pickup.collected)
                    pickup.sprite.draw(batch);
        for (Bridge bridge : track.bridges)
            for (SpriteBody section : bridge.sections)
                section.draw(batch);
        if (track.loops != null)
            for (LoopObstacle loop : track.loops)
                loop.sprite.draw(batch);
        // Loose parts fade over one second from their release: 250 ms later alpha is 0.75, and
        // after 1000 ms it stays at 0.
        if (track.trees != null)
            for (TreeChain tree : track.trees)
                for (int p = 0; p < 4; p++)
                    tree.parts[p].draw(batch, tree.flags[p] ? Math.max(0, 1 - (TimeUtils.millis() - tree.times[p]) / 1000f) : 1);
        for (Sprite lampPost : track.lampPosts)
            lampPost.draw(batch);
        vehicle.draw(batch);
        vehicle.drawOverlay(batch);
        batch.end();
        if (vehicle.callback != null)
            vehicle.callback.canvas.render(worldCamera);

        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        assets.homeFuelBaseBarSprite.draw(batch);
        Sprite fill = assets.homeFuelFillBarSprite;
        // The fill is drawn 4 px inside the bar's frame, with its width scaled by the fuel left,
        // clamped at 0: at fuel 0.5 it is half width.
        batch.draw(fill, 64, size.height - 36, fill.getWidth() * Math.max(fuel, 0), fill.getHeight());
        assets.homeFuelGlassEffSprite.draw(batch);
        assets.homeFuelIconSprite.draw(batch);
        assets.gameCoinIconSprite.draw(batch);
        assets.gameWorldFont.draw(batch, String.valueOf(track.coinsCollected), 60, size.height - 60);
        assets.reachDistFont.draw(batch, (long) track.distance + " m", halfWidth - 30, size.height - 20);
        // The pedals and pause button are hidden once the run is over, so the screenshot taken
        // below does not show them.
        if (!over) {
            back.draw();
            forward.draw();
            pause.draw();
        }
        batch.end();

        // Captured after the HUD but before the game-over panel, and only once, because shot stays
        // set until hide disposes it.
        if (over && shot == null) {
            // the screen at the end of the run, for sharing
            int w = Gdx.graphics.getBackBufferWidth(), h = Gdx.graphics.getBackBufferHeight();
            byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, w, h, true);
            shot = new Pixmap(w, h, Pixmap.Format.RGBA8888);
            BufferUtils.copy(pixels, 0, shot.getPixels(), pixels.length);
        }
        // The same panel serves pause and game over: resume only while paused, share and its
        // preview only after the run.
        if (paused || over) {
            batch.begin();
            (over ? assets.gameOverTextSprite : assets.pauseTextSprite).draw(batch);
            if (paused)
                resume.draw();
            retry.draw();
            mainMenu.draw();
            if (over) {
                share.draw();
                batch.draw(assets.shotTexture, share.getX() - 130, share.getY() - 80, 260, 160);
            }
            if (sharePanel != null)
                sharePanel.popup.draw();
            if (messagePanel != null)
                messagePanel.popup.draw();
            batch.end();
        }
    }

    @Override
    public boolean touchDown(int pointer) {
        float x = touchPoint.x, y = touchPoint.y;
        // While a popup is open, it alone receives touches.
        if (sharePanel != null || messagePanel != null)
            return (sharePanel != null ? sharePanel.popup : messagePanel.popup).list.touchDown(x, y, pointer);
        if (!paused && !over) {
            // A pedal takes the pointer that pressed it only when it is free, so each finger holds
            // its own pedal.
            for (int i = 0; i < 2; i++)
                if (pedalPointers[i] < 0 && pedals[i].touchDown(x, y, pointer))
                    pedalPointers[i] = pointer;
            pause.touchDown(x, y, pointer);
        } else {
            // All four buttons take the touch, and touchUp decides which action runs.
            resume.touchDown(x, y, pointer);
            retry.touchDown(x, y, pointer);
            mainMenu.touchDown(x, y, pointer);
            share.touchDown(x, y, pointer);
        }
        return true;
    }

    @Override
    public boolean touchUp(int pointer) {
        float x = touchPoint.x, y = touchPoint.y;
        if (messagePanel != null) {
            ButtonList list = messagePanel.popup.list;
            // The message panel closes only when the released item is its OK button.
            if (list.touchUp(x, y, pointer) && list.get(list.selectedIndex) == messagePanel.okButton)
                messagePanel = null;
            return true;
        }
        if (sharePanel != null) {
            ButtonList list = sharePanel.popup.list;
            if (list.touchUp(x, y, pointer)) {
                // the icons in the order SharePanel adds them, after its background
                SOCIAL_CHANNEL[] channels = {null, SOCIAL_CHANNEL.FACEBOOK, SOCIAL_CHANNEL.GMAIL,
                        SOCIAL_CHANNEL.GOOGLE_PLUS, SOCIAL_CHANNEL.TWITTER, SOCIAL_CHANNEL.WHATS_APP};
                // getShareCount gives the picked item's index; index 0 is the panel background, so
                // only 1 to 5 share a channel.
                int index = sharePanel.getShareCount();
                // The screenshot is saved and then shared with the run's distance, the mode number
                // counted from 1 and the mode's best distance.
                if (index > 0 && index < channels.length) {
                    GameSettings.saveImage(shot, "shot");
                    MountainClimbGame.instance.shareScreenshot(channels[index], Settings.gameCode, "shot",
                            String.valueOf((long) track.distance), String.valueOf(settings.currentMode + 1),
                            String.valueOf(settings.maxDistanceCovered[settings.currentMode]));
                }
                // The same index decides whether the close button was hit.
                if (list.get(index) == sharePanel.closeButton)
                    sharePanel = null;
            }
            return true;
        }
        // A pedal is released only by the pointer that pressed it, wherever that finger lifts.
        for (int i = 0; i < 2; i++)
            if (pedalPointers[i] == pointer) {
                pedals[i].pressed = false;
                pedalPointers[i] = -1;
            }
        // While playing only pause reacts; retry and main menu are reached only when paused or
        // over.
        if (!paused && !over) {
            if (pause.touchUp(x, y, pointer))
                pause();
        } else if (paused && resume.touchUp(x, y, pointer)) {
            onBackPressed();
        } else if (retry.touchUp(x, y, pointer)) {
            // Retrying builds a fresh screen, which builds a new level from the current mode and
            // car.
            game.changeScreen(new GameScreen());
        } else if (mainMenu.touchUp(x, y, pointer)) {
            game.changeScreen(new MenuScreen());
        } else if (over && share.touchUp(x, y, pointer)) {
            open((sharePanel = new SharePanel()).popup);
        }
        return true;
    }

    @Override
    public void pause() {
        // Pausing after the run has ended does nothing, so the game-over panel stays as it is.
        if (over)
            return;
        paused = true;
        vehicle.setActive(false);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false once the run is over; otherwise the back key toggles between pause and
        // resume and returns true.
        if (over)
            return false;
        if (paused) {
            paused = false;
            vehicle.setActive(true);
        } else {
            pause();
        }
        return true;
    }

    @Override
    public void hide() {
        // Undoes the reset made in the constructor for level 3; a load failure is only printed.
        if (level.levelId == 3) {
            try {
                vehicle.reloadResources();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Disposes the physics world, the ShaderState, the vehicle's exhaust smoke if any, and the
        // screenshot if one was taken.
        level.world.dispose();
        level.contacts.dispose();
        if (vehicle.exhaustSmoke != null)
            vehicle.exhaustSmoke.dispose();
        if (shot != null)
            shot.dispose();
    }
}
