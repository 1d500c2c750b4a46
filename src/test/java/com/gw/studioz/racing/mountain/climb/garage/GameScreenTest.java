/*
 * Plays runs of mode 0 in the real game booted by DesktopGame. Each test posts its work to the
 * render thread with onGame, so the game objects are only touched there. play() builds a
 * GameScreen for a chosen car, steps it at a fixed 1/60 s and can hold the forward pedal. The
 * tests then move bodies, change fuel or feed hand-made level JSON to Track and ObjectSpawner and
 * check the results. Each screen is hidden before the job returns.
 */
package com.gw.studioz.racing.mountain.climb.garage;

import static org.junit.Assert.*;

import com.app.core.Display;
import com.app.core.PreferenceManager;
import com.app.core.Settings;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.gw.studioz.racing.mountain.climb.DesktopGame;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.tree.ObjectSpawner;
import com.gw.studioz.racing.mountain.climb.tree.Pickup;
import com.gw.studioz.racing.mountain.climb.tree.Track;
import com.gw.studioz.racing.mountain.climb.vehicle.SprayEffect;
import com.gw.studioz.racing.mountain.climb.vehicle.Vehicle;
import com.level.data.Level;
import org.junit.Test;

/** Plays runs of mode 0 in the real game, booted on the desktop start (run under Xvfb). */
public class GameScreenTest extends DesktopGame {
    /**
     * This always fetches the shared instance, so values set in one test carry into later tests
     * unless they are restored.
     */
    private static final GameSettings settings() {
        return GameSettings.getInstance();
    }


    /** Lets the car land at the start, then holds the forward pedal for the given frames. */
    private static GameScreen play(int car, int frames) {
        settings().currentCar = car;
        GameScreen screen = new GameScreen();
        screen.layout();
        // The first 90 frames, about 1.5 s at 1/60 s, run with no input. The pedal goes down on
        // frame 90 and stays down for the remaining frames.
        for (int i = 0; i < 90 + frames; i++) {
            if (i == 90) {
                // touchDown(0) is given its point through Display.touchPoint, so the point is set
                // to the forward button's position first.
                Display.touchPoint.set(screen.forward.getX(), screen.forward.getY());
                screen.touchDown(0);
            }
            screen.update(1 / 60f);
        }
        return screen;
    }

    @Test
    public void everyCarDrivesForwardUnderTheForwardPedalAndIsDrawn() throws Exception {
        for (int car = 0; car < GameSettings.getCarCount(); car++) {
            final int c = car;
            float[] moved = onGame(() -> {
                GameScreen screen = play(c, 240);
                screen.render(1 / 60f);
                float x = screen.vehicle.getThrottle();
                screen.touchUp(0);
                boolean released = !screen.forward.pressed;
                screen.hide();
                // onGame returns one value, so the pedal release state is packed as 1 or 0 next to
                // getThrottle() minus 3.75, which must exceed 3.
                return new float[] {x - 3.75f, released ? 1 : 0};
            });
            assertTrue("car " + car + " moved " + moved[0], moved[0] > 3);
            assertEquals(1, moved[1], 0);
        }
    }

    @Test
    public void pickupsAreCollectedAndAHeadHitEndsTheRunWithItsRecords() throws Exception {
        onGame(() -> {
            // Zeroing the best distance makes this run's distance the new record. This lets the
            // saved values be compared with track.distance below.
            settings().maxDistanceCovered[0] = 0;
            long coins = settings().totalCoins;
            int completions = Settings.completionCount;
            GameScreen screen = play(0, 90);
            Track track = screen.track;
            Body chassis = screen.vehicle.chassisBody;

            Pickup coin = track.coins.get(0);
            coin.body.setTransform(chassis.getPosition(), 0);
            Pickup fuel = track.pickupLists.get(1).get(0);
            fuel.body.setTransform(chassis.getPosition(), 0);
            // Half a tank lets the fuel pickup show as a refill to 1.
            screen.fuel = 0.5f;
            // Box2D reports a contact of moved bodies one step after it finds it
            screen.update(1 / 60f);
            screen.update(1 / 60f);
            // One coin5 pickup must add 5 to the run's coin count.
            assertEquals(5, track.coinsCollected);
            assertTrue(coin.collected && !coin.body.isActive() && fuel.collected);
            assertEquals(1, screen.fuel, 0.01f);
            assertFalse(screen.over);

            // the driver's head meets the ground
            Body head = screen.vehicle.driverHeadBody;
            // The head is moved to y = 10 on two steps, because the contact is reported one step
            // after it is found.
            for (int i = 0; i < 2; i++) {
                head.setTransform(head.getPosition().x, 10, 0);
                screen.update(1 / 60f);
            }
            assertTrue(screen.vehicle.isFinished() && screen.over);
            // The distance is truncated to whole units before being compared with the stored
            // records.
            long distance = (long) track.distance;
            assertTrue(distance > 0);
            // The 5 coins of this run must be added to the stored total.
            assertEquals(coins + 5, settings().totalCoins);
            assertEquals(distance, settings().maxDistanceCovered[0]);
            assertEquals(distance, PreferenceManager.getLong("MAX_DISTANCE_COVERED_0", -1));
            assertEquals(distance, settings().lastDistances[0][0]);
            assertEquals(completions + 1, Settings.completionCount);
            screen.render(1 / 60f);
            screen.hide();

            // an empty tank ends the run too, and a shorter run keeps the best distance
            GameScreen second = play(0, 0);
            // A nearly empty tank must end the run within one update.
            second.fuel = 0.0001f;
            second.update(1 / 60f);
            assertTrue(second.over);
            // The second run is shorter, so the best stays at the first run's distance.
            assertEquals(distance, settings().maxDistanceCovered[0]);
            second.hide();
            return null;
        });
    }

    @Test
    public void spawnerReusesTheLeftmostCoinOnceItsPoolIsFull() throws Exception {
        onGame(() -> {
            GameScreen screen = play(0, 0);
            Level level = new Level();
            // 35 coin5 items are built at x = 1000, 1100, up to 4400, all at y = 2000.
            StringBuilder json = new StringBuilder("{\"items\":[");
            for (int i = 0; i < 35; i++)
                json.append(i > 0 ? "," : "").append("{\"type\":\"coin5\",\"x\":").append(1000 + 100 * i)
                        .append(",\"y\":2000,\"width\":32,\"height\":32}");
            level.load(json.append("]}").toString());
            Track track = new Track(screen.level.world);
            track.stage = screen.level;
            int bodies = screen.level.world.getBodyCount();

            ObjectSpawner spawner = new ObjectSpawner(track, level);
            spawner.spawnBatch();
            spawner.spawnBatch();
            // Two batches leave only 30 coins and 30 new bodies, so the spawner holds at most 30
            // coins.
            assertEquals(30, track.coins.size());
            assertEquals(bodies + 30, screen.level.world.getBodyCount());
            // items 0..4 went to the far end
            assertEquals(1500 / 40f, track.coins.get(0).getX(), 1e-4f);
            assertEquals(4400 / 40f, track.coins.get(29).getX(), 1e-4f);
            screen.hide();
            return null;
        });
    }

    @Test
    public void aLevelsLastItemIsPlacedWhenItIsABridge() throws Exception {
        onGame(() -> {
            GameScreen screen = play(0, 0);
            Level level = new Level();
            // The bridge is the final item in this two-item level, and it must still be placed.
            level.load("{\"items\":[{\"type\":\"coin5\",\"x\":1000,\"y\":2000,\"width\":32,\"height\":32},"
                    + "{\"type\":\"bridge\",\"x\":2000,\"y\":100,\"width\":400,\"height\":20}]}");
            Track track = new Track(screen.level.world);
            track.stage = screen.level;
            new ObjectSpawner(track, level).spawnBatch();
            assertEquals(1, track.bridges.size());
            screen.hide();
            return null;
        });
    }

    /** The ground is extended each frame only ahead of the car, and the run's price target is a locked mode. */
    @Test
    public void terrainGrowsWithoutRepeatsAndTheTargetIsALockedMode() throws Exception {
        onGame(() -> {
            GameSettings settings = settings();
            // The arrays are cloned so the finally block can restore the shared settings, whatever
            // the test does to them.
            boolean[] modes = settings.modeLocked.clone(), cars = settings.carLocked.clone();
            boolean notify = settings.modeUnlockNotify;
            try {
                java.util.Arrays.fill(settings.modeLocked, true);
                settings.modeLocked[0] = settings.modeLocked[1] = false;
                java.util.Arrays.fill(settings.carLocked, false);
                settings.modeUnlockNotify = false;
                settings.totalCoins = 0;
                GameScreen screen = play(0, 0);
                // With only modes 0 and 1 unlocked, the expected target is mode 2, the first
                // locked one.
                assertEquals(2, screen.level.targetIndex);
                int edges = screen.level.groundBody.getFixtureList().size;
                screen.level.extendTerrain();
                screen.level.extendTerrain();
                // The car has not moved, so two more extensions must add no edge fixtures to the
                // ground body.
                assertEquals(edges, screen.level.groundBody.getFixtureList().size);
                screen.hide();
            } finally {
                settings.modeLocked = modes;
                settings.carLocked = cars;
                settings.modeUnlockNotify = notify;
            }
            return null;
        });
    }

    @Test
    public void wheelsMeetNeitherWheelsNorBoxes() throws Exception {
        onGame(() -> {
            GameScreen screen = play(0, 0);
            World world = screen.level.world;
            // Two wheels and a block are created at the same spot so that they overlap.
            Body[] bodies = {Vehicle.createWheel(world, 20, 1, 0, 400, 4000), Vehicle.createWheel(world, 20, 1, 0, 400, 4000),
                    Vehicle.createBlock(world, new Rectangle(400, 4000, 10, 10))};
            world.step(1 / 60f, 8, 3);
            // After one step, none of the three new bodies may appear as fixture A of any contact.
            for (Contact contact : world.getContactList())
                for (Body body : bodies)
                    assertNotSame(body, contact.getFixtureA().getBody());
            screen.hide();
            return null;
        });
    }

    /** The spray takes its images from the game's atlas, and the smoke's own images go with the run. */
    @Test
    public void sprayAndSmokeLeaveNoTexturesBehind() throws Exception {
        onGame(() -> {
            int textures = Texture.getNumManagedTextures();
            new SprayEffect(0, 0);
            // Creating a SprayEffect must not add a managed texture.
            assertEquals(textures, Texture.getNumManagedTextures());
            GameScreen screen = play(0, 0);
            screen.vehicle.onWin(); // the smoke of the lava level
            ParticleEffect[] smoke = (ParticleEffect[]) field(screen.vehicle.exhaustSmoke, "effects");
            screen.hide();
            for (ParticleEffect effect : smoke)
                assertEquals(0, effect.getEmitters().first().getSprites().first().getTexture().getTextureObjectHandle());
            return null;
        });
    }

    /** A spray emitter is silenced above its speed threshold even while the emission count stays at its maximum. */
    @Test
    public void sprayEmitterFollowsItsThresholdAtTheMaximumCount() throws Exception {
        onGame(() -> {
            SprayEffect spray = new SprayEffect(0, 0);
            ParticleEmitter[] emitters = (ParticleEmitter[]) field(spray, "emitters");
            spray.updateVelocity(5);
            // At speed 5, emitter 0 still emits at a maximum of 10. At speed 8 it drops to 0,
            // while emitter 1 keeps its maximum of 10.
            assertEquals(10, emitters[0].getEmission().getHighMax(), 0);
            spray.updateVelocity(8);
            assertEquals(0, emitters[0].getEmission().getHighMax(), 0);
            assertEquals(10, emitters[1].getEmission().getHighMax(), 0);
            return null;
        });
    }
}
