/*
 * Holds the physics body and sprite of one coin or fuel pickup, with collected, consumed and scale
 * starting at false, false and 1. respawn moves a reused pickup to a new spot. It renames and
 * reactivates the body, builds a fresh copy of the coin or fuel atlas sprite sized and centred on
 * the body, then resets the flags.
 */
package com.gw.studioz.racing.mountain.climb.tree;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.physics.box2d.Body;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.render.SpriteBody;

public final class Pickup {
	public SpriteBody sprite;
	public Body body;
	public boolean collected;
	public boolean consumed;
	public float scale;
	
	public Pickup(SpriteBody sprite, Body body) {
		this.sprite = sprite;
		this.body = body;
		this.collected = false;
		this.consumed = false;
		this.scale = 1.0f;
	}
	public final void respawn(String name, int index, float x, float y) {
		body.setUserData(name);
		body.setActive(true);
		body.setTransform(x, y, 0.0f);
		TextureAtlas.AtlasSprite spr;
		// An index from 0 to 3 selects that coin sprite; -1 selects the fuel sprite.
		if(index != -1) // coin.
			spr = GameAssets.instance.coinSprites[index];
		else // fuel pack.
			spr = GameAssets.instance.fuelSprite;			

		SpriteBody target = sprite;
		float posX = body.getPosition().x;
		float posY = body.getPosition().y;
		float width = spr.getWidth();
		float height = spr.getHeight();
		// Size comes from the atlas sprite, not from the level item.
		target.sprite = new TextureAtlas.AtlasSprite(spr);
		target.width = width / 1.0f;
		target.height = height / 1.0f;
		target.sprite.setOrigin(target.width / 2.0f, target.height / 2.0f);
		target.sprite.setBounds(posX / 1.0f - target.width / 2.0f, posY / 1.0f - target.height / 2.0f,
				target.width, target.height);
		target.sprite.setRotation(0.0f);
		this.collected = false;
		this.consumed = false;
		scale = 1.0f;
	}
	
	public final float getX() {
		return body.getPosition().x;
	}
	
}
