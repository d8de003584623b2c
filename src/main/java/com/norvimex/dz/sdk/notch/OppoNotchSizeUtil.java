/*
 * Tells whether the device reports a notch by calling a vendor class's isFeatureSupport through
 * reflection with one feature bit. Devices without that class or method get false, and the reason
 * is logged.
 */
package com.norvimex.dz.sdk.notch;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Vivo 刘海屏判断
 */

public class OppoNotchSizeUtil {
    /**
     * Vivo 的刘海屏特性位
     */
    private static final int VIVO_NOTCH = 0x00000020;

    /**
     * Asks the vendor class by reflection; false on devices without it.
     */
    public static boolean isVivoNotch() {
        boolean ret = false;
        try {
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The boxed result is unboxed; anything thrown here or above leaves ret at false.
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("test", "isVivoNotch ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "isVivoNotch NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "isVivoNotch Exception");
        } finally {
            // ret is returned on every path: false unless invoke returned true.
            return ret;
        }
    }
}
