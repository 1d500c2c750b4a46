/*
 * Writes a one-body rigid-body file to a temp file, loads it with PbeSkeleton and attaches it to a
 * Box2D body at scale 4. The test expects one fixture per polygon and per circle, placed relative
 * to the body's origin, multiplied by the scale, and carrying the FixtureDef's friction and filter
 * bits. A name that is not in the file must throw.
 */
package com.gw.studioz.racing.mountain.climb.render;

import static org.junit.Assert.*;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class PbeSkeletonTest {
    @Test
    public void attachesScaledPolygonsAndCirclesAroundTheOriginKeepingTheFixtureSettings() throws Exception {
        // Loads Box2D's native library, which has to happen before a World is created.
        Box2D.init();
        File file = File.createTempFile("body", ".pbe");
        Files.write(file.toPath(), ("{\"rigidBodies\":[{\"name\":\"car0\",\"imagePath\":\"c.png\",\"origin\":{\"x\":0,\"y\":0},"
                + "\"polygons\":[[{\"x\":0,\"y\":0},{\"x\":1,\"y\":0},{\"x\":1,\"y\":0.5},{\"x\":0,\"y\":0.5}]],"
                + "\"circles\":[{\"cx\":0.5,\"cy\":0.25,\"r\":0.1}],\"shapes\":[]}],\"dynamicObjects\":[]}").getBytes());
        PbeSkeleton skeleton = new PbeSkeleton(new FileHandle(file));
        // The origin is moved after loading to the centre of the 1 by 0.5 box, so the scaled
        // shapes should come out centred on 0, 0.
        skeleton.model.rigidBodies.get("car0").origin.set(0.5f, 0.25f);

        World world = new World(new Vector2(0, -10), true);
        Body body = world.createBody(new BodyDef());
        FixtureDef fd = new FixtureDef();
        fd.friction = 0.7f;
        fd.filter.categoryBits = 0x0001;
        skeleton.attachFixture(body, "car0", fd, 4f);

        assertEquals(2, body.getFixtureList().size);
        Fixture box = body.getFixtureList().get(0);
        PolygonShape polygon = (PolygonShape) box.getShape();
        assertEquals(4, polygon.getVertexCount());
        Vector2 v = new Vector2();
        // The starting min and max values lie outside the expected range of ±2.
        float minX = 9, maxX = -9, minY = 9, maxY = -9;
        for (int i = 0; i < 4; i++) {
            polygon.getVertex(i, v);
            minX = Math.min(minX, v.x); maxX = Math.max(maxX, v.x);
            minY = Math.min(minY, v.y); maxY = Math.max(maxY, v.y);
        }
        // 4 wide, 2 high, centred on the origin (0.5, 0.25) * 4
        assertEquals(-2f, minX, 1e-5f); assertEquals(2f, maxX, 1e-5f);
        assertEquals(-1f, minY, 1e-5f); assertEquals(1f, maxY, 1e-5f);
        assertEquals(0.7f, box.getFriction(), 1e-6f);
        assertEquals(0x0001, box.getFilterData().categoryBits);
        // The circle centre (0.5, 0.25) minus the origin gives 0, and its radius is 0.1 times 4,
        // which is 0.4.
        CircleShape circle = (CircleShape) body.getFixtureList().get(1).getShape();
        assertEquals(0.4f, circle.getRadius(), 1e-5f);
        assertEquals(0f, circle.getPosition().len(), 1e-5f);

        try {
            skeleton.attachFixture(body, "car9", fd, 1f);
            fail("unknown body name");
        } catch (RuntimeException expected) {
        }
        // Frees the native world, which is not reclaimed by garbage collection.
        world.dispose();
    }
}
