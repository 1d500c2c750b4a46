/*
 * Holds the shaders, matrices and blend settings that RibbonMesh.render reads when it draws. begin
 * activates the custom shader if one is set, or else the default, and uploads projection times
 * transform as u_projTrans. setShader ends whichever shader is active before swapping, so it
 * expects begin to have run first.
 */
package com.gw.studioz.racing.mountain.climb.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

public final class ShaderState {

	private final Matrix4 transform, combined;
	public final Matrix4 projection;

	final ShaderProgram defaultShader;
	ShaderProgram customShader;

	private boolean active;

	final int textureSlot = 5;

	private boolean initialized = false;
	/**
	 * When true, RibbonMesh.render turns GL_BLEND off; otherwise it enables blending.
	 */
	boolean blendDisabled;
	/**
	 * A srcBlend of -1 makes RibbonMesh.render leave the current blend function unchanged.
	 */
	int srcBlend = GL20.GL_SRC_ALPHA;
	int dstBlend = GL20.GL_ONE_MINUS_SRC_ALPHA;

	public ShaderState() {

		transform = new Matrix4();
		projection = new Matrix4();
		combined = new Matrix4();

		this.defaultShader = SpriteBatch.createDefaultShader();

		this.active = true;
		// Maps screen pixels with the origin at bottom-left, using the screen size read at
		// construction.
		this.projection.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public final void begin() {
		Gdx.gl.glDepthMask(false);
		if (this.customShader != null)
			this.customShader.begin();
		else
			this.defaultShader.begin();

		combined.set(projection).mul(transform);

		if (this.customShader != null) {
			this.customShader.setUniformMatrix("u_projTrans", combined);
			// The sampler reads texture unit 0, where RibbonMesh.render binds its texture.
			this.customShader.setUniformi("u_texture", 0);
		} else {
			this.defaultShader.setUniformMatrix("u_projTrans", combined);
			this.defaultShader.setUniformi("u_texture", 0);
		}
	}

	public final void setShader(ShaderProgram _shader) {
		if (this.customShader != null) {
			this.customShader.end();
		} else {
			this.defaultShader.end();
		}
		// Passing null makes the next begin fall back to the default shader.
		this.customShader = _shader;
	}

	/** Releases the default shader; a custom shader belongs to whoever set it. */
	public final void dispose() {
		this.defaultShader.dispose();
	}

}
