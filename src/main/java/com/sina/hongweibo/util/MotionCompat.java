/*
 * Reads MotionEvent's pointer-action constants, and calls the per-pointer getX and getY, through
 * the reflection helper, with fixed fallbacks when reflection does not deliver a value.
 */
package com.sina.hongweibo.util;

import android.view.MotionEvent;

import com.sina.hongweibo.net.ReflectionHelper;

@SuppressWarnings("unchecked")
public class MotionCompat {
    private static ReflectionHelper reflector = new ReflectionHelper();
    public static int actionPointerDown;
    public static int actionPointerUp;
    public static int actionMask;

    static {
        // Resolved once when the class loads. On any failure both pointer actions become -1 and
        // the mask becomes 0xFF, so masking an action still yields its low byte.
        try {
            actionPointerDown = (Integer) reflector.getStaticField(MotionEvent.class.getName(), "ACTION_POINTER_DOWN");
            actionPointerUp = (Integer) reflector.getStaticField(MotionEvent.class.getName(), "ACTION_POINTER_UP");
            actionMask = (Integer) reflector.getStaticField(MotionEvent.class.getName(), "ACTION_MASK");
        } catch (Exception e) {
            e.printStackTrace();
            actionPointerDown = -1;
            actionPointerUp = -1;
            actionMask = 0xFF;
        }
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        Object result = reflector.invokeMethodQuietly(event, "getX", new Class[]{int.class}, new Object[]{pointerIndex});
        // Returns -1 whenever the reflective call yields null.
        if (result != null) {
            return ((Float) result);
        }
        return -1;
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        Float result = (Float) reflector.invokeMethodQuietly(event, "getY", new Class[]{int.class}, new Object[]{pointerIndex});
        // Same -1 fallback as getX.
        if (result != null) {
            return result;
        }
        return -1;
    }
}
