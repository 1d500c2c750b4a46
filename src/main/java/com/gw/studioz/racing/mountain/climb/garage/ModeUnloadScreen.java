/*
 * Swaps mode assets between runs. The constructor unloads the ground, surface, dirt and atlas
 * files of gameData.lastMode and queues the settings' assets. update waits for the manager, clears
 * the old mode's cached references, loads ground for gameData.currentMode and opens GameScreen,
 * while render shows the splash logo on a red-cleared screen.
 */
package com.gw.studioz.racing.mountain.climb.garage;

import com.app.core.BaseScreen;
import com.app.core.Display;
import com.app.layout.Layout;
import com.badlogic.gdx.assets.AssetManager;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.GameSettings;

public final class ModeUnloadScreen extends BaseScreen {
	GameAssets game = GameAssets.instance;
	private GameSettings gameData = GameSettings.getInstance();
	private AssetManager assets = game.assetManager;
	/**
	 * Both indices are read once, when the screen is built.
	 */
	int modeIndex = gameData.lastMode;
	int stageIndex = gameData.currentMode;
	
	public ModeUnloadScreen() {
		// release the textures and atlas of the previously played mode
		try {
			// Mode 8's ground is a png and every other mode's is a jpg, so the unload path must
			// match. Any failure is printed and loading goes on.
			if(modeIndex==8)
				game.assetManager.unload("data/screen/texture/ground_"+modeIndex+".png");
			else
				game.assetManager.unload("data/screen/texture/ground_"+modeIndex+".jpg");
			game.assetManager.unload("data/screen/texture/surface_"+modeIndex+".png");
			game.assetManager.unload("data/effects/dirt_"+modeIndex+".png");
			game.assetManager.unload("data/screen/world/mode"+modeIndex+"/mode"+modeIndex+".pack");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		gameData.loadAssets(assets);
	}
	
	@Override
	public void update(float delta) {
		if(assets.update()) {
			// The old mode's cached textures and sprites are dropped before the new mode's ground
			// is loaded.
			game.groundTextures[modeIndex] = null;
			game.groundRegions[modeIndex] = null;
			game.surfaceTextures[modeIndex] = null;
			game.surfaceRegions[modeIndex] = null;
			game.dirtTextures[modeIndex] = null;
			game.dirtSprites[modeIndex] = null;
			game.modeBgSprites[modeIndex] = null;
			game.loadGroundTextures(stageIndex);
			Display.game.changeScreen(new GameScreen());
		}
	}
	
	@Override
	public void render(float delta) {
		clear(1, 0, 0, 1);

		batch.begin();
		game.bgSprite.draw(batch);
		batch.end();
	}

	@Override
	public boolean canPause() {
		return false;
	}

	@Override
	public void layout() {
		Layout.align(game.bgSprite, Layout.Align.CENTER, Layout.Align.CENTER, 0.0F);
	}
}
