/*
 * Registered with the tween engine so a BitmapLabel's position can be animated. The engine reads
 * the start point through getValues and applies each interpolated point through setValues.
 */
package com.gw.studioz.racing.mountain.climb.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.app.scroll.BitmapLabel;

/**
 * Handles a BitmapLabel's position only. getValues reads position.x and position.y into slots 0 and
 * 1 and returns 2, and setValues writes them back through setPosition.
 */
public class PositionAccessor implements
        TweenAccessor<Object> {

    /**
     * Only this type is handled. Any other value fails the assert, or with assertions off makes
     * getValues return -1 and setValues do nothing.
     */
    public static final int POS_XY = 1;

    @Override
    public final int getValues(Object targetObject, int tweenType,
                       float[] returnValues) {
        BitmapLabel target = (BitmapLabel) targetObject;
        switch (tweenType) {
            case POS_XY:
                returnValues[0] = target.position.x;
                returnValues[1] = target.position.y;
                return 2;
            default:
                assert false;
                return -1;
        }
    }

    @Override
    public final void setValues(Object targetObject, int tweenType,
                        float[] newValues) {
        BitmapLabel target = (BitmapLabel) targetObject;
        switch (tweenType) {
            case POS_XY:
                target.setPosition(newValues[0], newValues[1]);
                break;
            default:
                assert false;
                break;
        }
    }
}
