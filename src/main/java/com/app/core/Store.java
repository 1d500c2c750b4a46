package com.app.core;

import com.badlogic.gdx.math.Vector2;

/**
 * The store's place on screen, kept by GameSettings.
 */
public class Store {

    public Vector2 position;

    public Store(Vector2 position) {
        this.position = position;
    }
}
