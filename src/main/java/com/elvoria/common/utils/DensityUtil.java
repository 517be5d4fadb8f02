/*
 * Converts between dp and pixels with the display density, rounding to the nearest pixel: 33 px at
 * density 3.0 gives 11 dp.
 */
package com.elvoria.common.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return CommonUtil.dip2px(context, dpValue);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
