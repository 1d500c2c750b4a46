/*
 * Draws one texture region as a horizontal row of repeated tiles for a parallax layer. The row
 * shifts by a speed factor times each change in a target position. advanceX must run before draw
 * each frame, because draw reads the deltaX it stores and the originX it moves. Tile size, gap,
 * origin and speed are divided by scale.
 */
package com.app.scroll.layer;

import com.app.core.Display;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public final class TiledTexture {
	
	private float stepX;
	public float stepY;
	public float posX, posY;
	public float halfWidth, halfHeight;
	public float targetX, targetY;
	
	private float originX;
	public float originY;
	private TextureRegion region;
	
	private Vector2 origin;
	private Vector2 tileGap;
	
	private float tileWidth, tileHeight;
	
	//Parallax effect
	private float elapsedX, elapsedY;
	float initialX, initialY;
	private float deltaX;
	public float deltaY;
	//Scroll speed factor
	private Vector2 speed = new Vector2(0f,0f);
	private boolean timeDriven;
	
	private Vector2 offset = new Vector2();
	
	private int directionX;
	private int directionY;
	
	public boolean looping;
	
	private float scale = 1;
	
	private TiledTexture(Sprite texture, Vector2 originPoint, Vector2 gap, float scale){
		
		this.scale = scale;
		
		region = texture;
		
		// Example: a 256-pixel region with scale 2 and gap 10 gives tiles 128 wide and stepX 133.
		// Vector2.scl changes the passed gap, origin and factor vectors in place.
		tileWidth = (1/this.scale)*texture.getRegionWidth();
		tileHeight = (1/this.scale)*texture.getRegionHeight();
		
		tileGap = gap.scl(1/this.scale);
		
		stepX = tileWidth + tileGap.x;
		stepY = tileHeight + tileGap.y;
		
		origin = originPoint.scl(1/this.scale);
		originX = origin.x;
		originY = origin.y;
		
		setViewport(Gdx.graphics.getWidth()/scale, Gdx.graphics.getHeight()/scale);
		
		// Starting the previous target at the viewport centre makes the first delta measure the
		// target's distance from the centre.
		initialX = halfWidth; initialY = halfHeight;
	}
	  
	public TiledTexture(Sprite sprite, Vector2 originPoint, Vector2 separation, Vector2 factor, float scale){
		this(sprite, originPoint, separation, scale);
		this.speed = factor.scl(1/this.scale);
	}
	
	public final void setViewport(float width, float height) {
		//Driven by touches
		halfWidth = width/2;
		halfHeight = height/2;
	}
	
	//Scrolling forwards and backwards
	public final float advanceX(float deltaTime){
		
		if (timeDriven){ 

			elapsedX += deltaTime;
			deltaX = elapsedX - initialX;
			initialX = elapsedX;
		}
		else{
			
	        // Example: speed.x 0.5 and a target moving from 400 to 420 give deltaX 20, so originX
	        // moves 10.
	        deltaX = targetX - initialX;
	        initialX = targetX;
		}

		originX += speed.x*deltaX;
		
		if (deltaX < 0)	directionX = -1;
		else{
			// When movement turns from leftward to rightward, originX steps back one tile if it
			// lies right of the view's left edge.
			if (directionX == -1)
				if (originX > targetX - halfWidth)	originX -= stepX;
			directionX = 1;
		}
		
		return originX + offset.x;
	}
	
	public final float advanceY(float deltaTime, boolean branch){
		
		if (timeDriven){
			
			elapsedY += deltaTime;
			deltaY = elapsedY - initialY;
			initialY = elapsedY;
		}else{
			
			//Driven by touches
			deltaY = targetY - initialY;
			initialY = targetY;
		}

		originY += speed.y*deltaY;
		
		if (branch){	

			if (deltaY < 0)		directionY = -1;
			else{
				if (directionY == -1)
					if (originY > targetY - halfHeight)		originY -= stepY;
				directionY = 1;
			}
		}

		
		return originY + offset.y;
	}
	
	public final void draw(final float mCenterX, float mPosX, float mPosY, final float deltaTime){

		//Parallax effect
		//Scrolling to left
		if (deltaX < 0){	
			
			// When moving left, extra tiles fill leftward from mPosX until the next one would end
			// at or before the view's left edge.
			for (float tileX = mPosX - stepX; stepX + tileX > mCenterX - halfWidth; tileX -= stepX){
				Display.batch.draw(region, tileX, mPosY, tileWidth, tileHeight);
			}
			
			if (originX > mCenterX + halfWidth){
				originX -= stepX; 
				mPosX = advanceX(deltaTime);
			}
		}
		
		// The do-while draws at least one tile. Example: centre 400, halfWidth 400, step 133 and
		// mPosX -50 draw 7 tiles, the last at 748.
		do {
			
			Display.batch.draw(region, mPosX, mPosY, tileWidth, tileHeight);
			
			mPosX += stepX;
		} while (mPosX < mCenterX + halfWidth);
		
		// Once a whole step lies left of the view, originX wraps forward one step so the row keeps
		// covering the left edge.
		if (originX + stepX < mCenterX - halfWidth)
			originX += stepX;
	}
}
