/*
 * Holds an ordered list of TiledTexture layers and drives each by index. updateLayer stores the
 * target, advances X and then Y, and draws the layer centred on its own half viewport width;
 * setInitial and setViewport apply one value to every layer.
 */
package com.app.scroll.layer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LayerGroup {

  public List<TiledTexture> layers;
  
	public LayerGroup(TiledTexture...mLayers){
		
		layers = new ArrayList<TiledTexture>(Arrays.asList(mLayers));
	}
	
	public final void addLayer(TiledTexture layer){
		
		layers.add(layer);
	}

	public final void updateLayer(float targetX, float targetY, float deltaTime, int num) {

		TiledTexture tm = layers.get(num);
		
		tm.targetX = targetX; tm.targetY = targetY;
		
		tm.posX = tm.advanceX(deltaTime);
		// Y advances with branch false, so the vertical wrap step is skipped.
		tm.posY = tm.advanceY(deltaTime, false);
		
		tm.draw(tm.halfWidth, tm.posX, tm.posY, deltaTime);
		
	}
	
	public final void setInitial(float x, float y){
		
		for (TiledTexture tm : layers){				
			
			tm.initialX =  x; 
			tm.initialY =  y; 
		}
	}
	
	public final void setViewport(float width, float height){
		
		for (TiledTexture tm : layers){
			
			tm.setViewport(width, height);
			
		}
		
	}
}
