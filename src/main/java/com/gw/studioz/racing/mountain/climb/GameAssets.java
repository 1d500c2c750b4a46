/*
 * Pulls fonts, sounds, music, textures and atlases that are already loaded into a libGDX
 * AssetManager and exposes them as public Sprite, Texture and region fields that screens read
 * directly. The constructor sizes every array from carCount, carTypeCount and groundTypeCount,
 * fetches audio and fonts, and then runs one loader per atlas to fill its group of fields. It
 * finishes by loading the ground set for the mode stored in GameSettings. Most game-world sprites
 * are shrunk into world units by scaleSprite, while screen sprites stay in pixels.
 * loadGroundTextures can be called again to fill another mode's slots, and getFreeCoinsState
 * builds its dialog on first use.
 */
package com.gw.studioz.racing.mountain.climb;

import com.toolkit.platform.callback.GameCallbacks;
import com.app.layout.Layout;
import com.toolkit.audio.MusicTrack;
import com.toolkit.audio.SoundEffect;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.gw.studioz.racing.mountain.climb.services.ScreenSettings;
import com.gw.studioz.racing.mountain.climb.screen.DailyBonusState;
import com.gw.studioz.racing.mountain.climb.screen.FreeCoinsState;
import com.gw.studioz.racing.mountain.climb.screen.ShopScreen;

/**
 * central point for retrieving and managing assets
 */
public final class GameAssets {
    //home screen sprites
    public Sprite homeBgSprite, homeBaseTrackSprite, homeGameTextSprite, homeMenuPopUpSprite;
    public Sprite homeMenuButtonDefaultSprite, homeMenuButtonPressedSprite, alertTextSprite, gameScreenAlertTextSprite ;
    public Sprite storeAlertTextSprite, bonusTextSprite, distanceTextSprite, totalCoinsTextSprite;
    public Sprite homeOkButtonDefaultSprite, homeOkButtonPressedSprite;
    /**
     * The constructor sizes these arrays: videoSprites holds 2, homeCarSprites and homeCarBSprites
     * hold carTypeCount (3), and each menu item array holds 5. The default and pressed images for
     * a menu slot share the same index.
     */
    public Sprite[] videoSprites, homeCarSprites, homeCarBSprites, homeMenuItemDefSprites, homeMenuItemPresSprites;
    /**
     * Indexed as [car type][0 or 1]; loadHomeSprites fills both slots for each of the 3 car types,
     * so every entry is non-null after construction.
     */
    public Sprite[][] homeCarEyeSprites, homeCarWheelSprites, homeCarBlinkSprites;
    public Sprite homePlayLightSprite;
    public Sprite homeSettingPopUpSprite, homeSettingTextSprite, homeNotifTextSprite, homeEffectsTextSprite, homeVolumeTextSprite;
    public Sprite homeCloseButtonSprite, homeEffectsOnSprite, homeEffectsOffSprite, homeNotifOnSprite, homeNotifOffSprite;
    public Sprite homeVolumeBarOnSprite, homeVolumeBarOffSprite, homeSettingsMaskSprite, homeCreditTextSprite;
    //store screen sprites
    public Sprite  storeDriverHeadSprite, storeDriverBodySprite, storeBgSprite, storeLightSprite, storePillarSprite;
    public Sprite  storePopUpSprite, storeCarPopUpSprite, storeTotalCoinPopUpSprite, storeCoinIconSprite, storeLockSprite;
    public Sprite storeSelectorSprite, storeSliderBarSprite, storeSliderKnobSprite;
    public Sprite storeBackButtonDefaultSprite, storeBuyButtonDefaultSprite, storePlayButtonDefaultSprite;
    public Sprite storeBackButtonPressedSprite, storeBuyButtonPressedSprite, storePlayButtonPressedSprite;
    /**
     * Sized by carCount (7), with one icon per car index from 0 to 6.
     */
    public Sprite[] storeCarIconSprites;
    public Sprite[] storeCarFrameSprites, storeDecoSprites;
    /**
     * Indexed as [car][wheel], 7 by 2; loadStoreSprites chooses the texture index for each pair,
     * and that index is not always the car index.
     */
    public Sprite[][] storeWheelSprites;
    //garage screen sprites
    public Sprite garageBgSprite, garageLightSprite, garagePillarSprite, garageScrollPopUpSprite;
    public Sprite garageEngineSprite, garageSuspensionSprite, garageTyreSprite;
    public Sprite garageEngineTextSprite, garageSuspensionTextSprite, garageTyreTextSprite;
    public Sprite garageScrollBarSprite, garageScrollKnobSprite, garageTotalCoinShadowSprite;
    public Sprite garageUpgradeButtonDefaultSprite, garageUpgradeButtonPressedSprite;
    public Sprite garageSelectorSprite, garageCoinIconSprite;
    public Sprite[] garageCarUnlockedSprites;
    /**
     * Each array holds three entries, filled in loadGarageSprites as separate Sprite copies so
     * each one can be positioned on its own.
     */
    public Sprite[] garageUpgradeAmountShadowSprites, garageUpgradeShadowSprites;
    //mode screen sprites
    public Sprite modeEffectSprite, modeBlackPointSprite, modeBluePointSprite, modeSelectTextSprite;
    public Sprite modeLockedShadowSprite, modeModeTextShadowSprite, modeMaxDistCupSprite;
    /**
     * modeBgSpritesMd and modeTruckSprites hold 3 entries; modeTextSprites and modeSprites hold
     * groundTypeCount (11), one per mode index.
     */
    public Sprite[] modeBgSpritesMd, modeTruckSprites, modeTextSprites, modeSprites;
    /**
     * modeTruckEyeSprites holds one entry per truck (3). modeTruckTyreSprites is flat with two
     * tyres per truck, so tyre w of truck t sits at t * 2 + w.
     */
    public Sprite[] modeTruckEyeSprites, modeTruckTyreSprites;
    //game screen sprites
    public Sprite gameBackwardDefaultSprite, gameBackwardPressedSprite, gameForwardDefaultSprite, gameForwardPressedSprite;
    public Sprite gameCoinIconSprite, homeFuelBaseBarSprite, homeFuelFillBarSprite, homeFuelGlassEffSprite, homeFuelIconSprite;
    public Sprite gameOverTextSprite, pauseTextSprite, mainMenuDefaultSprite, mainMenuPressedSprite;
    public Sprite pauseDefaultSprite, pausePressedSprite, resumeDefaultSprite, resumePressedSprite;
    public Sprite retryDefaultSprite, retryPressedSprite, picFrameSprite;
    public Sprite moreGamesDefaultSprite, moreGamesPressedSprite;
    public Sprite notifyButtonDefaultSprite, notifyButtonPressedSprite, upgradeNotifyTextSprite;
    public Sprite facebookIconSprite, gmailIconSprite, gplusIconSprite, twitterIconSprite, whatsappIconSprite;
    public Sprite picSharePopUpSprite;
    /**
     * Holds gameAlertCount (8) sprites, taken from regions gsAlert 0 through 7.
     */
    public Sprite[] gameAlertSprites;
    //purchase screen sprites
    public Sprite purchaseBgSprite, purchaseRtsSprite, purchaseRstSprite, purchaseNoAdsSprite;
    /**
     * All four arrays are cut from the same ubtn0 region pair: index 0 for default images and
     * index 1 for pressed ones. The first pair holds 2 entries and the Def and Pres pair holds 3.
     */
    public Sprite[] purchaseUbtnSprites, purchaseUbtnPressedSprites, purchaseUbtnDefSprites, purchaseUbtnPresSprites;
    //booster screen sprites
    public Sprite boosterEmptySprite, boosterBonusBgSprite, boosterDay5Sprite, boosterTodaySprite;
    public Sprite boosterTodayMaskSprite, boosterOkDisabledSprite, boosterOkPressedSprite;
    /**
     * Each array holds five entries, taken from indices 0 to 4 of the boxD and coinD regions.
     */
    public Sprite[] boosterBoxSprites, boosterCoinSprites;
    //generic sprites
    public Sprite lampPostSprite, moonSprite, antennaSprite;
    public Sprite driverBodySprite, driverHeadSprite, driverHeadWithTorchSprite;
    /** Set by LoadingScreen; FreeCoinsState tints it as its full-screen background. */
    public Sprite driverHeadTorchSprite;
    public Sprite bgSprite, dirtSprite;
    public Sprite  loadingTextSprite, loadingIconSprite;
    //screen sprites
    public Sprite[] carSprites, wheelSprites, dirtSprites;
    /**
     * The outer array has one slot per mode (11). An inner array exists only for modes passed to
     * loadGroundTextures and holds 3 or 2 backgrounds depending on the mode; the other slots stay
     * null.
     */
    public Sprite[][] modeBgSprites;
    public Sprite[] carDecoSprites;
    //layout
    public Layout layout;
    //textures
    public Texture  hoverTexture, dirtTexture, lavaBgLightTexture, shotTexture;
    /**
     * groundTextures, surfaceTextures and dirtTextures are indexed by mode and are filled only by
     * loadGroundTextures. buoyancyTextures holds 3 entries, loaded with the game world.
     */
    public Texture[] groundTextures, surfaceTextures, dirtTextures, buoyancyTextures;
    //texture regions
    public TextureRegion[] groundRegions, surfaceRegions;
    /**
     * Sets the number of modes. Every per-mode array has this length, so valid mode indices run
     * from 0 to 10, matching the cases listed in loadGroundTextures.
     */
    public int groundTypeCount = 11;
    /**
     * carCount sizes every per-car array. gameAlertCount starts at 0 and is set to 8 in the
     * constructor just before gameAlertSprites is allocated; loadGameScreenSprites loops up to it.
     */
    private int carCount = 7, carTypeCount = 3, gameAlertCount;
    //sound effects
    public SoundEffect coinSound, clickSound, boneCrackSound;
    //musics
    public MusicTrack bgMusic, gameWorldMusic;
    //asset manager
    public AssetManager assetManager;
    //fonts
    public BitmapFont garageFont, gameWorldFont, reachDistFont;
    //screen settings
    public ScreenSettings screenSettings;
    //daily bonus dialog
    public DailyBonusState dailyBonusState;
    //callbacks
    public GameCallbacks gameCallbacks;
    //free coins dialog
    private FreeCoinsState freeCoinsState;
    //shop
    public ShopScreen shopScreen;
    //atlas sprites
    public TextureAtlas.AtlasSprite loopSprite, fuelSprite;
    /**
     * Sized 4, 3 and 4 in the constructor; each entry wraps an atlas region as an AtlasSprite and
     * is scaled to world units.
     */
    public TextureAtlas.AtlasSprite[] treeSprites, bridgeSprites, coinSprites;
    // singleton instance of mount climb assets
    public static GameAssets instance;

    /**
     * Every path passed to assetManager.get below must have finished loading, because libGDX
     * AssetManager.get throws for an asset that is not loaded. Construction also reads the current
     * mode from GameSettings.
     */
    public GameAssets(AssetManager assetManager) {
        //sprites arrays
        //screen sprites arrays
        groundTextures          = new Texture[groundTypeCount];
        surfaceTextures         = new Texture[groundTypeCount];
        dirtTextures            = new Texture[groundTypeCount];
        dirtSprites             = new Sprite[groundTypeCount];
        buoyancyTextures        = new Texture[3];
        groundRegions           = new TextureRegion[groundTypeCount];
        surfaceRegions          = new TextureRegion[groundTypeCount];
        // Only the outer dimension is fixed here; loadGroundTextures allocates each mode's inner
        // array with its own length.
        modeBgSprites           = new Sprite[groundTypeCount][];
        carSprites              = new Sprite[carCount];
        wheelSprites            = new Sprite[carCount];
        carDecoSprites          = new Sprite[6];
        coinSprites             = new TextureAtlas.AtlasSprite[4];
        bridgeSprites           = new TextureAtlas.AtlasSprite[3];
        treeSprites             = new TextureAtlas.AtlasSprite[4];
        homeCarSprites          = new Sprite[carTypeCount];
        homeCarBSprites         = new Sprite[carTypeCount];
        homeMenuItemDefSprites  = new Sprite[5];
        homeMenuItemPresSprites = new Sprite[5];
        homeCarEyeSprites       = new Sprite[carTypeCount][2];
        homeCarWheelSprites     = new Sprite[carTypeCount][2];
        homeCarBlinkSprites     = new Sprite[carTypeCount][2];
        videoSprites            = new Sprite[2];
        storeCarIconSprites     = new Sprite[carCount];
        storeCarFrameSprites    = new Sprite[carCount];
        storeDecoSprites        = new Sprite[3];
        storeWheelSprites       = new Sprite[carCount][2];
        garageCarUnlockedSprites        = new Sprite[carCount];
        garageUpgradeAmountShadowSprites= new Sprite[3];
        garageUpgradeShadowSprites      = new Sprite[3];
        modeBgSpritesMd         = new Sprite[3];
        modeTruckSprites        = new Sprite[3];
        modeTextSprites         = new Sprite[groundTypeCount];
        modeSprites             = new Sprite[groundTypeCount];
        modeTruckEyeSprites     = new Sprite[3];
        // Holds two tyres for each of the three mode-screen trucks, stored flat.
        modeTruckTyreSprites    = new Sprite[3 * 2];
        // This must be set before the next line, which uses it as the array length.
        gameAlertCount          = 8;
        gameAlertSprites        = new Sprite[gameAlertCount];
        purchaseUbtnSprites     = new Sprite[2];
        purchaseUbtnPressedSprites   = new Sprite[2];
        purchaseUbtnDefSprites       = new Sprite[3];
        purchaseUbtnPresSprites      = new Sprite[3];
        boosterBoxSprites       = new Sprite[5];
        boosterCoinSprites      = new Sprite[5];
        //asset manager
        this.assetManager = assetManager;
        //bitmap font
        garageFont          = assetManager.get("data/font/mount_climb_font_garage.fnt", BitmapFont.class);
        gameWorldFont       = assetManager.get("data/font/mount_climb_font_gameWorld.fnt", BitmapFont.class);
        reachDistFont       = assetManager.get("data/font/reachDistFont.fnt", BitmapFont.class);
        //sounds
        coinSound           = new SoundEffect(assetManager.get("data/sfx/coin.mp3", Sound.class), 0.3f);
        clickSound          = new SoundEffect(assetManager.get("data/sfx/click.mp3", Sound.class), 1);
        boneCrackSound      = new SoundEffect(assetManager.get("data/sfx/boneCrack.mp3", Sound.class), 0.6f);
        //music
        bgMusic             = new MusicTrack(assetManager.get("data/sfx/mcBgMusic.mp3", Music.class), 1);
        bgMusic.looping = true;
        gameWorldMusic      = new MusicTrack(assetManager.get("data/sfx/mcGWMusic.mp3", Music.class), 0.8f);
        gameWorldMusic.looping = true;
        //load sprites and regions
        loadGameWorldSprites();
        loadHomeSprites();
        loadStoreSprites();
        loadGarageSprites();
        loadModeSprites();
        loadGameScreenSprites();
        //screenshot texture
        shotTexture = assetManager.get("data/shot.jpg", Texture.class);
        shotTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        //booster
        loadBoosterSprites();
        loadPurchaseSprites();
        // Only the current mode's ground, surface, dirt and background slots are filled here. The
        // slots for every other mode stay null until loadGroundTextures is called with that index.
        loadGroundTextures(GameSettings.getInstance().currentMode);
        //loading screen sprites
        String pack = "data/";
        // The loading atlas is fetched last and supplies only the two sprites below.
        TextureAtlas atlas = assetManager.get(pack + "loading.pack", TextureAtlas.class);
        loadingTextSprite = atlas.createSprite("ldtxt");
        loadingIconSprite = atlas.createSprite("ldicon");
    }

    /**
     * Builds the purchase screen images from one atlas. Both button array pairs take index 0 of
     * region ubtn0 for the default look and index 1 for the pressed look, so their entries are
     * separate Sprite objects showing the same two images.
     */
    private void loadPurchaseSprites() {
        String pp = "data/purchase/purchase.pack";
        TextureAtlas atlas = assetManager.get(pp, TextureAtlas.class);
        purchaseBgSprite        = atlas.createSprite("bg", 1);
        for(int i = 0; i < purchaseUbtnSprites.length; i++) {
            purchaseUbtnSprites[i] = atlas.createSprite("ubtn0", 0);
            purchaseUbtnPressedSprites[i] = atlas.createSprite("ubtn0", 1);
        }
        for(int i = 0; i < purchaseUbtnDefSprites.length; i++) {
            purchaseUbtnDefSprites[i] = atlas.createSprite("ubtn0", 0);
            purchaseUbtnPresSprites[i] = atlas.createSprite("ubtn0", 1);
        }
        // The rts and rst sprites come from different indices, 0 and 1, of their regions.
        purchaseRtsSprite       = atlas.createSprite("rts", 0);
        purchaseRstSprite       = atlas.createSprite("rst", 1);
        purchaseNoAdsSprite     = atlas.createSprite("noads");
    }

    /**
     * Fills the booster fields from one atlas; the five box and coin entries map index for index
     * to regions 0 through 4.
     */
    private void loadBoosterSprites() {
        String bp = "data/screen/booster/booster.pack";
        TextureAtlas atlas = assetManager.get(bp, TextureAtlas.class);
        boosterBonusBgSprite    = atlas.createSprite("bonusBg");
        boosterDay5Sprite       = atlas.createSprite("day5");
        boosterTodaySprite      = atlas.createSprite("today");
        boosterTodayMaskSprite  = atlas.createSprite("todayMask");
        boosterOkDisabledSprite = atlas.createSprite("okD");
        boosterOkPressedSprite  = atlas.createSprite("okP");
        boosterEmptySprite      = atlas.createSprite("empty");
        for(int i = 0; i < boosterBoxSprites.length; i++) {
            boosterBoxSprites[i] = atlas.createSprite("boxD", i);
        }
        for(int i = 0; i < boosterCoinSprites.length; i++) {
            boosterCoinSprites[i] = atlas.createSprite("coinD",  i);
        }
    }

    /**
     * Fills the in-game HUD, pause, game-over and sharing images from a single atlas, including
     * the fuel bar fields. None of these images is scaled, so they keep their pixel sizes.
     */
    private void loadGameScreenSprites() {
        String pack = "data/screen/gsScreen/gameScreen.pack";
        TextureAtlas atlas = assetManager.get(pack, TextureAtlas.class);
        gameBackwardDefaultSprite   = atlas.createSprite("gsBackwardDefault");
        gameBackwardPressedSprite   = atlas.createSprite("gsBackwardPressed");
        gameForwardDefaultSprite    = atlas.createSprite("gsForwardDefault");
        gameForwardPressedSprite    = atlas.createSprite("gsForwardPressed");
        gameCoinIconSprite          = atlas.createSprite("gsCoinIcon");
        homeFuelBaseBarSprite       = atlas.createSprite("gsFuelBaseBar");
        homeFuelFillBarSprite       = atlas.createSprite("gsFuelFillBar");
        homeFuelGlassEffSprite      = atlas.createSprite("gsFuelGlassEff");
        homeFuelIconSprite          = atlas.createSprite("gsFuelIcon");
        gameOverTextSprite          = atlas.createSprite("gsGameOverText");
        pauseTextSprite             = atlas.createSprite("gsPauseText");
        mainMenuDefaultSprite       = atlas.createSprite("gsMainMenuDefault");
        mainMenuPressedSprite       = atlas.createSprite("gsMainMenuPressed");
        pauseDefaultSprite          = atlas.createSprite("gsPauseDefault");
        pausePressedSprite          = atlas.createSprite("gsPausePressed");
        resumeDefaultSprite         = atlas.createSprite("gsResumeDefault");
        resumePressedSprite         = atlas.createSprite("gsResumePressed");
        retryDefaultSprite          = atlas.createSprite("gsRetryDefault");
        retryPressedSprite          = atlas.createSprite("gsRetryPressed");
        moreGamesDefaultSprite      = atlas.createSprite("gsMGDefault");
        moreGamesPressedSprite      = atlas.createSprite("gsMGPressed");
        notifyButtonDefaultSprite   = atlas.createSprite("notifyBDefault");
        notifyButtonPressedSprite   = atlas.createSprite("notifyBPressed");
        upgradeNotifyTextSprite     = atlas.createSprite("gsUpgradeNotifyText");
        picFrameSprite              = atlas.createSprite("picFrame");
        // The loop bound is gameAlertCount rather than the array length, so the two must stay
        // equal; both are 8 here.
        for(int i = 0; i < gameAlertCount; i++)
            gameAlertSprites[i]     = atlas.createSprite("gsAlert", i);
        facebookIconSprite          = atlas.createSprite("fbIcon");
        gmailIconSprite             = atlas.createSprite("gmailIcon");
        gplusIconSprite             = atlas.createSprite("gplusIcon");
        twitterIconSprite           = atlas.createSprite("twitterIcon");
        whatsappIconSprite          = atlas.createSprite("whatsappIcon");

        //pic share popUp
        picSharePopUpSprite         = atlas.createSprite("picsharePopUp");
    }

    /**
     * Fills the mode-selection screen images. The first loop covers the three trucks and the
     * second covers every mode index from 0 to 10.
     */
    private void loadModeSprites() {
        String pack = "data/screen/mdScreen/modeScreen.pack";
        TextureAtlas atlas = assetManager.get(pack, TextureAtlas.class);
        modeEffectSprite            = atlas.createSprite("mdEffect");
        modeBlackPointSprite        = atlas.createSprite("mdBlackPoint");
        modeBluePointSprite         = atlas.createSprite("mdBluePoint");
        modeSelectTextSprite        = atlas.createSprite("mdSelectModeText");
        modeLockedShadowSprite      = atlas.createSprite("mdLockedShadow");
        // Each truck gets its own eye sprite and two tyre sprites from repeated createSprite calls
        // on the same region, so they can be placed and rotated independently. For example, the
        // second tyre of truck 2 lands in slot 2 * 2 + 1 = 5.
        for(int i = 0; i < 3; i++) {
            modeBgSpritesMd[i]      = atlas.createSprite("mdBg", i);
            modeTruckSprites[i]     = atlas.createSprite("mdTruck", i);
            modeTruckEyeSprites[i]  = atlas.createSprite("mdTruckEye");
            for(int j = 0; j < 2; j++)
                modeTruckTyreSprites[i * 2 + j] = atlas.createSprite("mdTruckTyre");
        }
        // Region index i of mdMode and mdModeText matches mode index i, so the atlas must contain
        // indices 0 through 10 of both.
        for(int i = 0; i < groundTypeCount; i++) {
            modeSprites[i]          = atlas.createSprite("mdMode", i);
            modeTextSprites[i]      = atlas.createSprite("mdModeText", i);
        } modeModeTextShadowSprite  = atlas.createSprite("mdModeTextShadow");
        modeMaxDistCupSprite        = atlas.createSprite("mdMaxDistCup");
    }

    /**
     * Fills the garage screen images from one atlas; none of them goes through scaleSprite.
     */
    private void loadGarageSprites() {
        String pack = "data/screen/grScreen/garageScreen.pack";
        TextureAtlas atlas = assetManager.get(pack, TextureAtlas.class);
        garageBgSprite                  = atlas.createSprite("grBg");
        garageLightSprite               = atlas.createSprite("garageLight");
        garagePillarSprite              = atlas.createSprite("garagePillar");
        garageScrollPopUpSprite         = atlas.createSprite("garageScrollPopUp");
        garageEngineSprite              = atlas.createSprite("grEngine");
        garageSuspensionSprite          = atlas.createSprite("grSuspension");
        garageTyreSprite                = atlas.createSprite("grTyre");
        garageEngineTextSprite          = atlas.createSprite("grEngineText");
        garageSuspensionTextSprite      = atlas.createSprite("grSuspensionText");
        garageTyreTextSprite            = atlas.createSprite("grTyreText");
        garageScrollBarSprite           = atlas.createSprite("grScrollBar");
        garageScrollKnobSprite          = atlas.createSprite("grScrollKnob");
        garageTotalCoinShadowSprite     = atlas.createSprite("grTotalCoinShadow");
        // Three copies of each shadow are made by wrapping a fresh atlas sprite in new Sprite,
        // which gives each slot its own position and size.
        for(int i = 0; i < 3; i++) {
            garageUpgradeAmountShadowSprites[i] = new Sprite(atlas.createSprite("grUpgradeAmountShadow"));
            garageUpgradeShadowSprites[i] = new Sprite(atlas.createSprite("grUpgradeShadow"));
        }
        garageUpgradeButtonDefaultSprite= atlas.createSprite("grUpgradeBDefault");
        garageUpgradeButtonPressedSprite= atlas.createSprite("grUpgradeBPressed");
        garageSelectorSprite            = atlas.createSprite("grSelector");
        // Unlocked icons map car index i to region index i, from 0 through 6.
        for(int i = 0; i < carCount; i++)
            garageCarUnlockedSprites[i]  = atlas.createSprite("grCarUnlockedIcon", i);
    }

    /**
     * Fills the store screen images from one atlas, including the per-car icons, frames and wheel
     * pairs.
     */
    private void loadStoreSprites() {
        String pack = "data/screen/stScreen/storeScreen.pack";
        TextureAtlas atlas  = assetManager.get(pack, TextureAtlas.class);
        storeDriverHeadSprite           = atlas.createSprite("stDriverHead");
        storeDriverBodySprite           = atlas.createSprite("stDriverBody");
        storeBgSprite                   = atlas.createSprite("stBg");
        storeLightSprite                = atlas.createSprite("storeLight");
        storePillarSprite               = atlas.createSprite("storePillar");
        storePopUpSprite                = atlas.createSprite("stPopUp");
        storeCarPopUpSprite             = atlas.createSprite("stCarPopUp");
        storeTotalCoinPopUpSprite       = atlas.createSprite("stTotalCoinPopUp");
        storeCoinIconSprite             = atlas.createSprite("stCoinIcon");
        storeLockSprite                 = atlas.createSprite("stLock");
        storeSelectorSprite             = atlas.createSprite("stSelector");
        storeSliderBarSprite            = atlas.createSprite("stSliderBar");
        storeSliderKnobSprite           = atlas.createSprite("stSliderKnob");
        storeBackButtonDefaultSprite    = atlas.createSprite("stBackBDefault");
        storeBuyButtonDefaultSprite     = atlas.createSprite("stBuyBDefault");
        storePlayButtonDefaultSprite    = atlas.createSprite("stPlayBDefault");
        storeBackButtonPressedSprite    = atlas.createSprite("stBackBPressed");
        storeBuyButtonPressedSprite     = atlas.createSprite("stBuyBPressed");
        storePlayButtonPressedSprite    = atlas.createSprite("stPlayBPressed");
        for(int i = 0; i < carCount; i++)
            storeCarIconSprites[i]      = new Sprite(atlas.createSprite("stCarIcon", i));
        // The wheel region index depends on the car. Cars 0 to 2 use their own index for both
        // wheels. Car 3 uses region 3 for wheel 0 and region 4 for wheel 1. Cars 4 to 6 use their
        // index plus one for both wheels, so car 6 reads region 7. The atlas therefore needs
        // stWheels indices 0 through 7.
        for(int i = 0; i < carCount; i++) {
            storeCarFrameSprites[i]     = new Sprite(atlas.createSprite("stCarFrame", i));
            for(int j = 0; j < 2; j++) {
                if (i < 3)
                    storeWheelSprites[i][j] = new Sprite(atlas.createSprite("stWheels", i));
                else if(i==3) {
                    if (j != 1)
                        storeWheelSprites[i][j] = new Sprite(atlas.createSprite("stWheels", i));
                    else //second wheel uses the next wheel texture
                        storeWheelSprites[i][j] = new Sprite(atlas.createSprite("stWheels", i+1));
                } else //later cars are shifted by one wheel texture
                    storeWheelSprites[i][j] = new Sprite(atlas.createSprite("stWheels", i+1));
            }
        }
        // Three decoration sprites, taken from regions 0 to 2.
        for(int i = 0; i < storeDecoSprites.length; i++)
            storeDecoSprites[i]         = atlas.createSprite("stDeco", i);
    }

    /**
     * Fills the home screen and settings popup images from one atlas. These include three car
     * types with two eyes, two wheels and two blink frames each.
     */
    private void loadHomeSprites() {
        //home screen texture atlas
        String pack = "data/screen/hmScreen/homeScreen.pack";
        TextureAtlas atlas = assetManager.get(pack, TextureAtlas.class);
        homeBgSprite                    = atlas.createSprite("hmBg");
        homeBaseTrackSprite             = atlas.createSprite("hmBaseTrack");
        homeGameTextSprite              = atlas.createSprite("hmGameText");
        homeMenuPopUpSprite             = atlas.createSprite("hmMenuPopUp");
        homeMenuButtonDefaultSprite     = atlas.createSprite("hmMenuBDefault");
        homeMenuButtonPressedSprite     = atlas.createSprite("hmMenuBPressed");
        alertTextSprite                 = atlas.createSprite("alertText");
        gameScreenAlertTextSprite       = atlas.createSprite("gameScreenAlertText");
        storeAlertTextSprite            = atlas.createSprite("storeAlertText");
        homeOkButtonDefaultSprite       = atlas.createSprite("okBDefault");
        homeOkButtonPressedSprite       = atlas.createSprite("okBPressed");
        bonusTextSprite                 = atlas.createSprite("bonusText");
        distanceTextSprite              = atlas.createSprite("distanceText");
        totalCoinsTextSprite            = atlas.createSprite("totalCoinsText");
        // Each loop is bounded by an array length set in the constructor: 2 video sprites, 3 cars
        // and 5 menu items.
        for(int i = 0; i < videoSprites.length; i++)
            videoSprites[i]             = atlas.createSprite("video", i);
        for(int i = 0; i < homeCarSprites.length; i++) {
            homeCarSprites[i]           = atlas.createSprite("hmCar", i);
            homeCarBSprites[i]          = atlas.createSprite("hmCarB", i);
        }
        for(int i = 0; i < homeMenuItemDefSprites.length; i++) {
            homeMenuItemDefSprites[i]   = atlas.createSprite("hmMenuItemDef", i);
            homeMenuItemPresSprites[i]  = atlas.createSprite("hmMenuItemPres", i);
        } for(int i = 0; i < homeCarWheelSprites.length; i++) {
            // The outer loop runs over the 3 car types and the inner loop over 2 slots. Wheel and
            // blink region names embed the car index, so car 1 reads hmCar1Wheel and hmCar1Blink
            // at indices 0 and 1, while both eyes come from hmCarEye at the car index.
            for(int j = 0; j < homeCarWheelSprites[i].length; j++) {
                // Slot 0 keeps the sprite returned by the atlas, and slot 1 wraps a second one in
                // new Sprite. The two eyes are therefore separate objects that can be positioned
                // apart.
                if (j == 0)
                    homeCarEyeSprites[i][j] = atlas.createSprite("hmCarEye", i);
                else
                    homeCarEyeSprites[i][j] = new Sprite(atlas.createSprite("hmCarEye", i));
                homeCarWheelSprites[i][j] = atlas.createSprite("hmCar" + i + "Wheel", j);
                homeCarBlinkSprites[i][j] = atlas.createSprite("hmCar" + i + "Blink", j);
            }
        } homePlayLightSprite = atlas.createSprite("playLight");
        // The settings popup images follow, all taken without an index from the same atlas.
        homeSettingsMaskSprite  = atlas.createSprite("hsMask");
        homeSettingPopUpSprite  = atlas.createSprite("hsSettingPopUp");
        homeSettingTextSprite   = atlas.createSprite("hsSettingText");
        homeNotifTextSprite     = atlas.createSprite("hsNotifText");
        homeEffectsTextSprite   = atlas.createSprite("hsEffectsText");
        homeVolumeTextSprite    = atlas.createSprite("hsVolumeText");
        homeCloseButtonSprite   = atlas.createSprite("hsCloseB");
        homeEffectsOnSprite     = atlas.createSprite("hsEffectsOn");
        homeEffectsOffSprite    = atlas.createSprite("hsEffectsOff");
        homeNotifOnSprite       = atlas.createSprite("hsNotifOn");
        homeNotifOffSprite      = atlas.createSprite("hsNotifOff");
        homeVolumeBarOnSprite   = atlas.createSprite("hsVolBarOn");
        homeVolumeBarOffSprite  = atlas.createSprite("hsVolBarOff");
        homeCreditTextSprite    = atlas.createSprite("hsCreditText");
    }

    /**
     * Loads the physics-world images, most of them shrunk by scaleSprite to world units, plus the
     * repeating buoyancy, hover and lava light textures. The moon sprite and dirtSprite are not
     * scaled and keep their pixel sizes.
     */
    private void loadGameWorldSprites() {
        String pack = "data/screen/gmWorld/gameWorld.pack";
        TextureAtlas atlas = assetManager.get(pack, TextureAtlas.class);
        antennaSprite = atlas.createSprite("antenna");
        scaleSprite(antennaSprite);
        driverBodySprite = atlas.createSprite("driverBody");
        scaleSprite(driverBodySprite);
        driverHeadSprite = atlas.createSprite("driverHead");
        scaleSprite(driverHeadSprite);
        driverHeadWithTorchSprite = atlas.createSprite("driverHeadWithTorch");
        scaleSprite(driverHeadWithTorchSprite);
        // Region-based sprites are wrapped as AtlasSprite from findRegion, the libGDX sprite type
        // that keeps a packed region's trimming offsets. The loop, tree, bridge, fuel and coin
        // sprites all use this form.
        loopSprite = new TextureAtlas.AtlasSprite(atlas.findRegion("loop"));
        scaleSprite(loopSprite);
        for (int i = 0; i < treeSprites.length; i++) {
            treeSprites[i] = new TextureAtlas.AtlasSprite(atlas.findRegion("tree", i));
            scaleSprite(treeSprites[i]);
        }
        // Buoyancy files are named by index, buoyancy_0 to buoyancy_2. Repeat wrap on both axes
        // lets one image tile over an area larger than itself.
        for (int i = 0; i < buoyancyTextures.length; i++) {
            buoyancyTextures[i] = assetManager.get("data/screen/texture/buoyancy_" + i + ".jpg", Texture.class);
            buoyancyTextures[i].setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
            buoyancyTextures[i].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        moonSprite = atlas.createSprite("moon");
        lampPostSprite = atlas.createSprite("lampPost");
        scaleSprite(lampPostSprite);
        lavaBgLightTexture = assetManager.get("data/screen/texture/lavaBgLight.png", Texture.class);
        lavaBgLightTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        for (int i = 0; i < bridgeSprites.length; i++) {
            bridgeSprites[i] = new TextureAtlas.AtlasSprite(atlas.findRegion("bridge", i));
            scaleSprite(bridgeSprites[i]);
        }
        fuelSprite = new TextureAtlas.AtlasSprite(atlas.findRegion("fuel"));
        scaleSprite(fuelSprite);
        for(int i = 0; i < coinSprites.length; i++) {
            coinSprites[i] = new TextureAtlas.AtlasSprite(atlas.findRegion("coin", i));
            scaleSprite(coinSprites[i]);
        }
        for (int i = 0; i < carDecoSprites.length; i++) {
            carDecoSprites[i] = atlas.createSprite("carDeco", i);
            scaleSprite(carDecoSprites[i]);
        }
        // Repeat wrap on both axes lets this texture tile. The dirtTexture below is only filtered,
        // and it is also wrapped whole in dirtSprite.
        hoverTexture = assetManager.get("data/screen/gmWorld/hover.png", Texture.class);
        hoverTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        hoverTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dirtTexture = assetManager.get("data/effects/dirt_5a.png", Texture.class);
        dirtTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dirtSprite = new Sprite(dirtTexture);
        // Car and wheel region index i maps to car index i, from 0 through 6, and each sprite is
        // scaled like the other world sprites.
        for(int i = 0; i < carSprites.length; i++) {
            carSprites[i] = atlas.createSprite("car", i);
            scaleSprite(carSprites[i]);
        }
        for(int i = 0; i < wheelSprites.length; i++) {
            wheelSprites[i] = atlas.createSprite("wheel", i);
            scaleSprite(wheelSprites[i]);
        }
    }

    /**
     * Converts a pixel-sized sprite to world units at 40 pixels per unit and centers its origin
     * for rotation. For example, an 80 by 40 pixel region becomes 2 by 1 with its origin at (1,
     * 0.5). The origin call reads the width and height already reduced by setSize, so the order of
     * the two lines matters.
     */
    private static void scaleSprite(Sprite sprite) {
        sprite.setSize(sprite.getWidth() / 40, sprite.getHeight() / 40);
        sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
    }

    //the ground, surface, dirt textures
    public final void loadGroundTextures(int mode) {
        //the ground, mode 8 uses a png
        if(mode == 8)
            groundTextures[mode] = assetManager.get("data/screen/texture/ground_" + mode + ".png", Texture.class);
        else
            groundTextures[mode] = assetManager.get("data/screen/texture/ground_" + mode + ".jpg", Texture.class);
        // Mode 8 reads ground_8.png and every other mode reads a jpg of the same name, so the
        // matching file must be loaded for whichever mode is passed. The mode must lie between 0
        // and 10, or the array writes fail. Repeat on both axes lets the ground fill any terrain
        // shape.
        groundTextures[mode].setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        groundTextures[mode].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        groundRegions[mode] = new TextureRegion(groundTextures[mode]);
        //the surface
        surfaceTextures[mode] = assetManager.get("data/screen/texture/surface_" + mode + ".png", Texture.class);
        // The surface repeats along U but clamps along V, so the strip tiles along the track while
        // its top and bottom edges do not wrap into each other.
        surfaceTextures[mode].setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);
        surfaceTextures[mode].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        surfaceRegions[mode] = new TextureRegion(surfaceTextures[mode]);
        //the dirt
        dirtTextures[mode] = assetManager.get("data/effects/dirt_" + mode + ".png", Texture.class);
        dirtTextures[mode].setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dirtSprites[mode] = new Sprite(dirtTextures[mode]);
        //corresponding mode sprite
        String dir = "data/screen/world/mode" + mode + "/";
        int max = 0;
        // Modes 0, 1, 2, 3, 5, 6 and 10 have three background layers, and modes 4, 7, 8 and 9 have
        // two. Every index from 0 to 10 is listed, so max stays 0 only for a mode that the array
        // writes above would already reject.
        switch(mode) {
            case 0: case 1: case 2: case 3:
            case 5: case 6: case 10: max = 3; break;
            case 4: case 7:
            case 8: case 9: max = 2; break;
        }
        // Calling this again for the same mode replaces this array and the other slots for that
        // mode with newly built objects.
        modeBgSprites[mode] = new Sprite[max];
        TextureAtlas atlas = assetManager.get(dir + "mode" + mode + ".pack", TextureAtlas.class);
        for (int i = 0; i < modeBgSprites[mode].length; i++) {
            modeBgSprites[mode][i] = atlas.createSprite("bg" + mode, i);
            // Only layer 0 is scaled to world units; the remaining layers keep their pixel size.
            if (i == 0) scaleSprite(modeBgSprites[mode][i]);
        }
    }

    /**
     * Builds the FreeCoinsState on the first call and returns that same instance on every later
     * call.
     */
    public final FreeCoinsState getFreeCoinsState() {
        if(freeCoinsState == null)
            freeCoinsState = new FreeCoinsState();
        return freeCoinsState;
    }
}
