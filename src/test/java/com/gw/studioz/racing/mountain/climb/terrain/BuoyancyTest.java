/*
 * Drops two unit boxes into a Box2D world, one inside a Buoyancy pool and one beside it, and calls
 * Buoyancy.update before each world step. It checks that the fluid lifts the submerged box until
 * it floats at the surface while the other box falls freely. It also checks that the pool is
 * active while a registered body lies inside its bounds and inactive once both bodies have left.
 */
package com.gw.studioz.racing.mountain.climb.terrain;

import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import org.junit.Test;

public class BuoyancyTest {
    /**
     * Makes a dynamic 1×1 box centred at (x, y); half-extents of 0.5 and density 1 give it a mass
     * of 1.
     */
    private static Body box(World world, float x, float y) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.position.set(x, y);
        Body body = world.createBody(def);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.5f, 0.5f);
        body.createFixture(shape, 1f);
        // The fixture keeps its own copy of the shape, so the shape can be freed right after
        // createFixture.
        shape.dispose();
        return body;
    }

    @Test
    public void liftsALightBodyInTheFluidAndLeavesBodiesOutsideAlone() {
        Box2D.init();
        World world = new World(Buoyancy.DEFAULT_GRAVITY, true);
        Buoyancy water = new Buoyancy(Buoyancy.DEFAULT_FLUID, new Vector2(), Buoyancy.DEFAULT_GRAVITY, 2f, 2f, 1f);
        water.bounds.set(0, 0, 10, 4);
        water.surfaceY = 4;
        Body floating = box(world, 5, 1);     // fully under water, half as dense as the fluid
        Body outside = box(world, 20, 1);     // beside the pool
        water.addBody(floating);
        water.addBody(outside);

        // A single update before any step must already turn the pool active, because the floating
        // box starts inside its bounds.
        water.update();
        assertTrue(water.active);
        for (int i = 0; i < 60; i++) {
            water.update();
            world.step(1 / 60f, 6, 2);
        }
        assertTrue(floating.getLinearVelocity().y > 0);
        assertTrue(floating.getPosition().y > 1.5f);
        // Sixty steps of 1/60 s are one second of free fall, so only gravity acts on the outside
        // box (60 × 1/60 × −10 = −10); the pool put no force on it.
        assertEquals(-10f, outside.getLinearVelocity().y, 0.1f);

        // once it floats, it settles half out of the water: the part below surfaceY carries it
        for (int i = 0; i < 600; i++) {
            water.update();
            world.step(1 / 60f, 6, 2);
        }
        // A centre at 4 means the box spans 3.5 to 4.5, so exactly its lower half is below
        // surfaceY.
        assertEquals(4f, floating.getPosition().y, 0.1f);

        // Moving both bodies far above the pool leaves none inside its bounds, so the next update
        // clears active.
        outside.setTransform(20, 50, 0);
        floating.setTransform(5, 50, 0);
        water.update();
        assertFalse(water.active);
        world.dispose();
    }
}
