package com.gw.studioz.racing.mountain.climb.tree.scene.shape;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * A light at one point, or on a body, with vertexStride rays ending at xs, ys from the point. The
 * render context has no world, so the rays are not cast and the light throws no shadows.
 */
public abstract class ShapeBase extends Shape {
	protected float[] sines, cosines, xs, ys;
	protected float x, y;
	private Body body;
	private float offsetX, offsetY;
	private boolean culled;

	public ShapeBase(RenderContext rc, float x, float y, float direction) {
		super(rc, direction);
		this.x = x;
		this.y = y;
		sines = new float[vertexStride];
		cosines = new float[vertexStride];
		xs = new float[vertexStride];
		ys = new float[vertexStride];
		mesh = new Mesh(false, pointCount, 0, RenderContext.lightAttributes());
		lineMesh = new Mesh(false, pointCount * 2, 0, RenderContext.lightAttributes());
	}

	@Override
	public void build() {
		if (body != null) {
			float a = body.getAngle(), cos = MathUtils.cos(a), sin = MathUtils.sin(a);
			x = body.getPosition().x + offsetX * cos - offsetY * sin;
			y = body.getPosition().y + offsetX * sin + offsetY * cos;
			setAngle((a + angle) * MathUtils.radiansToDegrees);
		}
		culled = canvas.cullingEnabled && !canvas.inView(x, y, thickness + lineWidth);
		if (culled)
			return;
		for (int i = 0; i < vertexStride; i++) {
			rayFractions[i] = 1;
			rayXs[i] = x + xs[i];
			rayYs[i] = y + ys[i];
		}

		int n = 0;
		vertices[n++] = x;
		vertices[n++] = y;
		vertices[n++] = packedColor;
		vertices[n++] = 1;
		for (int i = 0; i < vertexStride; i++) {
			vertices[n++] = rayXs[i];
			vertices[n++] = rayYs[i];
			vertices[n++] = packedColor;
			vertices[n++] = 1 - rayFractions[i];
		}
		mesh.setVertices(vertices, 0, n);

		// the soft edge beyond each ray end, fading out over lineWidth
		n = 0;
		for (int i = 0; i < vertexStride; i++) {
			float s = 1 - rayFractions[i];
			vertices[n++] = rayXs[i];
			vertices[n++] = rayYs[i];
			vertices[n++] = packedColor;
			vertices[n++] = s;
			vertices[n++] = rayXs[i] + s * lineWidth * cosines[i];
			vertices[n++] = rayYs[i] + s * lineWidth * sines[i];
			vertices[n++] = zero;
			vertices[n++] = 0;
		}
		lineMesh.setVertices(vertices, 0, n);
	}

	/** Moves the light to x, y. */
	@Override
	public void setSize(float x, float y) {
		this.x = x;
		this.y = y;
		if (rebuildNeeded)
			rebuild();
	}

	@Override
	public void attachTo(Body body, float offsetX, float offsetY) {
		this.body = body;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		if (rebuildNeeded)
			rebuild();
	}

	@Override
	public void update() {
		if (culled)
			return;
		mesh.render(canvas.lightShader, GL20.GL_TRIANGLE_FAN, 0, vertexStride + 1);
		lineMesh.render(canvas.lightShader, GL20.GL_TRIANGLE_STRIP, 0, vertexStride * 2);
	}

	@Override
	public float getDepth() {
		return x;
	}
}
