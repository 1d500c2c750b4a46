/*
 * Builds one static, box-shaped Box2D body for a loop segment and pairs it with a sprite. The body
 * is placed loopWidth to the right of the given x and rotated by the given angle in degrees.
 * Angles above 180 leave the body inactive with upright false. The body's user data is "loop_"
 * plus the index, and ObjectSpawner later moves the same body and resets these flags when it
 * reuses the obstacle.
 */
package com.gw.studioz.racing.mountain.climb.tree;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.render.SpriteBody;
import com.gw.studioz.racing.mountain.climb.vehicle.Vehicle;

public final class LoopObstacle {
	public Body body;
	private World world;
	public SpriteBody sprite;
	public boolean upright;
	float loopWidth;
	float loopThickness;

	public LoopObstacle (World world, float x, float y, float objectAngle, int index) {
		this.loopWidth = 1f;
		this.loopThickness = 0.25f;
		this.world = world;
		PolygonShape shape = new PolygonShape();
		// setAsBox takes half extents, so this makes a box 1 wide and 0.25 thick.
		shape.setAsBox(loopWidth / 2.0f, loopThickness / 2.0f);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		fixtureDef.density = 20.0f;
		fixtureDef.friction = 0.2f;
		fixtureDef.filter.categoryBits = Vehicle.CATEGORY_SCENERY;
		// The loop collides only with the car, wheel and box categories.
		fixtureDef.filter.maskBits = (short) (Vehicle.CATEGORY_CAR | Vehicle.CATEGORY_WHEEL | Vehicle.CATEGORY_BOX);
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(loopWidth + x, y);
		bodyDef.angle =  objectAngle * MathUtils.degreesToRadians;
		body = this.world.createBody(bodyDef);
		body.createFixture(fixtureDef);
		// The fixture keeps its own copy of the shape.
		shape.dispose();
		// Example: an angle of 270 gives an inactive body with upright left false, while 90 gives
		// an active, upright one.
		if(objectAngle > 180.0f) {
			body.setActive(false);
		} else {
			this.upright = true;
			body.setActive(true);
		}
		body.setUserData("loop_" + index);
		sprite = new SpriteBody(body, GameAssets.instance.loopSprite, body.getPosition().x,
				body.getPosition().y, loopWidth, loopThickness);
	}
}
