package com.gw.studioz.racing.mountain.climb;

import com.gameframework.core.BaseGame;
import com.gameframework.core.BaseScreen;
import com.gameframework.core.GameGlobals;
import com.gameframework.core.Settings;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.gw.studioz.racing.mountain.climb.platform.DefaultPlatform;
import com.gw.studioz.racing.mountain.climb.services.PlatformInterface;
import com.gw.studioz.racing.mountain.climb.garage.LoadingScreen;

public final class MountainClimbGame extends BaseGame {
    public static PlatformInterface instance;


    public MountainClimbGame(PlatformInterface platformInterface) {
        super(platformInterface);
        // The static instance is set on every construction, so the last game created wins.
        instance = platformInterface;
        initConstants();
    }

    public MountainClimbGame() {
        // Without a platform argument, DefaultPlatform is used.
        this(new DefaultPlatform());
    }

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
        // GameGlobals.batch is assigned first, so it is already set while super.create() runs.
        GameGlobals.batch = new SpriteBatch();
        super.create();
    }
}
