/*
 * Boots the game. The constructor wires up settings, the coin store, saved progress, purchases,
 * the reminder and the ad loaders. It then queues every texture, atlas, font, sound and music file
 * on one AssetManager, and reads a splash logo and progress bar from an atlas that loads at once.
 * Each update polls the manager; when it reports completion, the tween accessors are registered, a
 * GameAssets instance is built around the same manager and the game fades to MenuScreen. Meanwhile
 * render shows the loaded fraction, layout places the logo and bar, and Back exits the app.
 */
package com.gw.studioz.racing.mountain.climb.garage;

import com.renbetix.ads.AdConfig;
import com.renbetix.ads.AdFullscreen;
import com.renbetix.ads.AdIcon;
import com.app.ads.AdLoader;
import com.app.ads.AdResources;
import com.renbetix.ads.AdTracker;
import com.renbetix.ads.rotation.AdRotator;
import com.app.ads.rotator.BannerAdRotator;
import com.renbetix.ads.rotation.FullAdRotator;
import com.app.ads.rotator.FullFrameAdRotator;
import com.toolkit.platform.callback.GameCallbacks;
import com.app.ads.rotator.MoreGamesAdRotator;
import com.app.core.BaseScreen;
import com.app.core.Display;
import com.app.core.Store;
import com.app.layout.Layout;
import com.app.notification.NotificationConfig;
import com.app.notification.Reminder;
import com.app.scroll.BitmapLabel;
import com.app.scroll.Button;
import com.app.scroll.ButtonList;
import com.app.scroll.frame.SpriteTransition;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;

import aurelienribon.tweenengine.Tween;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameAssetsListener;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.MountainClimbGame;
import com.gw.studioz.racing.mountain.climb.accessors.ActorPositionRotationAccessor;
import com.gw.studioz.racing.mountain.climb.accessors.BodyPositionAccessor;
import com.gw.studioz.racing.mountain.climb.accessors.PositionAccessor;
import com.gw.studioz.racing.mountain.climb.accessors.SpriteAccessor;
import com.gw.studioz.racing.mountain.climb.screen.DailyBonusState;
import com.gw.studioz.racing.mountain.climb.screen.ShopScreen;
import com.gw.studioz.racing.mountain.climb.services.ProgressTracker;
import com.gw.studioz.racing.mountain.climb.services.PurchaseManager;
import com.gw.studioz.racing.mountain.climb.services.ScreenSettings;

public final class LoadingScreen extends BaseScreen {
	private Sprite logo;
	private Layout layout;
	/**
	 * The constructor queues files on this loader and update polls it. When loading finishes, the
	 * loader is passed to GameAssets, so the loaded files stay with this manager after the screen
	 * is left.
	 */
	private AssetManager assets;
	private SpriteTransition progressBar;
	
	public LoadingScreen() {
		this.layout = Layout.getInstance();

		// ensureInstance has to run before the getInstance calls below, which attach the store and
		// read the progress tracker.
		GameSettings.ensureInstance();
		GameSettings.getInstance().store = new Store(new Vector2(240,650));
		ProgressTracker progressTracker = GameSettings.getInstance().progressTracker;
		progressTracker.settings = GameSettings.getInstance();
		// Saved progress is loaded here, before any later screen reads settings. The tracker
		// itself is only started in update, once every asset has loaded.
		progressTracker.storage.load();
		
		PurchaseManager.instance = new PurchaseManager();
		NotificationConfig.enabled = false;
		NotificationConfig.scheduled = false;
		
		Reminder.instance = new Reminder("Come and drive today. Missing You !!! ", MountainClimbGame.instance);
		
		AdConfig.create();
		
		AdConfig ac = AdConfig.getInstance();
		
		// The banner loader is only created on desktop. The icon, more-games, full-frame and
		// native loaders below are set up on every platform.
		if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
			BannerAdRotator bannerAdRotator = ac.bannerAds;
			bannerAdRotator.adLoader = new AdLoader(ac.adService);
			bannerAdRotator.adLoader.load(AdTracker.AdSlotType.GBBanner,
					bannerAdRotator.new LoadListener());
		}
		
		AdRotator iconAdRotator = ac.iconAds;
		iconAdRotator.adLoader = new AdLoader(ac.adService);
		iconAdRotator.adLoader.load(AdTracker.AdSlotType.GBIcon,
				iconAdRotator.new LoadListener());
		
		MoreGamesAdRotator moreAdRotator = ac.moreGamesAds;
		moreAdRotator.adLoader = new AdLoader(ac.adService);
		moreAdRotator.adLoader.load(
				AdTracker.AdSlotType.GBMore, moreAdRotator.new LoadListener());
		
		FullFrameAdRotator fullAdRotator = ac.fullFrameAds;
		fullAdRotator.adLoader = new AdLoader(ac.adService);
		fullAdRotator.adLoader.load(AdTracker.AdSlotType.GBFull,
				fullAdRotator.new LoadListener());
		
		AdConfig nativeConfig = AdConfig.getInstance();
		FullAdRotator nativeAdRotator = nativeConfig.nativeAds;
		nativeAdRotator.adLoader = new AdLoader(nativeConfig.adService);
		
		nativeAdRotator.adLoader.load(AdTracker.AdSlotType.GBNative,
				nativeAdRotator.new LoadListener());
		
		// These static metrics apply to every AdIcon drawn later: a size of 110 and an offset of
		// -2 on both axes.
		AdIcon.iconSize = 110.0f;
		AdIcon.offsetX = -2.0f;
		AdIcon.offsetY = -2.0f;

		this.assets = new AssetManager();
		this.assets.load("data/loading.pack", TextureAtlas.class);
		
		// GameSettings queues its own files on this same manager, so they count toward the same
		// progress bar.
		GameSettings.getInstance().loadAssets(this.assets);
		
		this.assets.load("data/font/mount_climb_font_garage.fnt", BitmapFont.class);
		this.assets.load("data/font/mount_climb_font_gameWorld.fnt", BitmapFont.class);
		this.assets.load("data/font/reachDistFont.fnt", BitmapFont.class);
		
		this.assets.load("data/purchase/purchase.pack", TextureAtlas.class);
		this.assets.load("data/shot.jpg", Texture.class);
		
		// Queues three textures, buoyancy_0.jpg through buoyancy_2.jpg.
		for(int k=0;k<3;k++)
			this.assets.load("data/screen/texture/buoyancy_"+k+".jpg", Texture.class);
		
		this.assets.load("data/effects/dirt_5a.png", Texture.class);
		this.assets.load("data/effects/particle.png", Texture.class);
		this.assets.load("data/screen/texture/lavaBgLight.png", Texture.class);
		this.assets.load("data/screen/gmWorld/hover.png", Texture.class);
		
		this.assets.load("data/screen/booster/booster.pack", TextureAtlas.class);
		this.assets.load("data/screen/hmScreen/homeScreen.pack", TextureAtlas.class);
		this.assets.load("data/screen/stScreen/storeScreen.pack", TextureAtlas.class);
		this.assets.load("data/screen/grScreen/garageScreen.pack", TextureAtlas.class);
		this.assets.load("data/screen/mdScreen/modeScreen.pack", TextureAtlas.class);
		this.assets.load("data/screen/gsScreen/gameScreen.pack", TextureAtlas.class);
		this.assets.load("data/screen/gmWorld/gameWorld.pack", TextureAtlas.class);
		
		this.assets.load("data/sfx/coin.mp3", Sound.class);
		this.assets.load("data/sfx/click.mp3", Sound.class);
		this.assets.load("data/sfx/boneCrack.mp3", Sound.class);
		
		this.assets.load("data/sfx/mcBgMusic.mp3", Music.class);
		this.assets.load("data/sfx/mcGWMusic.mp3", Music.class);
		
		// The splash atlas is read synchronously, outside the manager, so the logo and bar can be
		// drawn in the very first render before any queued file is ready.
		final TextureAtlas textureAtlas = new TextureAtlas(
				Gdx.files.internal("data/splash/splash.pack"));
		this.logo = textureAtlas.createSprite("logo");
		// The bar transition is built from the two indexed bar regions, 0 and 1, of the splash
		// atlas.
		this.progressBar = new SpriteTransition(textureAtlas.createSprite(
				"bar", 0), textureAtlas.createSprite("bar", 1),
				(byte) 0);
		// The 800 by 480 virtual size matches the 800 by 480 view that ModeSelectScreen lays out.
		camera.setVirtualSize(800.0f, 480.0f);
		AdFullscreen.verticalAlign = Layout.Align.TOP;
		batch.enableBlending();
	}

	@Override
	public void update(float delta) {
		// AssetManager.update loads one slice per call and returns true only once the queue is
		// empty, so the block below runs only when every queued file is available.
		if (this.assets.update()) {
			// Tween limits and accessors must be registered before any screen tweens a ButtonList,
			// Button, BitmapLabel or Sprite. That is why this happens before the fade to the menu.
			Tween.setWaypointsLimit(3);
			Tween.setCombinedAttributesLimit(3);
			Tween.registerAccessor(
					ButtonList.class,
					new BodyPositionAccessor());
			Tween.registerAccessor(Button.class,
							new ActorPositionRotationAccessor());
			Tween.registerAccessor(BitmapLabel.class,
					new PositionAccessor());
			Tween.registerAccessor(Sprite.class, new SpriteAccessor());
			// GameAssets receives the finished manager. The splash logo becomes bgSprite, which is
			// why ModeUnloadScreen later draws the same logo.
			GameAssets.instance = new GameAssets(this.assets);
			GameAssets.instance.layout =  this.layout;
			GameAssets.instance.bgSprite = this.logo;
			
			GameAssets gameAssets = GameAssets.instance;
			
			// Ad icon 0 is reused as the driver head torch sprite, so AdResources must hold an
			// icon at index 0 by this point.
			gameAssets.driverHeadTorchSprite = AdResources.getInstance().icons[0];
			gameAssets.gameCallbacks = new GameCallbacks(MountainClimbGame.instance, new GameAssetsListener(gameAssets));
			GameAssets.instance.dailyBonusState = new DailyBonusState();
			GameAssets.instance.screenSettings = new ScreenSettings();
			GameAssets.instance.shopScreen = new ShopScreen();
			GameSettings.getInstance().progressTracker.start();
			// The menu is created only after GameAssets.instance exists, because screens such as
			// ModeSelectScreen read it in their constructors.
			Display.game.fadeSpeed = 0.5F;
			Display.game.fadeTo(new MenuScreen(), 1.f);
		}
	}

	@Override
	public void render(float delta) {
		batch.begin();
		this.logo.draw(batch);
		// getProgress runs from 0 to 1, so the bar fills as files arrive; for example, 15 of 30
		// files loaded gives 0.5.
		this.progressBar.draw(this.assets.getProgress());
		batch.end();
	}

	@Override
	public boolean onBackPressed() {
		// Back on this screen quits the app; there is no earlier screen to return to.
		Gdx.app.exit();
		return false;
	}

	@Override
	public void layout() {
		Layout.align(this.logo, Layout.Align.CENTER, Layout.Align.CENTER, 0.0f);
		SpriteTransition progressBar = this.progressBar;
		float marginX=Display.halfWidth;
		float marginY=Display.halfHeight;
		// a and b take half the bar's width and height off the offsets 0 and 80. For a 400 by 20
		// bar they are -200 and 70, and they go to Layout.position with the display's half size
		// for a centre-aligned x and a bottom-aligned y.
		float a = 0.0f - progressBar.getWidth() / 2.0f;
		float b = 80.0f - progressBar.getHeight() / 2.0f;
		progressBar.setPosition(
				Layout.position(Layout.Align.CENTER, marginX, marginX, a), Layout.position(Layout.Align.BOTTOM, marginY, marginY, b));
	}

	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public boolean isLoadingScreen() {
		return true;
	}
}
