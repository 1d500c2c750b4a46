/*
 * Animates a front sprite being wiped over a fixed back sprite, drawing both with the shared
 * display batch. Construction copies the sprites, records the front's size and texture region, and
 * centres it on the back. Each update draws at progress elapsed/duration, then moves elapsed by
 * deltaTime within 0..duration; a negative deltaTime moves it back. draw crops the front sprite's
 * size and texture region together, so the visible part shrinks or grows without stretching.
 * vertical, scaled and reversed choose the axis and direction.
 */
package com.app.scroll.frame;

import com.app.core.Display;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public final class SpriteTransition{
	
	private Vector2 offset = new Vector2();
	
	/**
	 * The front region's original corners, kept so every draw interpolates from them; setRegion
	 * overwrites the sprite's own UVs, so reading those back each frame would compound the crop.
	 */
	private float u1, v1, u2, v2;
	/**
	 * Shift that centres the front on the back: a 100-wide back and 60-wide front give offsetX 20.
	 */
	float offsetX, offsetY;
	private float x, y;
	//Transition animation
	public float elapsed, progress;
	private float duration = 1f;

	public Sprite frontSprite, backSprite;
	
	public boolean vertical, scaled;
	
	public float width, height;
	public boolean reversed;

	public SpriteTransition(final Sprite backSprite, Sprite frontSprite){
		
        this.frontSprite = new Sprite(frontSprite);
        this.backSprite = new Sprite(backSprite);
        	
        scaled = true;

    	width = this.frontSprite.getWidth();
    	height = this.frontSprite.getHeight();
    		
    	u1 = this.frontSprite.getU();
    	v1 = this.frontSprite.getV();
    	u2 = this.frontSprite.getU2();
    	v2 = this.frontSprite.getV2();
        
        if (backSprite != null){
        	
    		offsetX = ((this.backSprite.getWidth()/2) - (width/2));
    		offsetY = ((this.backSprite.getHeight()/2) - (height/2));
        }
        
        // This constructor runs for 30 units of the deltaTime passed to update; the other keeps
        // the default of 1.
        duration = 30f;
        vertical = false;

	}
	
	/**
	 * Null-tolerant variant. A missing front leaves width and height 0 and skips front drawing. A
	 * missing back leaves the centring offsets at 0.
	 */
	public SpriteTransition(final Sprite bitmapBack, Sprite bitmapFront, final byte all){
		
		scaled = true;
        if (bitmapFront != null){
        	this.frontSprite = new Sprite(bitmapFront);
    		width = this.frontSprite.getWidth();
    		height = this.frontSprite.getHeight();
    		
    		u1 = bitmapFront.getU();
    		v1 = bitmapFront.getV();
    		u2 = bitmapFront.getU2();
    		v2 = bitmapFront.getV2();
        }
        
        if (bitmapBack != null){
        	this.backSprite = new Sprite(bitmapBack);
    		offsetX = (this.backSprite.getWidth()/2 - width/2);
    		offsetY = (this.backSprite.getHeight()*0.5f - height/2);
        }
        
        vertical = true;
	}

	public final void setPosition(float x, float y){
		
		this.x = x;
		this.y = y;
	}
	
	public final void update(float deltaTime){

		// Progress comes from elapsed before this call's advance, so each drawn frame trails
		// elapsed by one step; elapsed 15 of 30 draws at 0.5.
		progress = elapsed/duration;
		progress = Math.min(1, progress);
		
		draw(progress);
		
		if (deltaTime > 0){
			
			if (elapsed < duration){
				
				elapsed += deltaTime;
				
              	if(elapsed > duration)
              		elapsed = duration;
			}
			
        }else if (deltaTime < 0){
        	
        	// Negative deltas rewind toward 0, so the same transition can play backwards.
        	if (elapsed > 0) {
        		elapsed += deltaTime;
                
                if (elapsed < 0) elapsed = 0;
            }
        }

	}	
	
	public final void draw(float progress){
		
		this.progress = progress;
		
		if (backSprite != null){
			backSprite.setPosition(x, y);
			backSprite.draw(Display.batch);
		}
		
		if (frontSprite != null){
			
			if (scaled){
				
				if (!vertical){
					
					if (!reversed){
						// Example at progress 0.25 with width 80: the front is drawn 60 wide, and
						// its left U edge sits a quarter of the way from u1 to u2. The right part
						// of the image stays in place unstretched.
						frontSprite.setBounds(x + offset.x + offsetX, y + offset.y + offsetY, width*(1-progress), height);
						frontSprite.setRegion(u1*(1-progress) + u2*progress, v1, u2, v2);
					}else{
						// Reversed grows from zero width at progress 0 to the full image at 1.
						frontSprite.setBounds(x + offset.x + offsetX, y + offset.y + offsetY, width*progress, height);
						frontSprite.setRegion(u1*progress + u2*(1-progress), v1, u2, v2);
					}

					frontSprite.draw(Display.batch);
				}
				else{
					
					if (!reversed){
						// Here the left U edge stays fixed and the right one moves, so the image
						// is revealed from its left side as progress rises.
						frontSprite.setBounds(x + offset.x + offsetX, y + offset.y + offsetY, width*progress, height);
						frontSprite.setRegion(u1, v1, u1*(1-progress) + u2*progress, v2);
					}else{
						frontSprite.setBounds(x + offset.x + offsetX, y + offset.y + offsetY, width*(1-progress), height);
						frontSprite.setRegion(u1, v1, u1*progress + u2*(1-progress), v2);
					}
					
					frontSprite.draw(Display.batch);
				}
				
			}else{
				
				if (!vertical){
					
					// Unscaled mode changes height and the V edge instead of width; both follow
					// reversed.
					frontSprite.setBounds(x + offset.x + offsetX, y + offset.y + offsetY,  width, (reversed ? height*(progress) : height*(1-progress)));
					frontSprite.setRegion(u1, (reversed ? v1*progress + v2*(1-progress) : v1*(1-progress) + v2*progress), u2, v2);
					frontSprite.draw(Display.batch);
				}else{
					
					frontSprite.setBounds(x + offset.x + offsetX, y + offset.y + offsetY, width, (!reversed ? height*progress : height*(1-progress)));
					frontSprite.setRegion(u1, (!reversed ? v1*progress + v2*(1-progress) : v1*(1-progress) + v2*progress), u2, v2);
					frontSprite.draw(Display.batch);
				}
			}
		}
	}

	public final float getWidth() {
		
		// Reports the back sprite's size when present, else the front's, else 0.
		if (backSprite != null) return backSprite.getWidth();
		else
		if (frontSprite != null) return frontSprite.getWidth();
		else
			return 0;
	}

	public final float getHeight() {
		
		if (backSprite != null) return backSprite.getHeight();
		else
		if (frontSprite != null) return frontSprite.getHeight();
		else
			return 0;
	}
}
