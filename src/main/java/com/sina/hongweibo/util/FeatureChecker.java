/*
 * Reports whether the device has multitouch by calling PackageManager.hasSystemFeature through the
 * reflection helper. The answer is kept in a static field, so the lookup runs once per process.
 */
package com.sina.hongweibo.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sina.hongweibo.net.ReflectionHelper;

@SuppressWarnings("unchecked")
public class FeatureChecker {
    private static ReflectionHelper reflector = new ReflectionHelper();
    /**
     * Null until the first lookup, then holds the cached answer.
     */
    private static Boolean multiTouchSupported;

    public static boolean hasMultiTouch(Context context) {
        if (multiTouchSupported == null) {
            PackageManager pm = context.getPackageManager();
            try {
                multiTouchSupported = (Boolean) reflector.invokeMethod(pm, "hasSystemFeature",
                        new Object[]{"android.hardware.touchscreen.multitouch"});
            } catch (Exception e) {
                // A reflection failure counts as no multitouch, and that false is cached as well.
                e.printStackTrace();
                multiTouchSupported = false;
            }
        }
        return multiTouchSupported;
    }
}
