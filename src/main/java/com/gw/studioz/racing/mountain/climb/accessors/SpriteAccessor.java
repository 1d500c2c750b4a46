/*
 * The tween engine calls getValues to read a Sprite's current values into an array and setValues
 * to write interpolated ones back, with tweenType choosing the property; the count getValues
 * returns tells the engine how many array slots are used.
 */
package com.gw.studioz.racing.mountain.climb.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Handles a Sprite's position (lower-left corner, two values) and rotation (degrees about its
 * origin, one value).
 */
public class SpriteAccessor implements TweenAccessor<Sprite> {

    /**
     * Only these two type ids are handled; the gap between 1 and 4 has no case.
     */
    public static final int POS_XY = 1;
    public static final int ROTATION = 4;

    @Override
    public final int getValues(Sprite target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case POS_XY:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            case ROTATION:
                returnValues[0] = target.getRotation();
                return 1;
            default:
                // An unknown type fails this assertion when assertions are on, and otherwise
                // returns -1 with the array untouched.
                assert false;
                return -1;
        }
    }

    @Override
    public final void setValues(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POS_XY:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case ROTATION:
                target.setRotation(newValues[0]);
                break;
            default:
                assert false;
                break;
        }
    }
}
