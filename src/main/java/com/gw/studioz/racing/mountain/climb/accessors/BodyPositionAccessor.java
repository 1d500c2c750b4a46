/*
 * Lets the tween engine animate a ButtonList's position, with POS_XY as the only tween type.
 * getValues copies position.x and position.y into two slots and returns 2. setValues hands the two
 * interpolated values back as a new Vector2 on each call.
 */
package com.gw.studioz.racing.mountain.climb.accessors;

import aurelienribon.tweenengine.TweenAccessor;

import com.app.scroll.ButtonList;
import com.badlogic.gdx.math.Vector2;

public class BodyPositionAccessor
        implements
        TweenAccessor<Object> {

    public static final int POS_XY = 1;

    @Override
    public final int getValues(Object targetObject, int tweenType,
                       float[] returnValues) {
        ButtonList target = (ButtonList) targetObject;
        switch (tweenType) {
            case POS_XY:
                returnValues[0] = target.position.x;
                returnValues[1] = target.position.y;
                return 2;
            // An unknown type fails the assert when assertions are on and returns -1 otherwise.
            default:
                assert false;
                return -1;
        }
    }

    @Override
    public final void setValues(Object targetObject, int tweenType,
                        float[] newValues) {
        ButtonList target = (ButtonList) targetObject;
        switch (tweenType) {
            case POS_XY:
                target.setPosition(new Vector2(newValues[0], newValues[1]));
                break;
            default:
                assert false;
                break;
        }
    }
}
