/*
 * Reads the notch width (type 0) or height (any other type) in pixels from a system dimension
 * resource looked up by name. It returns 0 when no such resource exists or the lookup throws.
 */
package com.norvimex.dz.sdk.notch;

import android.content.Context;
import android.util.Log;

/**
 * 小米刘海屏尺寸数据
 */

public class XiaomiNotchSizeUtil {
    public static int getNotchSize(Context context, int type) {
        int result = 0;
        try {
            String key;
            if (type == 0) {
                key = "notch_width";
            } else {
                key = "notch_height";
            }
            int resourceId = context.getResources().getIdentifier(key, "dimen", "android");
            // getIdentifier yields 0 for an unknown name, so that case leaves result at 0 without
            // a second lookup.
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return result;
        }
    }

    // 始终返回0
    public static int getNotchStatusbarheight(Context context)
    {
        return 0;
    }

}
