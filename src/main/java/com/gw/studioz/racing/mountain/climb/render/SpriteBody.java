/*
 * Draws a sprite that follows a Box2D body. The constructor works on a copy of the given sprite,
 * so one atlas sprite can serve many bodies. It puts the origin at the sprite's middle, so
 * rotation pivots on the body's centre. Each draw call re-reads the body's position and angle.
 */
package com.gw.studioz.racing.mountain.climb.render;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * Combined entity class that pairs a Box2D {@link Body} with an
 * {@link AtlasSprite}, automatically syncing position and rotation
 * during rendering.
 */
public final class SpriteBody {

    public Body body;
    public AtlasSprite sprite;

    public float width;
    public float height;

    public SpriteBody(Body body, AtlasSprite sprite, float x, float y, float w, float h) {
        this.body = body;
        this.sprite = new AtlasSprite(sprite);
        this.width = w;
        this.height = h;
        this.sprite.setOrigin(w / 2, h / 2);
        this.sprite.setBounds(x - w / 2, y - h / 2, w, h);
        this.sprite.setRotation(0);
    }

    public final void draw(final SpriteBatch _batch) {
        // width and height set the offset, so they must match the sprite's size: a body at (3, 2)
        // with width 1 and height 1 puts the corner at (2.5, 1.5).
        this.sprite.setPosition(this.body.getPosition().x - width / 2, this.body.getPosition().y - height / 2);
        // Box2D gives the angle in radians, but the sprite takes degrees.
        this.sprite.setRotation((float) Math.toDegrees(this.body.getAngle()));
        this.sprite.draw(_batch);
    }

    public final void draw(final SpriteBatch _batch, final float _alpha) {
        this.sprite.setPosition(this.body.getPosition().x - width / 2, this.body.getPosition().y - height / 2);
        this.sprite.setRotation((float) Math.toDegrees(this.body.getAngle()));
        this.sprite.draw(_batch, _alpha);
    }
}
