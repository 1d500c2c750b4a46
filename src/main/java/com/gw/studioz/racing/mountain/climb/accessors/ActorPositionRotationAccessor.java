/*
 * Lets the tween engine animate a Button's position and rotation. The engine reads current values
 * through getValues, interpolates them, and applies each frame's values through setValues, with
 * POS_XY or ROTATION as the tween type.
 */
package com.gw.studioz.racing.mountain.climb.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.app.scroll.Button;

/**
 * Handles a Button's position (two values) and rotation (one value). getValues returns how many
 * entries of returnValues it filled.
 */
public class ActorPositionRotationAccessor
        implements
        TweenAccessor<Object> {

    /**
     * Tween type codes passed in when a tween is built; they only need to differ from each other.
     */
    public static final int POS_XY = 1;
    public static final int ROTATION = 2;

    @Override
    public final int getValues(Object targetObject, int tweenType,
                       float[] returnValues) {
        Button target = (Button) targetObject;
        switch (tweenType) {
            case POS_XY:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case ROTATION:

                returnValues[0] = target.getRotation();
                return 1;

            // An unknown type trips the assert when assertions are on; otherwise -1 is returned.
            default:
                assert false;
                return -1;
        }
    }

    @Override
    public final void setValues(Object targetObject, int tweenType,
                        float[] newValues) {
        Button target = (Button) targetObject;
        switch (tweenType) {
            case ROTATION:
                target.setRotation(newValues[0]);
                break;
            case POS_XY:
                // Moves x and y together from slots 0 and 1.
                target.setPosition(newValues[0], newValues[1]);
                break;
            default:
                assert false;
                break;
        }
    }
}
