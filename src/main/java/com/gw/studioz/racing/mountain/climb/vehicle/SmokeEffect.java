/*
 * Drives three exhaust smoke particle effects from one intensity value that ramps up while active
 * and down otherwise. update turns intensity into an emission rate, a gravity value and a shared
 * transparency, and pushes the rate to the emitters only when it changes. draw places each effect
 * at one of the given points and skips drawing entirely while the smoke is fully transparent. The
 * constructor loads and starts the effects, and dispose releases them.
 */
package com.gw.studioz.racing.mountain.climb.vehicle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public final class SmokeEffect 
{
	private ParticleEffect[] effects = new ParticleEffect[3];
	private ParticleEmitter[] emitters = new ParticleEmitter[3];
	
	public float scaleMultiplier = 1f;
	public float minEmission = 40f;

	public float maxEmission = 120f;
	private float intensity = 0f;
	public float minIntensity = 0f;
	public float maxIntensity = 10f;
	
	public float transparency = 0f;
	private int emission;
	private boolean started;	

	private int lastEmission;
	
		
	public SmokeEffect(float scale)
	{
		for (int i = 0; i < effects.length; i++) 
		{
			float scaleModifier = 1f;
			// The first effect is shrunk to half its file size on x; the other two are divided by
			// 3.1 times the scale argument.
			if(i==0) { scaleModifier = 2f; } else { scaleModifier = 3.1f*scale; }
			
			ParticleEffect effect = new ParticleEffect();
			effect.load(Gdx.files.internal("data/effects/volF.pe"), Gdx.files.internal("data/effects"));
			
			float inverseScale = 1f / scaleModifier;
			ParticleEmitter emitter = effect.getEmitters().get(0);
			float highMax = emitter.getXScale().getHighMax();
			emitter.getXScale().setHigh(highMax * inverseScale);
			float lowMax = emitter.getXScale().getLowMax();
			emitter.getXScale().setLow(inverseScale * lowMax);
			
			effects[i] = effect;
			emitters[i] = effects[i].getEmitters().get(0);
			emitters[i].getLife().setHigh(100, 200);
		}
		
		this.startEffects();
	}
	
	public final void update(boolean active)
	{
		if(active) 
		{
			intensity+=0.03f; 
		} 
		else 
		{			
			 intensity-=0.05f;
		}
		intensity = MathUtils.clamp(intensity, minIntensity, maxIntensity);
		
		// With the default limits, intensity lies in 0..10, so value lies in 0..50; below 3 the
		// smoke fades out by 0.01 per call, otherwise it fades in by 0.005.
		float value = intensity*5f;
		
		int signum = value < 0 ? -1 : 1;		
		// With scaleMultiplier 1, value 20 gives 20, which is raised to minEmission 40; the rate
		// never leaves 40..120.
		emission = (int) MathUtils.clamp(signum * (scaleMultiplier * value), minEmission, maxEmission);
		
		if(value < 3f)
		{
			transparency-=0.01f;
			transparency = MathUtils.clamp(transparency, 0f, 1f);
		}
		else
		{
			transparency+=0.005f;
			
			transparency = MathUtils.clamp(transparency, 0f, 1f);			
		}
		
		for (int i = 0; i < emitters.length; i++) 
		{
			emitters[i].getTransparency().setHigh(transparency);
		}	
		
		if(lastEmission!=emission)
		{
			lastEmission = emission;
			
			for (int i = 0; i < emitters.length; i++)  
			{
				// Emitter 0 gets the range e-10..e and the others e-20..e-10, so emission 40
				// yields 30..40 for the first and 20..30 for the rest.
				emitters[i].getEmission().setHigh(i == 0 ? emission-10 : emission-20, i == 0 ? emission : emission-10);
				// Half of value, clamped to 4..15 and truncated: value 20 gives gravity 10.
				int velocity = (int) MathUtils.clamp(value * 1/2f, 4, 15);
				emitters[i].getGravity().setHigh(velocity);
			}
		}
	}
	
	public final void draw(Vector2[] points, SpriteBatch batch) 
	{
		if(transparency!=0) {
			for (int i = 0; i < emitters.length; i++) 
			{
				effects[i].setPosition(points[i].x, points[i].y);
				// points must hold at least three positions; each effect advances by a fixed 0.01
				// per draw rather than by frame time.
				effects[i].draw(batch, 0.01f);
			}
		}
	}
	
	/** Releases the images each effect loaded. */
	public final void dispose()
	{
		for (int i = 0; i < effects.length; i++)
		{
			effects[i].dispose();
		}
	}
	
	private void startEffects() 
	{
		if(!started)
		{
			started = true;
			
			for (int i = 0; i < emitters.length; i++) 
			{
				effects[i].start();
			}
		}
		
		for (int i = 0; i < emitters.length; i++) 
		{
			emitters[i].setContinuous(true);
		}		
	}
}
