/*
 * Holds the game's saved player state in one lazily created instance: lock flags, upgrade levels,
 * coin total, best and recent distances per mode, the selected car and mode, and pending unlock
 * notices. The private constructor reads each value from PreferenceManager, with a default for
 * first launch. Each setter or mutator writes its field straight back under the same key, so
 * memory and storage agree after every call. Volume, rating and ad-removal flags are static fields
 * from Settings and are changed through static methods. Helpers also queue per-mode textures, read
 * and write PNG files under the external "mc" folder, and open the free-coins popup.
 */
package com.gw.studioz.racing.mountain.climb;

import com.app.core.Display;
import com.app.core.PreferenceManager;
import com.app.core.Settings;
import com.app.core.Store;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.gw.studioz.racing.mountain.climb.services.ProgressTracker;

public final class GameSettings extends Settings {
    private static GameSettings instance;
    public static final String MISSING_MSG = "Come and drive today. Missing You !!! ";
    public static final int NOTIF_ID = 191717;

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000. The l suffix makes the whole
     * product long.
     */
    public static final long DAY_DIFF = 24l * 60 * 60 * 1000;
    public static final int FIRST_DAY = 1;

    static {
        // Runs once when the class is first loaded, before getInstance can build the instance.
        Bootstrap.init();
    }

    public Store store;

    public int currentMode;

    public int currentCar;

    public final String folder = "mc";
    public final String imageExtension = ".png";

    /**
     * The arrays below are sized from these counts. getModeCount, getLevelCount and getCarCount
     * return the same numbers as literals, so these values and those methods must change together.
     */
    private final int modeCount = 11;
    private final int carCount = 7;
    private final int upgradeTypeCount = 3;

    public long[] maxDistanceCovered = new long[modeCount];
    public boolean[] carLocked = new boolean[carCount];
    public boolean[] modeLocked = new boolean[modeCount];
    public long[][] lastDistances = new long[modeCount][2];
    /**
     * Seven entries, one per car to match carCount; car 0 costs nothing.
     */
    public long[] carPrices = new long[]{0, 40000, 100000, 150000, 250000, 300000, 300000};

    /**
     * Eleven entries, one per mode to match modeCount; modes 0 and 1 cost nothing and start
     * unlocked.
     */
    public long[] modePrices = new long[]{0, 0, 50000, 100000, 110000, 120000, 130000, 140000,
            200000, 250000, 250000};


    /**
     * Read through getUpgradeLimit(car, type); each row holds one limit per upgrade type.
     */
    private int[][] upgradeLimits = new int[][]{{10, 10, 10},
            {10, 11, 9},
            {10, 10, 5},
            {5, 8, 10},
            {7, 8, 10},
            {10, 12, 10},
            {10, 1, 1},
            {10, 10, 80},
            {10, 10, 90},
            {10, 10, 11}};

    /**
     * Indexed [car][upgrade type]. Each level starts at 1 when nothing is stored.
     */
    public int[][] upgradeCounts = new int[7][3];

    public ProgressTracker progressTracker = new ProgressTracker();

    private int maxUnlockedMode;

    public int modeToNotify;

    public int carToNotify;

    public boolean modeUnlockNotify;

    public boolean carUnlockNotify;

    public boolean carUpgradeNotify;

    public long totalCoins;

    public int lastMode;

    private GameSettings() {
        super();


        new PreferenceManager(preferencesName);

        // Keys join the two indices with no separator, so car 4, type 2 reads "NO_OF_UPGRADES_42".
        // Both indices stay single digits here, so no two keys collide.
        for (int i = 0; i < upgradeCounts.length; i++) { // car i
            for (int j = 0; j < upgradeCounts[i].length; j++) { // upgrade type j
                upgradeCounts[i][j] = PreferenceManager.getInt("NO_OF_UPGRADES_" + i + j, 1);

            }
        }

        maxUnlockedMode = PreferenceManager.getInt("MAX_UN_MODE", 0);

        // First-launch defaults leave modes 0 and 1 open and every later mode locked.
        for (int i = 0; i < modeLocked.length; i++) {
            if (i < 2) {
                modeLocked[i] = PreferenceManager.getBoolean("MODE_LOCKED_" + i, false);
            } else {
                modeLocked[i] = PreferenceManager.getBoolean("MODE_LOCKED_" + i, true);
            }
        }

        // On first launch only car 0 is open; the key has no underscore, e.g. "CAR_LOCKED3".
        for (int i = 0; i < carLocked.length; i++) {

            if (i == 0) {
                carLocked[i] = PreferenceManager.getBoolean("CAR_LOCKED" + i, false);
            } else {
                carLocked[i] = PreferenceManager.getBoolean("CAR_LOCKED" + i, true);
            }
        }

        // Both hold -1 when nothing has been stored yet.
        modeToNotify = PreferenceManager.getInt("MODE_TO_NOTIFY", -1);
        carToNotify = PreferenceManager.getInt("CAR_TO_NOTIFY", -1);
        modeUnlockNotify = PreferenceManager.getBoolean("MODE_UNLOCK_NOTIFY", false);
        carUnlockNotify = PreferenceManager.getBoolean("CAR_UNLOCK_NOTIFY", false);
        carUpgradeNotify = PreferenceManager.getBoolean("CAR_UPGRADE_NOTIFY", false);

        for (int i = 0; i < modeCount; i++) {
            for (int j = 0; j < 2; j++) {
                // Slot 0 is the latest run and slot 1 the run before it, as recordDistance
                // maintains them. For example, mode 3 slot 1 uses the key "CAR_LAST_DIST_31".
                lastDistances[i][j] = PreferenceManager.getLong("CAR_LAST_DIST_" + i
                        + j, 0L);
            }
        }
        totalCoins = PreferenceManager.getLong("TOTAL_COINS_COLLECTED", 0L);

        for (int i = 0; i < maxDistanceCovered.length; i++) {
            maxDistanceCovered[i] = PreferenceManager.getLong("MAX_DISTANCE_COVERED_" + i, 0L);
        }

        int lastMode = PreferenceManager.getInt("CURRENT_MODE", 0);
        // setCurrentMode also writes the value back, so the stored mode is rewritten unchanged.
        // The local lastMode shadows the field, so this.lastMode is needed to keep the mode the
        // game started with.
        setCurrentMode(lastMode);
        this.lastMode = currentMode;

        // Restores the selected car and, through the setter, writes the same value back.
        setCurrentCar(PreferenceManager.getInt("CURRENT_CAR", 0));

        volume = PreferenceManager.getFloat("VOLUME_LEVEL");

        // Both effect flags start from one stored value, which defaults to on.
        effectsEnabled = canPlayEffects = PreferenceManager.getBoolean("CAN_PLAY_EFFECTS", true);

        rated = PreferenceManager.getBoolean("RATED", false);
        completionCount = PreferenceManager.getInt("NO_OF_COMPLETION", 0);

        removeAds = PreferenceManager.getBoolean("REMOVE_ADS", false);

    }

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static GameSettings getInstance() {
        ensureInstance();
        return instance;
    }

    public static void ensureInstance() {
        if (instance == null) {
            instance = new GameSettings();
        }
    }

    public static void disableAds() {
        removeAds = true;
        PreferenceManager.put("REMOVE_ADS", removeAds);
    }

    public static void setRatingAllowed(boolean allow) {
        ratingAllowed = allow;
    }

    /**
     * Returns true exactly when rating is allowed, not yet done and not suppressed; the number of
     * unlocked modes leaves the result unchanged.
     */
    public final boolean shouldShowRating() {
        boolean should = false;
        if (ratingAllowed && !rated && !ratingSuppressed) {
            int unlockedCount = 0;
            for (int i = 0; i < modeCount; i++) {
                if (isModeUnlocked(i)) {
                    unlockedCount++;
                }
            }
            if (unlockedCount > 2) {
                should = true;
            } else {
                should = true;
            }
        }
        return should;
    }

    public static void setRated() {
        rated = true;
        PreferenceManager.put("RATED", rated);
    }

    /**
     * There is no bounds check: car must be 0–6 and index 0–2, or the array access throws.
     */
    public final int getUpgradeCount(int car, int index) {
        return upgradeCounts[car][index];
    }

    public final int getUpgradeLimit(int car, int index) {
        return upgradeLimits[car][index];
    }

    /**
     * A mode counts as unlocked when its lock flag is false; mode must be 0–10.
     */
    public final boolean isModeUnlocked(int mode) {
        return !modeLocked[mode];
    }

    /**
     * Only queues loads on the AssetManager; the textures are ready after its update or
     * finishLoading completes. Call this after setCurrentMode, since every path uses currentMode.
     * For example, mode 3 queues ground_3.jpg, surface_3.png, dirt_3.png and
     * world/mode3/mode3.pack.
     */
    public final void loadAssets(AssetManager assetManager) {
        // Mode 8 alone keeps its ground image as PNG; every other mode uses JPEG.
        if (currentMode != 8) {
            assetManager.load("data/screen/texture/ground_" + currentMode + ".jpg",
                    Texture.class);
        } else {
            assetManager.load("data/screen/texture/ground_" + currentMode + ".png",
                    Texture.class);
        }
        assetManager.load("data/screen/texture/surface_" + currentMode + ".png",
                Texture.class);
        assetManager.load("data/effects/dirt_" + currentMode + ".png",
                Texture.class);
        assetManager.load("data/screen/world/mode" + currentMode + "/mode"
                + currentMode + ".pack", TextureAtlas.class);
    }

    public final void setCurrentCar(int index) {
        currentCar = index;
        PreferenceManager.put("CURRENT_CAR", currentCar);
    }

    public final void setCurrentMode(int index) {
        currentMode = index;
        PreferenceManager.put("CURRENT_MODE", currentMode);
    }

    /**
     * No upper limit is checked; the amount is added as given and saved at once.
     */
    public final void addCoins(long amount) {
        totalCoins += amount;
        PreferenceManager.put("TOTAL_COINS_COLLECTED", totalCoins);
    }

    /**
     * Deducts only when the balance covers the amount. With 100 coins, spending 150 returns false
     * and leaves 100, while spending 100 leaves 0 and returns true.
     */
    public final boolean spendCoins(long amount) {
        if (totalCoins - amount >= 0) {
            instance.totalCoins -= amount;
            PreferenceManager.put("TOTAL_COINS_COLLECTED", instance.totalCoins);
            return true;
        }
        return false;
    }

    public static void setCanPlayEffects(boolean enabled) {
        canPlayEffects = enabled;
        effectsEnabled = enabled;
        PreferenceManager.put("CAN_PLAY_EFFECTS", canPlayEffects);
    }

    /**
     * Saved with putFloat; the constructor reads it back with getFloat.
     */
    public static void setVolume(float level) {
        volume = level;
        PreferenceManager.putFloat("VOLUME_LEVEL", volume);
    }

    public static void incrementCompletionCount() {
        completionCount++;
        PreferenceManager.put("NO_OF_COMPLETION", completionCount);
    }

    /**
     * The previous latest moves into slot 1 only when it is non-zero, so the first record leaves
     * slot 1 at 0. For example, [500, 0] followed by recording 800 gives [800, 500]. Both slots
     * are written back on every call, and a new best distance of the mode too.
     */
    public final void recordDistance(int mode, long distance) {
        // A run equal to the best leaves the stored best untouched.
        if (distance > maxDistanceCovered[mode]) {
            maxDistanceCovered[mode] = distance;
            PreferenceManager.put("MAX_DISTANCE_COVERED_" + mode, distance);
        }
        if (lastDistances[mode][0] != 0) {
            lastDistances[mode][1] = lastDistances[mode][0];
        }
        lastDistances[mode][0] = distance;
        for (int i = 0; i < 2; i++) {
            PreferenceManager.put("CAR_LAST_DIST_" + mode + i, lastDistances[mode][i]);
        }
    }

    /**
     * Returns 11, the same count as getModeCount.
     */
    public static int getLevelCount() {
        return 11;
    }

    public static int getModeCount() {
        return 11;
    }

    public static int getCarCount() {
        return 7;
    }

    public final void setModeUnlockNotify(boolean notify) {
        modeUnlockNotify = notify;
        PreferenceManager.put("MODE_UNLOCK_NOTIFY", modeUnlockNotify);
    }

    public final void setCarUpgradeNotify(boolean notify) {
        carUpgradeNotify = notify;
        PreferenceManager.put("CAR_UPGRADE_NOTIFY", carUpgradeNotify);
    }

    public final void setCarUnlockNotify(boolean notify) {
        carUnlockNotify = notify;
        PreferenceManager.put("CAR_UNLOCK_NOTIFY", carUnlockNotify);
    }

    public final void setModeToNotify(int mode) {
        modeToNotify = mode;
        PreferenceManager.put("MODE_TO_NOTIFY", modeToNotify);
    }

    public final void setCarToNotify(int car) {
        carToNotify = car;
        PreferenceManager.put("CAR_TO_NOTIFY", carToNotify);
    }

    /**
     * Reads the PNG that saveImage writes under the external "mc" folder, e.g. "car1" reads
     * mc/car1.png. Returns null if the read throws for any reason.
     */
    public static byte[] loadImageBytes(String fileName) {
        byte[] bytes = null;

        try {
            bytes = Gdx.files.external("mc/" + fileName + ".png")
                    .readBytes();
        } catch (Exception e) {
            e.getMessage();
        }
        return bytes;
    }

    public static void saveImage(Pixmap pixmap, String fileName) {
        try {
            // When external storage is unavailable nothing is written and the caller gets no
            // signal. Write errors are swallowed the same way.
            if (Gdx.files.isExternalStorageAvailable()) {
                PixmapIO.writePNG(
                        Gdx.files
                                .external("mc/"
                                        + fileName
                                        + ".png"),
                        pixmap);
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * Centres the popup on the display before opening it with the coin amount, then sets its title
     * text.
     */
    public static void showFreeCoinsPopup(int coins) {
        GameAssets.instance.getFreeCoinsState().layout(Display.size.width / 2.0F,
                Display.size.height / 2.0F);
        GameAssets.instance.getFreeCoinsState().open(true, coins);
        GameAssets.instance.getFreeCoinsState().freeCoinsLabel.setText("Free Coins");

    }

}
