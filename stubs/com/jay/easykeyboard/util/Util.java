// Stand-in for the EasyKeyboard library: unit conversion helper.
package com.jay.easykeyboard.util;

import android.content.Context;

public class Util {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
