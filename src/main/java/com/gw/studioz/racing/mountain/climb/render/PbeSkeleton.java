/*
 * Parses a JSON body-definition file into named rigid-body models, each with an origin, polygon
 * vertex lists and circles, in normalised coordinates. attachFixture then turns one model into
 * fixtures on a Box2D body, scaling each shape and shifting it by the scaled origin. The model map
 * is filled once in the constructor and only read afterwards.
 */
package com.gw.studioz.racing.mountain.climb.render;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a Physics Body Editor export: named rigid bodies made of convex polygons and circles, in
 * coordinates normalised to the image width.
 */
public final class PbeSkeleton {

	/**
	 * Filled by the constructor, keyed by each body's name.
	 */
	public final Model model = new Model();

	public static class Model {
		public final Map<String, RigidBodyModel> rigidBodies = new HashMap<String, RigidBodyModel>();
	}

	public static class RigidBodyModel {
		public final Vector2 origin = new Vector2();
		/**
		 * Each array is one polygon's vertices in file order; circleCenters and circleRadii are
		 * parallel lists, matched by index.
		 */
		final List<Vector2[]> polygons = new ArrayList<Vector2[]>();
		final List<Vector2> circleCenters = new ArrayList<Vector2>();
		final List<Float> circleRadii = new ArrayList<Float>();
	}

	public PbeSkeleton(FileHandle file) {
		JsonValue root = new JsonReader().parse(file.readString());
		// Walks the rigidBodies array; a repeated name replaces the earlier model, because the map
		// keeps the last put.
		for (JsonValue body = root.get("rigidBodies").child; body != null; body = body.next) {
			RigidBodyModel rb = new RigidBodyModel();
			rb.origin.set(body.get("origin").getFloat("x"), body.get("origin").getFloat("y"));
			for (JsonValue polygon = body.get("polygons").child; polygon != null; polygon = polygon.next) {
				// Allocates one vertex per child of the polygon entry.
				Vector2[] vertices = new Vector2[polygon.size];
				for (int i = 0; i < vertices.length; i++)
					vertices[i] = new Vector2(polygon.get(i).getFloat("x"), polygon.get(i).getFloat("y"));
				rb.polygons.add(vertices);
			}
			for (JsonValue circle = body.get("circles").child; circle != null; circle = circle.next) {
				rb.circleCenters.add(new Vector2(circle.getFloat("cx"), circle.getFloat("cy")));
				rb.circleRadii.add(circle.getFloat("r"));
			}
			model.rigidBodies.put(body.getString("name"), rb);
		}
	}

	/**
	 * Adds the named body's shapes to body with the given fixture settings, scaled so that 1 is
	 * scale world units and placed relative to the body's origin.
	 */
	public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
		// An unknown name throws instead of adding nothing.
		RigidBodyModel rb = model.rigidBodies.get(name);
		if (rb == null)
			throw new RuntimeException("Name '" + name + "' was not found.");
		// The origin is scaled like the vertices: with origin (0.5, 0) and scale 2, o is (1, 0),
		// so a vertex at (0.5, 1) becomes (1, 2) minus (1, 0), which is (0, 2).
		Vector2 o = new Vector2(rb.origin).scl(scale);

		for (Vector2[] polygon : rb.polygons) {
			Vector2[] vertices = new Vector2[polygon.length];
			for (int i = 0; i < polygon.length; i++)
				vertices[i] = new Vector2(polygon[i]).scl(scale).sub(o);
			PolygonShape shape = new PolygonShape();
			shape.set(vertices);
			// The same FixtureDef is reused for every shape, so its density, friction and filter
			// apply to all of the body's fixtures.
			fd.shape = shape;
			body.createFixture(fd);
			// Box2D copies the shape into the fixture, so the native shape can be freed right
			// after createFixture.
			shape.dispose();
		}
		for (int i = 0; i < rb.circleCenters.size(); i++) {
			CircleShape shape = new CircleShape();
			shape.setPosition(new Vector2(rb.circleCenters.get(i)).scl(scale).sub(o));
			// Radii scale by the same factor as positions, so circles keep their size relative to
			// the polygons.
			shape.setRadius(rb.circleRadii.get(i) * scale);
			fd.shape = shape;
			body.createFixture(fd);
			shape.dispose();
		}
	}
}
