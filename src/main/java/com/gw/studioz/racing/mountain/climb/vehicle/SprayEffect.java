/*
 * Controls two dirt spray particle emitters for one wheel side, tuned per side and vehicle type.
 * updateVelocity feeds speed into each emitter's velocity and gravity and marks an emitter
 * suppressed when speed passes its threshold. It then calls updateEmission, which sets the
 * particle rate but writes to the emitters only when the rate or a suppression changes.
 * setContinuous switches an emitter's continuous mode and starts its effect the first time it is
 * switched off. Sprites come from the shared dirt sprite table indexed by side.
 */
package com.gw.studioz.racing.mountain.climb.vehicle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.gw.studioz.racing.mountain.climb.GameAssets;

public final class SprayEffect 
{
	/**
	 * Also indexes GameAssets dirtSprites, so it must be a valid index there.
	 */
	public final int side;
	
	ParticleEffect[] effects = new ParticleEffect[2];
	ParticleEmitter[] emitters = new ParticleEmitter[2];
	
	/**
	 * Set from outside; while false, setContinuous does nothing.
	 */
	boolean enabled = true;
	/**
	 * Per emitter: true while the last speed passed that emitter's threshold, which forces its
	 * rate to zero.
	 */
	private boolean[] suppressed = new boolean[2];
		
	public float[] velocityThresholds = {6f, 10f};
	public float scale = 3f;
	public float emissionFactor = 2f;
	public float minEmission = 0f;
	public float maxEmission = 10f;
	public float[] velocityMultipliers = {1.5f, 1.3f};
	public float[] gravityMin = {3f, 8f};
	public float[] gravityMax = {5f, 12f};
	
	private float velocityScale;
	private float gravityValue;
	private int emissionCount;
	private int lastEmission;
	
	/**
	 * Per emitter: whether its effect was started, so start runs once.
	 */
	private boolean[] started = new boolean[2];
	
	
	public SprayEffect(int type, int side) {
		this.side  = side;
		
		// Sides 2 to 5 override the defaults, and any other side keeps them. Type 6 lowers the
		// first threshold on sides 3, 4 and 5.
		switch(this.side)
		{
			case 2:
				velocityThresholds = new float[] {3f, 5f};
				
				break;
			case 3:
				if(type == 6) {
					velocityThresholds = new float[] {6f, 22f};
				} else {
					velocityThresholds = new float[] {22f, 22f};
				}
				
				scale = 2.1f;
				maxEmission = 12f;
				
				velocityMultipliers = new float[] {1.5f, 1.5f}; 
				gravityMin = new float[] {8f, 8f};
				gravityMax = new float[] {12f, 12f};				
				break;
				
			case 4:
				if(type == 6) {
					velocityThresholds = new float[] {6f, 12f};
				} else {
					velocityThresholds = new float[] {8f, 12f};
				}
				
				scale = 2.5f;
				maxEmission = 12f;
				break;
				
			case 5:
			{
				if(type == 6) {
					velocityThresholds = new float[] {6f, 12f};
					maxEmission = 12f;
				} else {
					velocityThresholds = new float[] {10f, 12f};
					maxEmission = 12f;
				}				
			}
				break;
		}
		
		effects[0] = loadEffect("data/effects/part.pe", scale);
		effects[1] = loadEffect("data/effects/part.pe", scale);
		
		for (int i = 0; i < effects.length; i++) 
		{
			emitters[i] = effects[i].getEmitters().get(0);
			emitters[i].getDuration().setLow(500f);
		}
		
		applySprites(this.side);
	}

	/**
	 * Particle scale and velocity are divided by scale, so with scale 3 particles come out a third
	 * of the file's size. updateVelocity later overwrites the high velocity. Only the emitters are
	 * read: their sprites come from the game's atlas (applySprites), so no image is loaded.
	 */
	private static ParticleEffect loadEffect(String path, float scale)
	{
		ParticleEffect effect = new ParticleEffect();
		effect.loadEmitters(Gdx.files.internal(path));
		
		float inverseScale = 1f / scale;
		ParticleEmitter emitter = effect.getEmitters().get(0);
		
		float highMax = emitter.getXScale().getHighMax();
		emitter.getXScale().setHigh(highMax * inverseScale);
		float lowMax = emitter.getXScale().getLowMax();
		emitter.getXScale().setLow(lowMax * inverseScale);
		
		float velocityHighMax = emitter.getVelocity().getHighMax();
		emitter.getVelocity().setHigh(velocityHighMax * inverseScale);
		float velocityLowMax = emitter.getVelocity().getLowMax();
		emitter.getVelocity().setLow(inverseScale * velocityLowMax);
		
		return effect;
	}

	private void applySprites(int side)
	{
		for (int i = 0; i < emitters.length; i++) 
		{
			setSpriteFor(i, side);
		}
	}
	
	private void setSpriteFor(int index, int side)
	{
		emitters[index].setSprites(Array.with(GameAssets.instance.dirtSprites[side]));
	}
	
	public final void setSprite(int index, Sprite sprite)
	{
		// The given sprite is copied, so later changes to the argument do not reach the emitter;
		// refreshSprite restores the atlas sprite.
		emitters[index].setSprites(Array.with(new Sprite(sprite)));
	}
	
	public final void refreshSprite(int index) 
	{
		setSpriteFor(index, side);
	}
	
	public final void updateVelocity(float value)
	{
		for (int i = 0; i < emitters.length; i++) 
		{
			// Above its threshold an emitter is suppressed. With thresholds 6 and 10, a speed of 8
			// silences emitter 0 only. A change must reach the emitter even when the emission count
			// stays the same, so it clears lastEmission (counts are never negative).
			if(suppressed[i] != Math.abs(value) > velocityThresholds[i])
				lastEmission = -1;
			if(Math.abs(value) > velocityThresholds[i])
			{
				suppressed[i] = true;				
			}
			else
			{
				suppressed[i] = false;
			}
		}
		
		for (int i = 0; i < emitters.length; i++) 
		{  
			// The sign of value is kept, so a negative speed gives a negative high velocity: with
			// multiplier 1.5, value -4 gives -6.
			velocityScale = velocityMultipliers[i] * value;			  
			emitters[i].getVelocity().setHigh(velocityScale);
		}
		
		for (int i = 0; i < emitters.length; i++) 
		{ 
			// Speed is held within this emitter's gravity range: with the defaults, emitter 0 gets
			// 3 for speed -2 and 5 for speed 8.
			gravityValue = MathUtils.clamp(value, gravityMin[i], gravityMax[i]);
			emitters[i].getGravity().setHigh(gravityValue);
		}
		
		updateEmission(value);
	}
	
	public final void updateEmission(float velocity)
	{	
		int signum = velocity < 0 ? -1 : 1;		
		// The signum makes this twice the absolute speed, clamped to 0..10 and truncated by
		// default: speed -3 gives 6, speed 7 gives 14 and then 10, and speed 0.4 gives 0.
		emissionCount = (int) MathUtils.clamp(signum * (emissionFactor * velocity), minEmission, maxEmission);
		
		// Emitters are updated only when the count or a suppression changes. lastEmission is shared
		// with setContinuous.
		if(lastEmission!=emissionCount)
		{
			lastEmission = emissionCount;
			
			for (int i = 0; i < emitters.length; i++) 
			{
				if(!suppressed[i])
				{
					emitters[i].getEmission().setHigh(emissionCount);
					emitters[i].setMinParticleCount(emissionCount);
				}
				else
				{
					emitters[i].getEmission().setHigh(0);					
					emitters[i].setMinParticleCount(0);
				}
			}
		}
	}
	
	public final void draw(Vector2[] points, SpriteBatch batch) 
	{
		for (int i = 0; i < effects.length; i++) 
		{
			effects[i].setPosition(points[i].x, points[i].y);
			// points must hold at least two positions; effects advance by a fixed 0.01 per draw.
			effects[i].draw(batch, 0.01f);
		}
	}
	
	public final void setContinuous(int i, boolean value) 
	{
		if(enabled)
		{
			if(!value)
			{
				if(!started[i])
				{
					started[i] = true;
					effects[i].start();					
				}

				// The factor is multiplied by zero, so the rate is 0 clamped to the range, which
				// is 0 with the defaults.
				emissionCount = (int) MathUtils.clamp(emissionFactor * 0 * 1,  minEmission, maxEmission);
				// lastEmission is shared by both emitters, so this emitter's own rate is checked too.
				if(lastEmission!=emissionCount || emitters[i].getEmission().getHighMax()!=emissionCount)
				{
					lastEmission = emissionCount;
					
					if(!suppressed[i]) 
					{
						emitters[i].getEmission().setHigh(emissionCount);
						emitters[i].setMinParticleCount(emissionCount);
					} else 
					{
						emitters[i].getEmission().setHigh(0);					
						emitters[i].setMinParticleCount(0);
					}
				}
			}

			// Applied whether or not the rate block ran; switching on only sets continuous mode
			// and keeps the current rate.
			emitters[i].setContinuous(value);
		}
	}	
}
