/*
 * Feeds TouchTracker a scripted series of frames through a proxy of Gdx.input that answers
 * justTouched and isTouched(pointer) from this class's fields, and counts the listener's add and
 * remove events. The case lifts finger 0 while finger 1 stays down and then lifts finger 1. Both
 * removals must be reported, and touchCount must return to zero.
 */
package com.gw.studioz.racing.mountain.climb.tree;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.renbetix.ads.AdRotationTest;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/** Pointers as the input reports them frame by frame. */
public class TouchTrackerTest {
    private final Set<Integer> down = new HashSet<Integer>();
    private boolean justTouched;
    private int added, removed;

    @Test
    public void theLastFingerLiftedIsSeenWhateverItsIndex() {
        // Every other Input method answers null, which fake turns into zero or false wherever the
        // return type is primitive.
        Gdx.input = AdRotationTest.fake(Input.class, (p, m, a) -> m.getName().equals("justTouched") ? justTouched
                : m.getName().equals("isTouched") && a != null ? down.contains(a[0]) : null);
        TouchTracker tracker = new TouchTracker();
        tracker.listener = new TouchTracker.Listener() {
            public void onTouchRemoved() {
                removed++;
            }

            public void onTouchAdded() {
                added++;
            }
        };
        // Trace: {0} adds one touch, {0,1} adds a second, {1} removes finger 0, and {} removes
        // finger 1, giving 2 adds and 2 removes.
        frame(tracker, true, 0);
        frame(tracker, true, 0, 1);
        frame(tracker, false, 1);
        frame(tracker, false);
        assertEquals(2, added);
        assertEquals(2, removed);
        assertEquals(0, tracker.touchCount);
    }

    /**
     * Sets what the fake input reports for one frame, then lets the tracker read that frame once.
     */
    private void frame(TouchTracker tracker, boolean touched, Integer... pointers) {
        justTouched = touched;
        down.clear();
        for (Integer pointer : pointers)
            down.add(pointer);
        tracker.update();
    }
}
