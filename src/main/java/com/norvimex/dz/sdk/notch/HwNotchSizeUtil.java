/*
 * Asks a vendor class, loaded by name through the context's class loader, whether the screen has a
 * notch and how large it is. It calls that class's static no-argument methods by reflection. Any
 * failure, from a missing class to a failed call or cast, is logged, and the method returns its
 * default instead: false, or {0, 0}.
 */
package com.norvimex.dz.sdk.notch;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 华为刘海屏幕尺寸信息
 */

public class HwNotchSizeUtil {

    public static boolean hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // invoke is given the Class object as its target, which a static method ignores, and
            // the result is unboxed to boolean.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            // Because the return is in finally, every path returns ret, and any throwable from the
            // try block is discarded rather than propagated.
            return ret;
        }
    }

    public static int[] getNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // If the invoke or the cast throws, ret keeps its {0, 0} default, and the finally
            // block returns it.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }
}
