/*
 * Game entry object: the constructor stores the platform bridge in the static instance field for
 * global access and sets the game code and name in Settings. The no-argument form uses
 * DefaultPlatform, and the first screen created is LoadingScreen.
 */
package com.gw.studioz.racing.mountain.climb;

import com.app.core.Game;
import com.app.core.BaseScreen;
import com.app.core.Display;
import com.app.core.Settings;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.gw.studioz.racing.mountain.climb.platform.DefaultPlatform;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;
import com.gw.studioz.racing.mountain.climb.garage.LoadingScreen;

public final class MountainClimbGame extends Game {
    public static PlatformInterface instance;


    public MountainClimbGame(PlatformInterface platformInterface) {
        super(platformInterface);
        instance = platformInterface;
        initConstants();
    }

    public MountainClimbGame() {
        this(new DefaultPlatform());
    }

    /**
     * Static so it can run without an instance; the constructor calls it after the platform is
     * stored.
     */
    public static void initConstants() {
        Settings.gameCode = "mc";
        Settings.gameName = "MountainClimbing";
    }

    @Override
    public BaseScreen createScreen() {
        return new LoadingScreen();
    }

    @Override
    public void create() {
        // Display.batch is assigned first, so it is already set while super.create() runs.
        Display.batch = new SpriteBatch();
        super.create();
    }
}
