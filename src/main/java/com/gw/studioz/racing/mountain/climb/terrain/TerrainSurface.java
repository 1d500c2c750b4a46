/*
 * Builds the drawable surface of a mud, lava or water area. The constructor sets damping and wave
 * height by type, loads a glow sprite and particle effect for lava, compiles a shader and then
 * calls updateBounds. updateBounds converts a pixel rectangle to world units at 40 pixels per
 * unit, stores it in the shared Buoyancy object, lays points across its top and rebuilds the
 * RibbonMesh from them. The uniform locations for t, t2 and moveX are cached for the drawing code.
 */
package com.gw.studioz.racing.mountain.climb.terrain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Rectangle;
import com.gw.studioz.racing.mountain.climb.GameAssets;
import com.gw.studioz.racing.mountain.climb.render.RibbonMesh;

public final class TerrainSurface {

	public Rectangle bounds;
	public RibbonMesh mesh;

	float surfaceY;
	public float scrollX, scrollY;

	private float pixelsPerUnit = 40;
	private int terrainType;
	public float damping = 1f;
	public float waveHeight = 2f;
	private Texture texture;

	private float[][] vertices = new float[2][];
	public ParticleEffect particleEffect;
	private ParticleEmitter emitter;

	public boolean hasLava;
	public Buoyancy level;
	public Sprite sprite;

	public ShaderProgram shader;
	public int timeLocation;
	public int time2Location;
	public int moveXLocation;

	/**
	 * Lifts each vertex by 0.1·sin(t2·2π + 5000·u) times clamp(0.5 − v·0.5), so vertices with
	 * texture v of 0 sway up to 0.05 units and those with v of 1 stay fixed; t is passed on to the
	 * fragment stage.
	 */
	String vertexSource = "attribute vec4 a_position;\n"
			+ "attribute vec2 a_texCoord0;\n"
			+ "uniform mat4 u_projTrans;\n"
			+ "uniform float t;\n"
			+ "uniform float t2;\n"
			+ "varying vec2 v_texCoord;\n"
			+ "varying vec2 v_texCoord2;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "   float addY = 0.1 *sin(t2*2.0*3.14159 + 5000.0*a_texCoord0.x) * clamp(0.5 - a_texCoord0.y*0.5, -0.5, 0.5); \n"
			+ "    gl_Position = u_projTrans * vec4(a_position.x, a_position.y + addY , 0.0, 1.0); \n"
			+ "   v_texCoord = a_texCoord0;\n"
			+ "   v_texCoord2.x = 0.075;\n"
			+ "   v_texCoord2.y = t;\n" + "}\n";

	/**
	 * Shifts the texture lookup sideways by cos(t·2π + (u+v)·2π) times an amount of 0.015 to
	 * 0.0225 (for sampled green 0 to 1), scaled by v and moveX, so a moveX of 0 gives an
	 * undistorted image; alpha is multiplied by 0.8.
	 */
	String fragmentSource = "#ifdef GL_ES \n"
			+ "#define LOWP lowp \n"
			+ "precision lowp float; \n"
			+ "#else \n"
			+ "#define LOWP \n"
			+ "#endif \n"
			+ "varying vec2 v_texCoord; \n"
			+ "varying vec2 v_texCoord2; \n"
			+ "uniform sampler2D u_texture; \n"
			+ "uniform float moveX;\n"
			+ "void main() \n"
			+ "{ \n"
			+ "const float PI2 = 3.14159*2.0; \n"
			+ "float d = (2.0 + texture2D(u_texture, v_texCoord).y) * v_texCoord2.x * 0.1; \n"
			+ "float offset = (v_texCoord.y*PI2 + v_texCoord.x*PI2) ; \n"
			+ "gl_FragColor = texture2D(u_texture, v_texCoord + vec2(cos(v_texCoord2.y*PI2 +offset), 0.0) * d * v_texCoord.y * moveX) * vec4(1.0, 1.0, 1.0, 0.8); \n"
			+ "}";

	public static final class TerrainType {
		public static final int MUD = 1;
		public static final int LAVA = 2;
		public static final int WATER = 3;
		private static final int[] VALUES = new int[] { MUD, LAVA, WATER };

		/**
		 * Returns a copy so callers cannot change the shared table.
		 */
		public static int[] values() {
			return VALUES.clone();
		}
	}

	public TerrainSurface(int type, Texture texture, Rectangle bounds,
			Buoyancy level) {
		this.level = level;

		terrainType = type;

		// Any other type keeps damping 1 and wave height 2 and gets no lava visuals.
		switch (terrainType) {
		case TerrainType.MUD:
			this.damping = 0.5f;
			this.waveHeight = 1;
			break;
		case TerrainType.LAVA:
			this.damping = 1f;
			hasLava = true;
			this.waveHeight = 3;
			break;
		case TerrainType.WATER:
			this.damping = 0.9f;
			this.waveHeight = 2.5f;
			break;
		}

		this.texture = texture;
		if (hasLava) {
			sprite = new Sprite(GameAssets.instance.lavaBgLightTexture);
			particleEffect = new ParticleEffect();
			particleEffect.load(
					Gdx.files.internal("data/effects/lavaA.p"),
					Gdx.files.internal("data/effects"));

			// Change size
			float scaleHigh = particleEffect.getEmitters().get(0).getXScale()
					.getHighMax();
			float scaleLow = particleEffect.getEmitters().get(0).getXScale()
					.getLowMax();

			// The single-value setHigh sets both ends of the range, so the first emitter's scale,
			// and below its velocity, become a fixed third of their former maximum.
			particleEffect.getEmitters().get(0).getXScale()
					.setHigh(scaleHigh * (1f / 3f));
			particleEffect.getEmitters().get(0).getXScale()
					.setLow(scaleLow * (1f / 3f));

			// Change velocity
			float velocityHigh = particleEffect.getEmitters().get(0)
					.getVelocity().getHighMax();
			float velocityLow = particleEffect.getEmitters().get(0)
					.getVelocity().getLowMax();

			particleEffect.getEmitters().get(0).getVelocity()
					.setHigh(velocityHigh * (1f / 3f));
			particleEffect.getEmitters().get(0).getVelocity()
					.setLow(velocityLow * (1f / 3f));

			emitter = particleEffect.getEmitters().get(0);

		}

		ShaderProgram shader = new ShaderProgram(vertexSource, fragmentSource);
		// A failed compile throws with the compiler log, so the constructor never finishes without
		// a working shader.
		if (!shader.isCompiled()) {
			throw new IllegalArgumentException("Error compiling shader: "
					+ shader.getLog());
		}
		this.shader = shader;
		timeLocation = shader.getUniformLocation("t");
		time2Location = shader.getUniformLocation("t2");
		moveXLocation = shader.getUniformLocation("moveX");

		// The rectangle's x and y are passed as the centre, not the corner.
		updateBounds(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	public final void updateBounds(float centerX, float centerY, float width,
			float height) {

		// Example: centre (400, 200) and size 800 × 160 pixels give bounds x 0, y 3, width 20,
		// height 4 and surface y 7.
		level.bounds.set((centerX - width / 2) / pixelsPerUnit,
				(centerY - height / 2) / pixelsPerUnit, width
						/ pixelsPerUnit, height / pixelsPerUnit);
		level.surfaceY = level.bounds.y + level.bounds.height;

		bounds = level.bounds;
		float xStart = bounds.x;
		float yStart = bounds.y;
		float width1 = bounds.width;
		float height1 = bounds.height;

		surfaceY = yStart + height1;
		float currentX = xStart;
		float currentY = surfaceY;

		// Surface points every 0.3 units, plus one for any remainder
		int segmentWidth = (int) (width1 / 0.3f);
		float residualSegmentWidth = width1 % 0.3f;

		int displacement = 0;
		if (residualSegmentWidth > 0) {
			displacement = 1;
		}

		int len = (segmentWidth + 1 + displacement);
		float xs[] = new float[len];
		float ys[] = new float[len];

		int xIndex = 0, yIndex = 0;
		for (int i = 0; i < segmentWidth + 1; i++) {
			xs[xIndex++] = currentX + i * 0.3f;
			ys[yIndex++] = currentY;
		}

		if (displacement != 0) {
			float d = (currentX + segmentWidth * 0.3f)
					+ residualSegmentWidth;
			xs[xIndex++] = d;
			ys[yIndex++] = currentY;
		}

		vertices[0] = xs;
		vertices[1] = ys;

		vertices = vertices;
		mesh = new RibbonMesh(texture, vertices[0].length * 2);

		mesh.xs = vertices[0];
		mesh.ys = vertices[1];
		mesh.buildFlat(yStart);

		if (hasLava) {
			// The glow sprite overhangs by 10% of the width on each side and starts 0.1 below the
			// surface; emission scales with width, for example 200 for width 20.
			float margin2 = width1 * 0.1f;
			sprite.setBounds(xStart - margin2, yStart + height1
					- 0.1f, width1 + margin2 * 2, 1);
			particleEffect.setPosition(xStart,
					yStart + height1 - 0.12f);
			emitter.getSpawnWidth().setHigh(width1);
			emitter.getEmission().setHigh(width1 * 10);
		}

	}
}
