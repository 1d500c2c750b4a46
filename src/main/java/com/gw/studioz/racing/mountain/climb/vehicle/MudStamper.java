/*
 * Fires a listener at random intervals and copies a small pixmap onto a larger one at a random
 * spot. While active, each update call adds 0.01 to a timer. Once the timer passes the current
 * threshold, it resets, a new threshold is drawn from 0.05 to 0.15, count rises and onStamp runs.
 * That gives a stamp roughly every 6 to 16 calls. The listener is expected to choose a stamp and
 * an area and then call applyStamp.
 */
package com.gw.studioz.racing.mountain.climb.vehicle;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

public final class MudStamper {
	Listener listener;
	
	
	private Rectangle area = new Rectangle();
	private float timer = 0f;
	private float minInterval = 0.05f;
	private float maxInterval = 0.15f;
	private float threshold = maxInterval;

	int count;
	boolean active;	
	
	private int offsetX;
	private int offsetY;
	private Pixmap stamp;
	private int stampWidth;
	private int stampHeight;
	
	private int color;
	private int pixel;
	private int alpha,red,green,blue;
		
	
	public interface Listener
	{
		public void onStamp();
	}
	
	public final void update()
	{
		if(active)
		{
			timer+=0.01f;
			if(timer>threshold)
			{ 
				timer=0f;
				threshold = MathUtils.random(minInterval, maxInterval);
				
				count++;
				if(listener!=null) {listener.onStamp();}
			}			
		}
	}
	
	public final void setStamp(Pixmap stamp)
	{
		this.stamp = stamp;
		stampWidth = stamp.getWidth();
		stampHeight = stamp.getHeight();
	}
	
	public final void setArea(float x, float y)
	{
		// The area's x and y stay at 2, and width and height become the upper bounds of the random
		// offset. So setArea(119, 59) lets the stamp's corner land anywhere from (2, 2) to (119,
		// 59), both inclusive.
		area.set(2, 2, x, y);
	}
	
	public final Pixmap applyStamp(Pixmap surface)
	{
		if(surface!=null)
		{
			offsetX = MathUtils.random((int)area.x, (int)area.width);
			offsetY = MathUtils.random((int)area.y, (int)area.height);
			
			for (int y = offsetY; y < offsetY+stampHeight; y++) 
			{
				for (int x = offsetX; x < offsetX+stampWidth; x++) 
				{
					color = surface.getPixel(x, y);
	
					alpha = (((color & 0xff000000) >>> 24) & 0xff);
					red = (((color & 0x00ff0000) >>> 16) & 0xff);
					green = (((color & 0x0000ff00) >>> 8) & 0xff);
					blue =  (color & 0x000000ff);
					
					// only stamp onto pixels whose lowest byte is set
					if (alpha <= 255 && red <= 255 && green <= 255 
							&& blue > 0) 
					{
						pixel = stamp.getPixel(x-offsetX, y-offsetY);
						surface.drawPixel(x, y, pixel);
					}
				}
			}
		}		
		return surface;
	}
}
