/*
 * Tracks which bodies overlap a sensor fixture whose user data is a BodyController. The static
 * beginContact and endContact take a Box2D contact and add or remove the other fixture's body from
 * that controller's list, which is created on the first add.
 */
package com.gw.studioz.racing.mountain.climb.terrain;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;

public class BodyController {
	public static final int BUOYANCY_CONTROLLER = 1;
	public static final int GRAVITY_CONTROLLER = 2;

	public final int type;

	protected Array<Body> bodies;
	public int priority;

	public BodyController() {
		type = 0;
	}

	public void update() {

	}

	/**
	 * The identity check keeps each body in the list at most once.
	 */
	public final void addBody(Body body) {
		if (bodies == null)
			bodies = new Array<Body>();

		if (!bodies.contains(body, true)) {
			bodies.add(body);
		}
	}

	private void removeBody(Body body) {
		if (bodies != null)
			bodies.removeValue(body, true);
	}

	public static void beginContact(Contact contact) {
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();

		// Fixture A is used if it qualifies, and then B is not checked; any non-null user data on
		// a sensor must be a BodyController or the cast fails.
		if (fa.isSensor() && fa.getUserData() != null)
			((BodyController) fa.getUserData()).addBody(fb.getBody());
		else if (fb.isSensor() && fb.getUserData() != null)
			((BodyController) fb.getUserData()).addBody(fa.getBody());
	}

	public static void endContact(Contact contact) {
		Fixture fa = contact.getFixtureA();
		Fixture fb = contact.getFixtureB();

		if (fa.isSensor() && fa.getUserData() != null)
			((BodyController) fa.getUserData()).removeBody(fb.getBody());
		else if (fb.isSensor() && fb.getUserData() != null)
			((BodyController) fb.getUserData()).removeBody(fa.getBody());
	}

}
