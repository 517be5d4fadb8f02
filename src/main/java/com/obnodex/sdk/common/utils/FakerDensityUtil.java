/*
 * Converts dp values to whole pixels using the current screen density.
 */
package com.obnodex.sdk.common.utils;

import android.content.Context;

/**
 * dp/px 转换工具
 */
public class FakerDensityUtil {

    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
