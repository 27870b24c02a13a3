// Stand-in for the kernel library: screen density conversions.
package com.kernel.library.utils;

import android.content.Context;

public class AbDensityUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
