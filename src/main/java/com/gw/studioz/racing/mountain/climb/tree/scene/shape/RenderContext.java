/*
 * Each frame, render works out the camera's visible rectangle, has each shape build its meshes
 * (build reads that rectangle through inView), draws them into lightMap with lightShader, blurs
 * lightMap by ping-ponging with blurMap, and blends the result over whatever is already on screen.
 * Shapes reach the shared shaders and view bounds through this object, so the bounds are always
 * set before any shape builds.
 */
package com.gw.studioz.racing.mountain.climb.tree.scene.shape;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.ArrayList;
import java.util.List;

/**
 * The light map: every shape is drawn additively into a small frame buffer, which is blurred
 * passCount times and then laid over the scene, with ambientColor as the light of unlit places.
 */
public final class RenderContext {
	/** Scales the reach of every light made afterwards. */
	public static float distanceScale = 1;
	/** Diffuse mode: the scene is multiplied by the light map instead of lit by adding it. */
	static boolean diffuse;

	/**
	 * Added to every pixel of the light map when it is composited, so it sets how lit the unlit
	 * places look.
	 */
	public final Color ambientColor = new Color();
	/**
	 * Each pass is one horizontal and one vertical blur; zero skips blurring.
	 */
	public int passCount = 1;
	public boolean cullingEnabled = true;
	public final List<Shape> shapes = new ArrayList<Shape>();

	final ShaderProgram lightShader;
	private final ShaderProgram blurShader, mapShader;
	private final FrameBuffer lightMap, blurMap;
	private final Mesh quad;
	/**
	 * The visible world rectangle, refreshed at the start of each render and read by inView.
	 */
	private float x1, x2, y1, y2;

	/** Gamma-corrected light: shorter reach. */
	public static void applyGlobalSettings() {
		// Only lights built after this call pick up the shorter reach.
		distanceScale = 0.625f;
	}

	public static void applyShaderSettings() {
		// Static, so it switches every render context to multiplying, not just one.
		diffuse = true;
	}

	public RenderContext(int fboWidth, int fboHeight) {
		String header = "#ifdef GL_ES\nprecision mediump float;\n#endif\n";
		// The per-vertex s scales the colour, so the ray ends (s = 1 - fraction) fade. The square
		// root in the fragment brightens dim light, e.g. 0.25 becomes 0.5.
		lightShader = compile("attribute vec4 a_position;\nattribute vec4 a_color;\nattribute float s;\n"
				+ "uniform mat4 u_projTrans;\nvarying vec4 v_color;\n"
				+ "void main() {\n v_color = s * a_color;\n gl_Position = u_projTrans * a_position;\n}\n",
				header + "varying vec4 v_color;\nvoid main() {\n gl_FragColor = sqrt(v_color);\n}\n");
		String quadVertex = "attribute vec4 a_position;\nattribute vec2 a_texCoord0;\nvarying vec2 v_tex;\n"
				+ "void main() {\n v_tex = a_texCoord0;\n gl_Position = a_position;\n}\n";
		// A two-tap-per-side linear-sampled Gaussian. The weights sum to about 1 (0.227027 +
		// 2·0.316216 + 2·0.070270), so blurring keeps total brightness.
		blurShader = compile(quadVertex, header
				+ "uniform sampler2D u_texture;\nuniform vec2 dir;\nvarying vec2 v_tex;\nvoid main() {\n"
				+ " gl_FragColor = 0.227027 * texture2D(u_texture, v_tex)\n"
				+ "  + 0.316216 * (texture2D(u_texture, v_tex + dir * 1.384615) + texture2D(u_texture, v_tex - dir * 1.384615))\n"
				+ "  + 0.070270 * (texture2D(u_texture, v_tex + dir * 3.230769) + texture2D(u_texture, v_tex - dir * 3.230769));\n}\n");
		mapShader = compile(quadVertex, header
				+ "uniform sampler2D u_texture;\nuniform vec4 ambient;\nvarying vec2 v_tex;\nvoid main() {\n"
				+ " gl_FragColor = vec4(ambient.rgb + texture2D(u_texture, v_tex).rgb, 1.0);\n}\n");

		// Both buffers share one size so blur can swap them. Linear filtering lets the fractional
		// blur offsets blend neighbouring texels and smooths upscaling to the screen.
		lightMap = new FrameBuffer(Pixmap.Format.RGBA8888, fboWidth, fboHeight, false);
		blurMap = new FrameBuffer(Pixmap.Format.RGBA8888, fboWidth, fboHeight, false);
		lightMap.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		blurMap.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// A full-screen quad in clip space, laid out as x, y, u, v per corner and drawn as a fan,
		// so no projection matrix is needed.
		quad = new Mesh(true, 4, 0, new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
				VertexAttribute.TexCoords(0));
		quad.setVertices(new float[] { -1, -1, 0, 0, 1, -1, 1, 0, 1, 1, 1, 1, -1, 1, 0, 1 });
	}

	private static ShaderProgram compile(String vertex, String fragment) {
		ShaderProgram shader = new ShaderProgram(vertex, fragment);
		if (!shader.isCompiled())
			throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		return shader;
	}

	/**
	 * Four floats per vertex (x, y, packed colour, s), matching what ShapeBase.build writes.
	 */
	static VertexAttribute[] lightAttributes() {
		return new VertexAttribute[] { new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
				VertexAttribute.ColorPacked(),
				new VertexAttribute(VertexAttributes.Usage.Generic, 1, "s") };
	}

	/** True when a circle of radius r at x, y reaches into the view. */
	final boolean inView(float x, float y, float r) {
		// Strict comparisons: with x1 = 0, a light at x = -3 with r = 3 only touches the edge and
		// counts as out of view.
		return x + r > x1 && x - r < x2 && y + r > y1 && y - r < y2;
	}

	/** Draws the lights of this frame over the scene seen by camera. */
	public void render(OrthographicCamera camera) {
		// For example, viewportWidth 20 at zoom 0.5 gives halfWidth 5.
		float halfWidth = camera.viewportWidth * camera.zoom / 2, halfHeight = camera.viewportHeight * camera.zoom / 2;
		x1 = camera.position.x - halfWidth;
		x2 = camera.position.x + halfWidth;
		y1 = camera.position.y - halfHeight;
		y2 = camera.position.y + halfHeight;
		// static shapes (rebuildNeeded) keep what their last rebuild made
		for (Shape shape : shapes)
			if (!shape.rebuildNeeded)
				shape.build();

		Gdx.gl.glEnable(GL20.GL_BLEND);
		lightMap.begin();
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Clearing to black and adding source-alpha-weighted colour makes overlapping lights sum.
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		lightShader.bind();
		lightShader.setUniformMatrix("u_projTrans", camera.combined);
		for (Shape shape : shapes)
			shape.update();
		lightMap.end();

		// Blending off so each blur pass overwrites its target instead of adding to it.
		Gdx.gl.glDisable(GL20.GL_BLEND);
		blurShader.bind();
		blurShader.setUniformi("u_texture", 0);
		// One texel per step, e.g. 1/256 for a 256-wide map. The vertical pass writes back into
		// lightMap, so the final result is always there.
		for (int i = 0; i < passCount; i++) {
			blur(lightMap, blurMap, 1f / lightMap.getWidth(), 0);
			blur(blurMap, lightMap, 0, 1f / lightMap.getHeight());
		}

		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Diffuse mode multiplies the scene by ambient plus light; otherwise the light is added on
		// top.
		if (diffuse)
			Gdx.gl.glBlendFunc(GL20.GL_DST_COLOR, GL20.GL_ZERO);
		else
			Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE);
		lightMap.getColorBufferTexture().bind(0);
		mapShader.bind();
		mapShader.setUniformi("u_texture", 0);
		mapShader.setUniformf("ambient", ambientColor);
		quad.render(mapShader, GL20.GL_TRIANGLE_FAN);
		// Puts back ordinary alpha blending for whatever is drawn next.
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	private void blur(FrameBuffer from, FrameBuffer to, float dx, float dy) {
		to.begin();
		from.getColorBufferTexture().bind(0);
		blurShader.setUniformf("dir", dx, dy);
		quad.render(blurShader, GL20.GL_TRIANGLE_FAN);
		to.end();
	}
}
