/*
 * Scrolls a ButtonList along one axis inside a view rectangle given in the display's virtual
 * coordinates. Drags go to scroll, and releases go to fling. Later frames call decelerate, which
 * feeds shrinking steps back into scroll. scroll caps every step against startPos (the first
 * frame's resting position) and against the view's far edge, measured from the last frame. begin
 * and end wrap drawing so the batch is clipped to the view's screen rectangle. reset repositions
 * the frames and recomputes the start, range and scissor.
 */
package com.app.scroll;

import com.app.core.Display;
import com.app.core.Geometry;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public final class Scroller {    
	
	/**
	 * Added to the first frame's coordinate by currentPos and subtracted from the last frame's by
	 * endPos.
	 */
	public Vector2 offset = new Vector2();
	public ButtonList frames;
	/**
	 * Set by fling and cleared by decelerate once speed has decayed to 0.1 or less.
	 */
	public boolean decelerating;
	
	private boolean horizontal;	
	private float velocity;
	
	private int scissorX, scissorY, scissorWidth, scissorHeight;
	/**
	 * How far the content can travel past the view's far edge; zero when every frame fits, which
	 * turns scroll into a no-op.
	 */
	private float scrollRange;
	private float startPos;
	
	/**
	 * Per-step magnitude used by decelerate, with direction (-1 or 1) giving its sign; both are
	 * set by fling.
	 */
	private float speed = 1;
	private short direction = 0;
	
	private Rectangle viewBounds;
	private Rectangle visibleArea;
	
	public Scroller(ButtonList frames, boolean horizontal) {

		this.frames = frames;
		
		setBounds(new Rectangle(0,0,Display.halfWidth*2,Display.halfHeight*2));

		this.horizontal = horizontal;
		
		// Both helpers index frame 0 or the last frame, so they are skipped for an empty list,
		// leaving scrollRange 0.
		if (this.frames.count > 0){
			
			updateStart();
			updateRange();

		}
	}
	
	private void updateStart(){
		
		if (horizontal) startPos = frames.get(0).getX();
		else 			startPos = frames.get(0).getY();
	}
	
	//Converts the view bounds from virtual to screen coordinates
	private void updateScissor(){
		
		float mWidth = (float)Gdx.graphics.getWidth();
		float mHeight = (float)Gdx.graphics.getHeight();
		
		// Example: halfWidth 400 (800 virtual) on a 1600-pixel screen gives sx 2, so viewBounds.x
		// 100 becomes scissorX 200.
		float sx = mWidth/(Display.halfWidth*2);
		float sy = mHeight/(Display.halfHeight*2);
		
		scissorX = (int)(viewBounds.x*sx);
		scissorY = (int)(viewBounds.y*sy);
		scissorWidth = (int)(viewBounds.width*sx);
		scissorHeight = (int)(viewBounds.height*sy);
		
	}
	
	public final void begin(Matrix4 matrix){
		
		Display.batch.setProjectionMatrix(matrix);
		
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		
		Gdx.gl.glScissor(scissorX, scissorY, scissorWidth, scissorHeight);
		
	}
	
	public static final void end(){	

		// The batch holds queued sprites until flushed, so flushing before disabling the test
		// keeps them clipped; call this after begin.
		Display.batch.flush();

		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);

	}
	
	public final void decelerate(){
		
		if (decelerating){
			
			// Each call shrinks the step by 10%: a fling speed of 1 scrolls 0.9, 0.81, 0.729 and
			// so on until speed is 0.1 or less, when deceleration ends.
			if (speed > 0.1f){
	        	
	        	speed *= 0.9f;
	        	
	        	// The same signed step goes in on both axes; scroll's clamping tests only the
	        	// delta of its own axis.
	        	scroll(speed*direction, speed*direction);
	        	
	        }else{
	        	
	        	decelerating = false;
	        }
			
		}
	}
	
	//Scrolls the frames, clamped to the start and end of the list
	public final void scroll(float deltaX, float deltaY){
		
		// Each branch caps the step at the distance left to its boundary and passes nothing once
		// the position equals it exactly. Example with deltaX 15, currentPos 90 and startPos 100:
		// 105 overshoots, so -10 is passed instead of -15.
		if (scrollRange != 0){
			
			if (horizontal){
				
				//Scrolling to right
				if (deltaX > 0){
					
					if ((currentPos() != startPos)){
						
						if ((currentPos()+deltaX) <= startPos)
							frames.scroll(horizontal, -deltaX, deltaY);
						else
							frames.scroll(horizontal, -Math.abs(startPos-currentPos()), deltaY);
							
					}		
					//Scrolling to left
				}else if (deltaX < 0){					
					
					// Example: the view's right edge is at 800, endPos is 805 and deltaX is -10.
					// The target 795 overshoots, so only 5 is passed.
					if ((endPos() != (visibleArea.x + visibleArea.width))){

						if ((endPos() + deltaX) >= (visibleArea.x + visibleArea.width))
							frames.scroll(horizontal, -deltaX, deltaY);
						else
							frames.scroll(horizontal, Math.abs(endPos() - (visibleArea.x + visibleArea.width)), deltaY);

					}
					
				}

			}else{
				//Scrolling to down
				if (deltaY > 0){
					
					if ((currentPos() != startPos))
						if ((currentPos() - deltaY) >= startPos)
							frames.scroll(horizontal, deltaX, deltaY);
							
						else
							frames.scroll(horizontal, deltaX, Math.abs(startPos - currentPos()));
					
				//Scrolling to top
				}else if (deltaY < 0){		
					
					// The vertical limit compares the last frame's bounds y with the view's y
					// edge, capping the step the same way.
					if (endPos() != visibleArea.y){
						if ((endPos() - deltaY) <= visibleArea.y){
							
							frames.scroll(horizontal, deltaX, deltaY);
							
						}else{
							
							frames.scroll(horizontal, deltaX, -Math.abs(endPos() - visibleArea.y));
						}
					}
				}
			}
		}
	}

	public final float progress() {
		
		// Content that fits the view has no range and stays at the start.
		if (scrollRange == 0) return 0;
		// Example: scrollRange 400 with currentPos 100 away from startPos returns 0.25.
		return Math.abs(currentPos()-startPos)/scrollRange;
	}
						
	/**
	 * Uses the velocity component of the scroll axis. A zero velocity counts as direction 1 with
	 * speed 0, which the next decelerate call ends at once.
	 */
	public final void fling(float velocityX, float velocityY){
		
		decelerating = true;
		
		if  (horizontal){
			
			velocity = velocityX;
			
			if (velocity < 0f) direction = -1;
			else direction = 1;
		}
		else{
		    
			velocity = velocityY;
			
			if (velocity < 0) direction = -1;
			else direction = 1;
		}
		
		speed = Math.abs(velocity);
	}
	
	private float currentPos(){
		
		// Both position helpers index into frames, so they need at least one frame.
		return (horizontal ? (frames.get(0).getX())
							: (frames.get(0).getY()))
				+ offset.x;
	}
	
	private float endPos(){
		
		return (horizontal ? (frames.get(frames.count - 1).getBounds().x + frames.get(frames.count - 1).getBounds().width)
							: (frames.get(frames.count - 1).getBounds().y))
				- offset.y;
	}
	
	public final boolean containsPoint(float px, float py) {
		
		return Geometry.contains(visibleArea, px, py);
	}
	
	public final boolean touchDown(float x, float y, int pointer) {
		
		return frames.touchDown(x, y, pointer);
	}
	
	public final boolean touchUp(float x, float y, int pointer) {
		
		return frames.touchUp(x, y, pointer);
	}
	
	public final void updateRange(){
		
		// Example: the last frame ends at 1200 and the view spans 0 to 800, giving a range of 400.
		// A negative result means the frames fit and is clamped to 0.
		if (horizontal) scrollRange = endPos() - (visibleArea.x + visibleArea.width);
		else 			scrollRange = visibleArea.y - endPos();
		
		if (scrollRange < 0) scrollRange = 0;
	}
	
	private void setBounds(Rectangle area){
		
		
		viewBounds = area;
		// viewBounds keeps the caller's rectangle, while visibleArea is a separate copy used for
		// the scroll limits and hit tests.
		visibleArea = new Rectangle(viewBounds);
		
		updateScissor();
	}
	
	public final void reset(Rectangle area, float mScaleX, float mScaleY){
		
		setBounds(area);

		frames.setPosition(new Vector2(mScaleX, mScaleY));

		// These read frame positions, so they run after setPosition. updateStart needs at least one
		// frame.
		updateStart();
		
		updateRange();	
		updateScissor();

	}
}
