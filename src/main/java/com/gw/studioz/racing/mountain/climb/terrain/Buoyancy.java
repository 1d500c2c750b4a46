package com.gw.studioz.racing.mountain.climb.terrain;

import com.badlogic.gdx.math.GeometryUtils;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

/**
 * A fluid (water, mud or lava) filling bounds up to surfaceY. Each step every registered body gets
 * a buoyant force, a linear drag and an angular drag in proportion to its submerged area.
 */
public class Buoyancy extends BodyController {
	public static final Vector2 DEFAULT_FLUID = new Vector2(0, 1);
	public static final Vector2 DEFAULT_GRAVITY = new Vector2(0, -10);

	public final Rectangle bounds = new Rectangle();
	/** The fluid surface height; the surface is level, with the normal (0, 1). */
	float surfaceY;
	/** True while any registered body is in the fluid. */
	public boolean active;

	private final Vector2 velocity, gravity;
	private final float density, linearDrag, angularDrag;

	private final Vector2 centroid = new Vector2(), vertex = new Vector2();

	public Buoyancy(Vector2 surfaceNormal, Vector2 fluidVelocity, Vector2 gravity, float density,
			float linearDrag, float angularDrag) {
		this.velocity = new Vector2(fluidVelocity);
		this.gravity = new Vector2(gravity);
		this.density = density;
		this.linearDrag = linearDrag;
		this.angularDrag = angularDrag;
	}

	@Override
	public void update() {
		active = false;
		if (bodies == null)
			return;
		for (Body body : bodies) {
			if (!body.isAwake())
				continue;
			float area = 0, ax = 0, ay = 0, mass = 0, mx = 0, my = 0;
			for (Fixture fixture : body.getFixtureList()) {
				float a = submergedArea(body, fixture.getShape());
				float d = fixture.getDensity();
				area += a;
				ax += a * centroid.x;
				ay += a * centroid.y;
				mass += a * d;
				mx += a * d * centroid.x;
				my += a * d * centroid.y;
			}
			if (area < MathUtils.FLOAT_ROUNDING_ERROR)
				continue;
			active = true;
			ax /= area;
			ay /= area;
			if (mass > 0) {
				mx /= mass;
				my /= mass;
			} else {
				mx = ax;
				my = ay;
			}

			// buoyancy at the centre of the displaced mass
			body.applyForce(-gravity.x * density * area, -gravity.y * density * area, mx, my, true);
			// linear drag at the centre of the submerged area
			Vector2 v = body.getLinearVelocityFromWorldPoint(vertex.set(ax, ay));
			body.applyForce((v.x - velocity.x) * -linearDrag * area, (v.y - velocity.y) * -linearDrag * area,
					ax, ay, true);
			// angular drag
			if (body.getMass() > 0)
				body.applyTorque(-body.getInertia() / body.getMass() * area * body.getAngularVelocity()
						* angularDrag, true);
		}
	}

	/** Area of the shape inside the fluid; its centroid is left in centroid. */
	private float submergedArea(Body body, Shape shape) {
		float[] v;
		if (shape instanceof PolygonShape) {
			PolygonShape polygon = (PolygonShape) shape;
			v = new float[polygon.getVertexCount() * 2];
			for (int i = 0; i < polygon.getVertexCount(); i++) {
				polygon.getVertex(i, vertex);
				body.getTransform().mul(vertex);
				v[i * 2] = vertex.x;
				v[i * 2 + 1] = vertex.y;
			}
		} else if (shape instanceof CircleShape) {
			// a circle as a 16-sided polygon
			CircleShape circle = (CircleShape) shape;
			body.getTransform().mul(vertex.set(circle.getPosition()));
			v = new float[32];
			for (int i = 0; i < 16; i++) {
				v[i * 2] = vertex.x + circle.getRadius() * MathUtils.cos(i * MathUtils.PI2 / 16);
				v[i * 2 + 1] = vertex.y + circle.getRadius() * MathUtils.sin(i * MathUtils.PI2 / 16);
			}
		} else {
			return 0;
		}
		v = clip(v, 0, bounds.x, false);
		v = clip(v, 0, bounds.x + bounds.width, true);
		v = clip(v, 1, bounds.y, false);
		v = clip(v, 1, surfaceY, true);
		float area = v.length < 6 ? 0 : Math.abs(GeometryUtils.polygonArea(v, 0, v.length));
		if (area > 0)
			GeometryUtils.polygonCentroid(v, 0, v.length, centroid);
		return area;
	}

	/** Keeps the part of the polygon v where coordinate axis (0 x, 1 y) is below (or above) limit. */
	private static float[] clip(float[] v, int axis, float limit, boolean below) {
		float[] out = new float[v.length + 2];
		int n = 0;
		for (int i = 0; i < v.length; i += 2) {
			int j = (i + 2) % v.length;
			float a = (v[i + axis] - limit) * (below ? -1 : 1), b = (v[j + axis] - limit) * (below ? -1 : 1);
			if (a >= 0) {
				out[n++] = v[i];
				out[n++] = v[i + 1];
			}
			if (a * b < 0) {
				float t = a / (a - b);
				out[n++] = v[i] + t * (v[j] - v[i]);
				out[n++] = v[i + 1] + t * (v[j + 1] - v[i + 1]);
			}
		}
		float[] result = new float[n];
		System.arraycopy(out, 0, result, 0, n);
		return result;
	}
}
