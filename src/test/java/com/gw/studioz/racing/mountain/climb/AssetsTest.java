/*
 * Checks the assets under src/main/assets straight from disk by parsing atlases, fonts, particle
 * files, physics shapes and level data with libGDX readers, without starting the game. The REGIONS
 * table is shared: one test checks that each listed atlas file exists, and another checks that the
 * atlas holds each listed region. A separate test parses each font, particle effect and body-shape
 * file. The last test reads the terrain path and item list of each of the eleven levels and checks
 * their shape and item types.
 */
package com.gw.studioz.racing.mountain.climb;

import static org.junit.Assert.*;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.gw.studioz.racing.mountain.climb.path.PathParser;
import com.gw.studioz.racing.mountain.climb.render.PbeSkeleton;
import com.level.data.Level;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The files under src/main/assets against what LoadingScreen, GameAssets and the level code load. */
public class AssetsTest {
    /**
     * Paths resolve against the working directory, so the tests only find the assets when run from
     * the module root.
     */
    private static FileHandle file(String path) {
        return new FileHandle(new File("src/main/assets", path));
    }

    /** Each atlas with the regions GameAssets (and LoadingScreen for the splash) asks for: name, or name:first-last index. */
    private static final String[][] REGIONS = {
        {"data/splash/splash.pack", "logo bar:0-1"},
        {"data/loading.pack", "ldtxt ldicon"},
        {"data/purchase/purchase.pack", "bg:1-1 ubtn0:0-1 rts:0-0 rst:1-1 noads"},
        {"data/screen/booster/booster.pack", "bonusBg day5 today todayMask okD okP empty boxD:0-4 coinD:0-4"},
        {"data/screen/gsScreen/gameScreen.pack", "gsBackwardDefault gsBackwardPressed gsForwardDefault gsForwardPressed"
            + " gsCoinIcon gsFuelBaseBar gsFuelFillBar gsFuelGlassEff gsFuelIcon gsGameOverText gsPauseText gsMainMenuDefault"
            + " gsMainMenuPressed gsPauseDefault gsPausePressed gsResumeDefault gsResumePressed gsRetryDefault gsRetryPressed"
            + " gsMGDefault gsMGPressed notifyBDefault notifyBPressed gsUpgradeNotifyText picFrame gsAlert:0-7 fbIcon gmailIcon"
            + " gplusIcon twitterIcon whatsappIcon picsharePopUp"},
        {"data/screen/mdScreen/modeScreen.pack", "mdEffect mdBlackPoint mdBluePoint mdSelectModeText mdLockedShadow mdBg:0-2"
            + " mdTruck:0-2 mdTruckEye mdTruckTyre mdMode:0-10 mdModeText:0-10 mdModeTextShadow mdMaxDistCup"},
        {"data/screen/grScreen/garageScreen.pack", "grBg garageLight garagePillar garageScrollPopUp grEngine grSuspension grTyre"
            + " grEngineText grSuspensionText grTyreText grScrollBar grScrollKnob grTotalCoinShadow grUpgradeAmountShadow"
            + " grUpgradeShadow grUpgradeBDefault grUpgradeBPressed grSelector grCarUnlockedIcon:0-6"},
        {"data/screen/stScreen/storeScreen.pack", "stDriverHead stDriverBody stBg storeLight storePillar stPopUp stCarPopUp"
            + " stTotalCoinPopUp stCoinIcon stLock stSelector stSliderBar stSliderKnob stBackBDefault stBuyBDefault"
            + " stPlayBDefault stBackBPressed stBuyBPressed stPlayBPressed stCarIcon:0-6 stCarFrame:0-6 stWheels:0-7 stDeco:0-2"},
        {"data/screen/hmScreen/homeScreen.pack", "hmBg hmBaseTrack hmGameText hmMenuPopUp hmMenuBDefault hmMenuBPressed"
            + " alertText gameScreenAlertText storeAlertText okBDefault okBPressed bonusText distanceText totalCoinsText"
            + " video:0-1 hmCar:0-2 hmCarB:0-2 hmMenuItemDef:0-4 hmMenuItemPres:0-4 hmCarEye:0-2 hmCar0Wheel:0-1"
            + " hmCar1Wheel:0-1 hmCar2Wheel:0-1 hmCar0Blink:0-1 hmCar1Blink:0-1 hmCar2Blink:0-1 playLight hsMask"
            + " hsSettingPopUp hsSettingText hsNotifText hsEffectsText hsVolumeText hsCloseB hsEffectsOn hsEffectsOff"
            + " hsNotifOn hsNotifOff hsVolBarOn hsVolBarOff hsCreditText"},
        {"data/screen/gmWorld/gameWorld.pack", "antenna driverBody driverHead driverHeadWithTorch loop tree:0-3 moon lampPost"
            + " bridge:0-2 fuel coin:0-3 carDeco:0-5 car:0-6 wheel:0-6"},
    };

    @Test
    public void everyFileTheCodeLoadsExists() {
        // Fixed files are listed here and generated families are appended below, so one loop at
        // the end checks them all.
        List<String> paths = new ArrayList<>(Arrays.asList("data/splash/splash.pack", "data/loading.pack",
            "data/purchase/purchase.pack", "data/shot.jpg", "data/effects/dirt_5a.png", "data/effects/particle.png",
            "data/screen/texture/lavaBgLight.png", "data/screen/gmWorld/hover.png", "data/effects/lavaA.p",
            "data/effects/part.pe", "data/effects/volF.pe", "data/pbe/mc.pbe", "data/pbe/tree.pbe", "arial.ttf",
            "data/screen/gmWorld/body1.png", "data/screen/gmWorld/head1.png", "data/screen/gmWorld/d31.png"));
        // Each atlas file named in REGIONS is checked here too, so a missing pack fails as a
        // missing file rather than as a parse error in the region test.
        for (String[] atlas : REGIONS) paths.add(atlas[0]);
        for (String s : new String[] {"coin", "click", "boneCrack", "mcBgMusic", "mcGWMusic"}) paths.add("data/sfx/" + s + ".mp3");
        for (String s : new String[] {"mount_climb_font_garage", "mount_climb_font_gameWorld", "reachDistFont"})
            paths.add("data/font/" + s + ".fnt");
        // This adds buoyancy_0.jpg to buoyancy_2.jpg.
        for (int k = 0; k < 3; k++) paths.add("data/screen/texture/buoyancy_" + k + ".jpg");
        for (int i = 0; i < 10; i++) paths.add("data/effects/mud/mud_" + i + ".png");
        // This covers seven cars, each with a c and a w image, from c01.png and w01.png up to
        // c61.png and w61.png.
        for (int t = 0; t < 7; t++) {
            paths.add("data/screen/gmWorld/c" + t + "1.png");
            paths.add("data/screen/gmWorld/w" + t + "1.png");
        }
        // Each of the eleven modes, 0 to 10, needs one file of each of these six kinds.
        for (int m = 0; m < 11; m++) {
            // Only mode 8 has a PNG ground. For example, m = 8 gives ground_8.png and m = 7 gives
            // ground_7.jpg.
            paths.add("data/screen/texture/ground_" + m + (m == 8 ? ".png" : ".jpg"));
            paths.add("data/screen/texture/surface_" + m + ".png");
            paths.add("data/effects/dirt_" + m + ".png");
            paths.add("data/screen/world/mode" + m + "/mode" + m + ".pack");
            paths.add("data/editor/terrain" + m + ".path");
            paths.add("data/editor/level" + m + ".json");
        }
        // The path is the assertion message, so a failure names the missing file.
        for (String p : paths) assertTrue(p, file(p).exists());
    }

    @Test
    public void everyAtlasRegionTheCodeAsksForIsInItsAtlas() {
        // This copies the table so the per-mode atlases can be appended without changing the
        // shared REGIONS array.
        List<String[]> atlases = new ArrayList<>(Arrays.asList(REGIONS));
        for (int m = 0; m < 11; m++) {
            // Modes 0 to 3, 5, 6 and 10 need backgrounds bgm:0 to bgm:2, and the others need only
            // bgm:0 and bgm:1. For example, m = 4 checks bg4:0 and bg4:1.
            boolean three = m <= 3 || m == 5 || m == 6 || m == 10;
            atlases.add(new String[] {"data/screen/world/mode" + m + "/mode" + m + ".pack", "bg" + m + ":0-" + (three ? 2 : 1)});
        }
        for (String[] atlas : atlases) {
            FileHandle pack = file(atlas[0]);
            // This parses only the pack text, with no GL textures. Page images resolve against the
            // pack's own directory and are not flipped.
            TextureAtlas.TextureAtlasData data = new TextureAtlas.TextureAtlasData(pack, pack.parent(), false);
            // Each page image must exist beside the pack, since parsing the pack alone does not
            // open it.
            for (TextureAtlas.TextureAtlasData.Page page : data.getPages())
                assertTrue(page.textureFile.path(), page.textureFile.exists());
            Set<String> have = new HashSet<>();
            for (TextureAtlas.TextureAtlasData.Region r : data.getRegions()) {
                have.add(r.name);
                // Each region is stored under its bare name and under name:index, so a plain
                // request such as "logo" matches whatever index the region has.
                have.add(r.name + ":" + r.index);
            }
            for (String want : atlas[1].split(" ")) {
                // Splitting on ':' and '-' turns "boxD:0-4" into boxD, 0 and 4, so boxD:0 to
                // boxD:4 are each required. A plain name such as "noads" stays as a single part.
                String[] p = want.split("[:-]");
                if (p.length == 1) assertTrue(atlas[0] + " " + want, have.contains(want));
                else for (int i = Integer.parseInt(p[1]); i <= Integer.parseInt(p[2]); i++)
                    assertTrue(atlas[0] + " " + p[0] + "#" + i, have.contains(p[0] + ":" + i));
            }
        }
    }

    @Test
    public void fontsEffectsAndBodyShapesLoad() {
        for (String s : new String[] {"mount_climb_font_garage", "mount_climb_font_gameWorld", "reachDistFont"}) {
            // The font is parsed without flipping. Its first page image path is checked as a plain
            // file path.
            BitmapFont.BitmapFontData font = new BitmapFont.BitmapFontData(file("data/font/" + s + ".fnt"), false);
            assertTrue(font.imagePaths[0], new File(font.imagePaths[0]).exists());
            // The glyph for '7' must be defined in the font.
            assertNotNull(font.getGlyph('7'));
        }
        // ParticleEffect.load reads each image by its base name from data/effects; the code uses emitter 0.
        for (String s : new String[] {"lavaA.p", "part.pe", "volF.pe"}) {
            ParticleEffect effect = new ParticleEffect();
            // loadEmitters reads only the emitter definitions and loads no images, so each image
            // name is checked on disk below.
            effect.loadEmitters(file("data/effects/" + s));
            // Only the first emitter's images are checked.
            ParticleEmitter emitter = effect.getEmitters().get(0);
            for (String image : emitter.getImagePaths())
                assertTrue(s, file("data/effects/" + new File(image).getName()).exists());
        }
        PbeSkeleton cars = new PbeSkeleton(file("data/pbe/mc.pbe"));
        // The car shape file must define rigid bodies car0 to car6. The tree file is checked below
        // for tree_0 to tree_3.
        for (int i = 0; i < 7; i++) assertTrue("car" + i, cars.model.rigidBodies.containsKey("car" + i));
        PbeSkeleton tree = new PbeSkeleton(file("data/pbe/tree.pbe"));
        for (int i = 0; i < 4; i++) assertTrue("tree_" + i, tree.model.rigidBodies.containsKey("tree_" + i));
    }

    /** Terrain rules of MountainLevel and the item rules of ObjectSpawner (which level handles which item). */
    @Test
    public void everyLevelHasDrivableGroundAndOnlyItemsItsCodeHandles() {
        for (int level = 0; level < 11; level++) {
            PathParser parser = new PathParser();
            // Only the first path parsed from each terrain file is checked.
            parser.parse2(file("data/editor/terrain" + level + ".path").readString());
            List<PathParser.Point> points = parser.paths.get(0).points;
            // Each terrain path needs at least six points.
            assertTrue(points.size() >= 6);
            assertTrue("starts left of the wall", points.get(0).x <= 0);
            for (int i = 1; i < points.size(); i++) {
                // x must strictly increase, so two points on one x, or a step back, fail.
                assertTrue("x increases", points.get(i).x > points.get(i - 1).x);
                // Any segment that spans x = 150 must have both ends below y = 440. For example,
                // points (120, 300) and (180, 500) fail because the right end is too high.
                if (points.get(i).x >= 150 && points.get(i - 1).x <= 150)
                    assertTrue("ground below the spawn point", points.get(i).y < 440 && points.get(i - 1).y < 440);
            }

            Level items = new Level(); // the loader MountainLevel uses
            items.load(file("data/editor/level" + level + ".json").readString());
            Set<String> types = new HashSet<>();
            for (int i = 0; i < items.items.size(); i++) {
                types.add(items.items.get(i).type);
                // Item x values may repeat, but they must never decrease.
                assertTrue("ascending x", i == 0 || items.items.get(i).x >= items.items.get(i - 1).x);
            }
            // Each level needs at least one fuel and one coin5 item.
            assertTrue(types.contains("fuel") && types.contains("coin5"));
            Set<String> known = new HashSet<>(Arrays.asList("coin5", "coin25", "coin100", "coin500", "fuel"));
            // The allowed extras depend on the level. For example, level 4 may hold water but not
            // a bridge, and level 9 gets no extra type.
            if (level <= 2) known.add("bridge");
            if (level >= 3 && level <= 5) known.add("water");
            if (level == 7) known.add("tree");
            if (level == 8) known.add("loop");
            if (level == 10) known.add("lampPost");
            // Whatever remains after removing the allowed types is unknown, and the message lists
            // it with the level number.
            types.removeAll(known);
            assertTrue("level " + level + " has " + types, types.isEmpty());
            // The last item is never placed as a bridge or water (ObjectSpawner.updateBridgesAndWater).
            String last = items.items.get(items.items.size() - 1).type;
            assertFalse(last.equals("bridge") || last.equals("water"));
        }
    }
}
