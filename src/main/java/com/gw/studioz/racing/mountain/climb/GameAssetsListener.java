package com.gw.studioz.racing.mountain.climb;

import com.toolkit.platform.callback.GameCallbacks;

/**
 * Marks the game rated in GameSettings once the player has rated it.
 */
public final class GameAssetsListener
		implements GameCallbacks.Listener {

	final GameAssets assets;

	public GameAssetsListener (GameAssets assets) {
		this.assets = assets;
	}
	
	@Override
	public final void onRated () {
		// getInstance() runs first, so the settings instance exists before the static setRated()
		// call.
		GameSettings.getInstance();
		GameSettings.setRated();
	}
}
