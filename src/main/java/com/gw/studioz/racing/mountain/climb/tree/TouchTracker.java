package com.gw.studioz.racing.mountain.climb.tree;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks held pointers, at most 10, and reports each press or release to the listener.
 */
public final class TouchTracker {

    public int touchCount;
    private Set<Integer> activePointers = new HashSet<Integer>();
    public Listener listener;

    public void update(){

        if (Gdx.input.justTouched()){
            // Records every touched pointer index that is not already tracked, so fingers that
            // land in the same frame are each counted.
            for (int i = 0; i < 10; i++) {
                if (Gdx.input.isTouched(i) && activePointers.add(i)){
                    touchCount++;

                    // Caps tracked touches at 10 pointers.
                    touchCount = MathUtils.clamp(touchCount, 0, 10);

                    if (listener!=null) listener.onTouchAdded();
                }
            }
        }

        else if (touchCount>0){
            // Handles at most one release per update. A press frame skips release checks, so
            // simultaneous lifts are counted on later frames. Every pointer index is checked, as a
            // tracked one may lie above touchCount once a lower finger has lifted.
            for (int i = 0; i < 10; i++) {
                if (!Gdx.input.isTouched(i) &&activePointers.remove(i)){
                    touchCount--;
                    if (listener!=null) listener.onTouchRemoved();
                    break;
                }
            }
        }

    }


    public interface Listener{
        void onTouchRemoved();
        void onTouchAdded();
    }

}
