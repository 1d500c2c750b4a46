package com.gw.studioz.racing.mountain.climb;

import com.toolkit.platform.callback.GameCallbacks;

/**
 * Callback that forwards the event to GameSettings.
 */
public final class GameAssetsListener
		implements GameCallbacks.Listener {

	final GameAssets assets;

	public GameAssetsListener (GameAssets assets) {
		this.assets = assets;
	}
	
	@Override
	public final void onEvent () {
		// getInstance() runs first, so the settings instance exists before the static setRated()
		// call.
		GameSettings.getInstance();
		GameSettings.setRated();
	}
}
