package com.gw.studioz.racing.mountain.climb.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Mesh.VertexDataType;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Ribbon mesher. <br>
 * Creates and updates mesh based on xs and ys of point on the spline.
 */
public final class RibbonMesh {

	public Texture texture;

	public Mesh mesh;
	private short[] indices;
	public float[] vertices;

	public int index = 0;
	public int offset = 0;
	public boolean wrapTexture = true;

	/** The size of the texture region in pixels. **/
	protected float regionWidth, regionHeight;

	/**
	 * The u coordinates of the texture region.
	 **/
	protected float minU, maxU;

	/**
	 * The v coordinates of the texture region.
	 **/
	protected float minV, maxV;

	/** Vertical offset applied to band vertices, in world units. */
	private float offsetY;

	/** Pixels per world unit **/
	private final float pixelsPerUnit = 40f;

	// tmp swap fields
	protected float texU, texV;
	private float uScale, vScale;

	private float vRange;
	private float colorBits = Color.WHITE.toFloatBits();

	public int writePos;

	/** Number of points along the ribbon **/
	public int segments;

	public float[] xs;
	public float[] ys;

	public RibbonMesh(final Texture _texture, int _segCount) {
		// Texture region
		this.texture = _texture;

		this.regionWidth = (float) this.texture.getWidth();
		this.regionHeight = (float) this.texture.getHeight();

		int x = 0, y = 0, width = (int) this.regionWidth, height = (int) this.regionHeight;

		float invTexWidth = 1f / this.texture.getWidth(), invTexHeight = 1f / this.texture.getHeight();

		// The region is the whole texture, so this gives minU = minV = 0 and maxU = maxV = 1.
		this.minU = x * invTexWidth;
		this.minV = y * invTexHeight;
		this.maxU = (x + width) * invTexWidth;
		this.maxV = (y + height) * invTexHeight;

		int regionWidth = this.texture.getWidth();
		int regionHeight = this.texture.getHeight();
		this.regionWidth = Math.round(Math.abs(maxU - minU) * regionWidth);
		this.regionHeight = Math.round(Math.abs(maxV - minV) * regionHeight);

		// avoid edge bleeding
		if (this.regionWidth == 1f && this.regionHeight == 1f) {
			// Only for a 1x1 texture: pulls each edge in by a quarter texel, e.g. U becomes 0.25
			// to 0.75.
			float adjustX = 0.25f / regionWidth;
			this.minU += adjustX;
			this.maxU -= adjustX;
			float adjustY = 0.25f / regionHeight;
			this.minV += adjustY;
			this.maxV -= adjustY;
		}

		this.regionWidth = Math.abs(width);
		this.regionHeight = Math.abs(height);

		// vertical offset
		this.offsetY = -.25f;

		this.writePos = 0;

		// Point count; the mesh holds one quad slot per point, so strip and band builders fill
		// segments - 1 quads and leave the last slot as before (zeros on a fresh mesh).
		this.segments = _segCount; // denotes number of polygons to form ribbon;
		this.xs = new float[this.segments];
		this.ys = new float[this.segments];

		allocate(_segCount);

	}

	/**
	 * Sets the vertical band offset.
	 *
	 * @param _offset offset in pixels
	 */
	public final void setOffset(float _offset) {
		// Pixels to world units at 40 px per unit, e.g. 20 px gives 0.5.
		this.offsetY = (_offset / pixelsPerUnit);
	}

	/** Initialize mesh **/
	private void allocate(int _polygonCount) {
		// Each quad uses 4 vertices of 5 floats: x, y, packed colour, u, v. Indices are 16-bit, so
		// at most 16384 quads have distinct vertex numbers.
		this.mesh = new Mesh(VertexDataType.VertexArray, false, _polygonCount * 4, _polygonCount * 6, new VertexAttribute(
				Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE), new VertexAttribute(Usage.ColorPacked, 4,
						ShaderProgram.COLOR_ATTRIBUTE), new VertexAttribute(Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));

		// generate vertices.
		this.vertices = new float[_polygonCount * 4 * 5];
		// generate indices and assign
		final int L = _polygonCount * 6;
		this.indices = new short[L];
		short vertexOffset = 0;
		for (this.index = 0; this.index < L; this.index += 6, vertexOffset += 4) {
			// Vertex order is top-left, bottom-left, bottom-right, top-right; triangles (0,1,2)
			// and (2,3,0) cover the quad.
			this.indices[this.index + 0] = (short) (vertexOffset + 0);
			this.indices[this.index + 1] = (short) (vertexOffset + 1);
			this.indices[this.index + 2] = (short) (vertexOffset + 2);
			this.indices[this.index + 3] = (short) (vertexOffset + 2);
			this.indices[this.index + 4] = (short) (vertexOffset + 3);
			this.indices[this.index + 5] = (short) (vertexOffset + 0);
		}
		mesh.setIndices(this.indices);
	}

	/**
	 * Add vertex position (xy) and texture coordinate (uv) to the coordinate pool.
	 *
	 * @param _x
	 * @param _y
	 * @param _u texture x
	 * @param _v texture y
	 */
	private void addVertex(float _x, float _y, float _u, float _v) {
		// x goes left and right
		vertices[this.writePos++] = _x;
		// y goes up and down
		vertices[this.writePos++] = _y;
		// color bit of mesh
		vertices[this.writePos++] = colorBits;

		// x axis on texture
		if (wrapTexture) {
			// mirror u back and forth every 4 units
			vertices[this.writePos++] = _u % 8 >= 4 ? (4 - _u % 4) : _u % 4;
		} else {
			// With wrapping on, u ping-pongs 0 to 4 and back every 8 units, e.g. 5 becomes 3 and 9
			// becomes 1; negative u keeps its sign.
			vertices[this.writePos++] = _u;
		}
		// y axis on texture
		vertices[this.writePos++] = _v;
	}

	/** Update vertices based on Ribbon.ys and xs coordinate values **/
	public final void updateStrip(float _ground, float _texHeight) {
		// Each quad runs from the ribbon points down to _ground.
		this.writePos = 0;

		vRange = (maxV - minV);
		// One texture repeat per uScale world units, e.g. a 256 px texture repeats every 6.4
		// units.
		this.uScale = this.texture.getWidth() / pixelsPerUnit;
		this.vScale = _texHeight / pixelsPerUnit;

		// conforms to x, y coordinates.
		for (this.index = 0; this.index < this.ys.length - 1; this.index += 1) {

			// coordinate tex-->mesh
			// XY1 - top left
			this.texU = this.xs[this.index] / this.uScale;
			this.texV = this.ys[this.index] / this.vScale;
			// V is 0 at y = vScale and 1 at y = 0, e.g. _texHeight 80 gives vScale 2, so y = 1
			// maps to v = 0.5.
			addVertex(this.xs[index], this.ys[index], this.texU, minV + vRange * (1f - ys[index] / this.vScale));

			// texture region mapped to strip
			// XY2 bottom left
			addVertex(this.xs[index], _ground, this.texU, minV + vRange * (1f - _ground / this.vScale));

			// XY3 bottom right
			this.texU = this.xs[this.index + 1] / this.uScale;
			this.texV = this.ys[this.index + 1] / this.vScale;
			addVertex(this.xs[index + 1], _ground, this.texU, minV + vRange * (1f - _ground / this.vScale));

			// XY4 top right
			addVertex(this.xs[index + 1], this.ys[index + 1], this.texU, minV + vRange * (1f - ys[index + 1] / this.vScale));

		}
		this.mesh.setVertices(this.vertices, 0, this.vertices.length);
	}

	/**
	 * Scroll strip background to the left by 1 rib width
	 *
	 * @param _ground slot for ground fill
	 */
	public final void scrollStrip(float _ground) {

		// shift vertices by 1 rib segment
		for (this.index = 0; this.index < this.vertices.length - 20; this.index += 5) {
			// Moves every vertex back one quad (20 floats), dropping the first. Relies on uScale,
			// vScale and vRange from the last updateStrip.
			this.vertices[this.index] = this.vertices[20 + this.index];
			this.vertices[this.index + 1] = this.vertices[21 + this.index];
			this.vertices[this.index + 2] = this.vertices[22 + this.index];
			this.vertices[this.index + 3] = this.vertices[23 + this.index];
			this.vertices[this.index + 4] = this.vertices[24 + this.index];
		}

		// rewrite the last segment (4 vertices of 5 floats)
		this.writePos = this.vertices.length - 20;
		// Always rewrites the final slot from the last two points, so xs and ys must already hold
		// the new right end.
		this.index = this.ys.length - 2;

		// XY1
		this.texU = this.xs[index] / this.uScale;
		this.texV = this.ys[index] / this.vScale;
		addVertex(this.xs[index], this.ys[index], this.texU, minV + vRange * (1f - ys[index] / this.vScale));

		// XY2
		addVertex(this.xs[index], _ground, this.texU, minV + vRange * (1f - _ground / this.vScale));

		this.texU = this.xs[index + 1] / this.uScale;
		this.texV = this.ys[index + 1] / this.vScale;

		// XY3
		addVertex(this.xs[index + 1], _ground, this.texU, minV + vRange * (1f - _ground / this.vScale));

		// XY4
		addVertex(this.xs[index + 1], this.ys[index + 1], this.texU, minV + vRange * (1f - ys[index + 1] / this.vScale));

		this.mesh.setVertices(this.vertices, 0, this.vertices.length);
	}

	/**
	 * Construct ribbon mesh for a band of constant height following the ribbon points.
	 *
	 * @param _stripHeight
	 */
	public final void buildBand(float _stripHeight) {
		this.writePos = 0;
		// convert to texture coordinates
		this.uScale = this.texture.getWidth() / pixelsPerUnit;
		// Band thickness in world units, e.g. a 20 px strip is 0.5 units thick, lifted by offsetY
		// (default -0.25).
		this.vScale = _stripHeight / pixelsPerUnit;
		// conforms to x coordinates.
		// va*L because all points contain the whole texture range
		for (this.index = 0; this.index < this.ys.length - 1; this.index += 1) {

			// left block XY1
			this.texU = this.xs[this.index] / this.uScale;
			this.texV = this.ys[this.index] / this.vScale;

			// XY1
			addVertex(this.xs[index], this.ys[index] + this.vScale + offsetY, this.texU, 0f);

			// XY2
			addVertex(this.xs[index], this.ys[index] + offsetY, this.texU, 1f);

			// right block XY2
			this.texU = this.xs[this.index + 1] / this.uScale;
			this.texV = this.ys[this.index + 1] / this.vScale;
			// XY2'
			addVertex(this.xs[index + 1], this.ys[index + 1] + offsetY, this.texU, 1f);

			// XY1'
			addVertex(this.xs[index + 1], this.ys[index + 1] + offsetY + vScale, this.texU, 0f);
		}
		this.mesh.setVertices(this.vertices, 0, this.vertices.length);
	}

	/**
	 * Scroll band background to the left by 1 rib width
	 */
	public final void scrollBand() {

		// shift vertices by 1 rib segment
		for (this.index = 0; this.index < this.vertices.length - 20; this.index += 5) {
			this.vertices[this.index] = this.vertices[20 + this.index];
			this.vertices[this.index + 1] = this.vertices[21 + this.index];
			this.vertices[this.index + 2] = this.vertices[22 + this.index];
			this.vertices[this.index + 3] = this.vertices[23 + this.index];
			this.vertices[this.index + 4] = this.vertices[24 + this.index];
		}

		// rewrite the last segment (4 vertices of 5 floats)
		this.writePos = this.vertices.length - 20;
		// Uses uScale and vScale from the last buildBand.
		this.index = this.ys.length - 2;

		// XY1
		this.texU = this.xs[index] / this.uScale;
		this.texV = this.ys[index] / this.vScale;
		addVertex(this.xs[index], this.ys[index] + this.vScale + offsetY, this.texU, 0f);

		// XY2
		addVertex(this.xs[index], this.ys[index] + offsetY, this.texU, 1f);

		this.texU = this.xs[index + 1] / this.uScale;
		this.texV = this.ys[index + 1] / this.vScale;

		// XY3
		addVertex(this.xs[index + 1], this.ys[index + 1] + offsetY, this.texU, 1f);

		// XY4
		addVertex(this.xs[index + 1], this.ys[index + 1] + offsetY + vScale, this.texU, 0f);

		this.mesh.setVertices(this.vertices, 0, this.vertices.length);
	}

	/**
	 * Build narrow strip between the ribbon points and y = 0.5, without texture wrapping.
	 */
	public final void buildZigzag() {
		// Stays off for this instance, so later strip and band builds are no longer mirrored.
		wrapTexture = false;
		this.writePos = 0;
		// convert to texture coordinates
		this.uScale = (this.texture.getWidth() / 1.4f) / pixelsPerUnit;

		float top = 0.5f;

		// conforms to x coordinates.
		// va*L because all points contain the whole texture range
		// uv-frame order= te1-XY1, te2-XY2, te3-XY2', te4-XY1'
		for (this.index = 0; this.index < this.ys.length; this.index += 1) {
			// This loop fills all segments slots; the last one has zero width.
			this.texU = this.xs[this.index] / this.uScale;
			addVertex(this.xs[index], this.ys[index], this.texU, 0f);
			// XY2
			addVertex(this.xs[index], top, this.texU, 1f);

			if (this.index < this.ys.length - 1) {
				this.texU = this.xs[this.index + 1] / this.uScale;

				// XY4
				addVertex(this.xs[index + 1], top, this.texU, 1f);
				// XY1'
				addVertex(this.xs[index + 1], this.ys[index + 1], this.texU, 0f);
			} else {
				// continue to bottom for polygon closure
				this.texU = this.xs[this.index] / this.uScale;
				// Last point has no right neighbour: its quad collapses to the vertical edge at
				// that point.
				addVertex(this.xs[index], top, this.texU, 1f);
				addVertex(this.xs[index], this.ys[index], this.texU, 0f);
			}

		}// for
		this.mesh.setVertices(this.vertices, 0, this.vertices.length);
	}

	/** Update vertices based on Ribbon.ys and xs coordinate values **/
	public final void buildFlat(float _top) {
		this.writePos = 0;

		this.uScale = this.texture.getWidth() / pixelsPerUnit;

		// uv-frame order= te1-XY1, te2-XY2, te3-XY2', te4-XY1'

		for (this.index = 0; this.index < this.ys.length; this.index += 1) {

			this.texU = this.xs[this.index] / this.uScale;

			// list-frame order=xy1, xy2, xy2', xy1'

			addVertex(this.xs[index], this.ys[index], this.texU, 0f);
			// XY2
			addVertex(this.xs[index], _top, this.texU, 1f);

			if (this.index < this.ys.length - 1) {

				this.texU = this.xs[this.index + 1] / this.uScale;

				// XY4
				addVertex(this.xs[index + 1], _top, this.texU, 1f);
				// XY1'
				addVertex(this.xs[index + 1], this.ys[index + 1], this.texU, 0f);
			} else {
				// continue to bottom for polygon closure
				this.texU = this.xs[this.index] / this.uScale;
				// Same zero-width closing quad as in buildZigzag; wrapTexture is left as it is.
				addVertex(this.xs[index], _top, this.texU, 1f);
				addVertex(this.xs[index], this.ys[index], this.texU, 0f);
			}

		}// for
		this.mesh.setVertices(this.vertices, 0, this.vertices.length);
	}

	/** Render mesh with the given shader state **/
	public final void render(ShaderState shaderState) {

		// Binds to the active texture unit, which ShaderState.begin expects to be unit 0.
		texture.bind();

		if (mesh != null) {
			int L = indices.length;
			if (shaderState.blendDisabled) {
				Gdx.gl.glDisable(GL20.GL_BLEND);
			} else {
				Gdx.gl.glEnable(GL20.GL_BLEND);
				// -1 keeps whatever blend function is already set.
				if (shaderState.srcBlend != -1)
					Gdx.gl.glBlendFunc(shaderState.srcBlend, shaderState.dstBlend);
			}
			// Draws every index, so all quad slots render, including unwritten or zero-width ones.
			// The shader must already be started through ShaderState.begin.
			mesh.render((shaderState.customShader != null) ? shaderState.customShader : shaderState.defaultShader, GL20.GL_TRIANGLES, 0, L);
		}
	}

}
